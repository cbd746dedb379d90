/*
 * Drives a paged, filterable table of TraiteCltGestionListe rows and prints the full result set. A
 * search runs TraiteCltDB queries on a background Service, reads the date picker, text fields and
 * local choice box as filters, loads one page into the table and stores the total match count. The
 * fields position, nbrligne, actuellepage, nbrpage and totalcount hold the paging state. The
 * navigation groups and the row-count choice box change that state and re-query only the visible
 * page, so a search must run first to give them a real total. Printing fetches every matching row
 * at once and prints sixteen rows per landscape A4 page.
 */
package Controllers.TraiteClt;

import Models.Stock.StockDB;
import Models.TraiteClt.TraiteCltDB;
import Models.TraiteClt.TraiteCltGestionListe;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.PageRange;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.util.Callback;

public class TraiteCltRetardController implements Initializable {

    @FXML
    private AnchorPane AnchorPaneTraiteCltRetard;
    @FXML
    private ProgressBar ProgressBarTraiteClt;
    @FXML
    public TableView<TraiteCltGestionListe> TableViewTraiteCltRetard;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColNumTraite;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColDateTraite;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColMontant;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColFacture;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColCodeClt;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColLocal;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColNomPrenom;
    @FXML
    private Button ButtonSearchTraiteCltRetard;
    @FXML
    private Button ButtonPrintTraiteCltRetard;
    @FXML
    private DatePicker DatePickeDebut;
    @FXML
    private TextField TextFieldIdFacture;
    @FXML
    private TextField TextFieldCodeClt;
    @FXML
    private TextField TextFieldCINClt;
    @FXML
    private TextField TextFieldNomClt;
    @FXML
    private ChoiceBox ChoiceBoxLocal;
    @FXML
    private Text ActuellePage;
    @FXML
    private Text NbrPage;
    @FXML
    private Group nextgroupe;
    @FXML
    private Group avancergroupe;
    @FXML
    private Group lastgroupe;
    @FXML
    private Group retourgroupe;
    @FXML
    private Label LabelCount;
    @FXML
    private ChoiceBox NbrLigne;
    /*
              Declaration
     */
    ObservableList cursors = FXCollections.observableArrayList("10", "15", "20");
    /**
     * Starts at 10 to match the first entry of cursors, which initialize selects.
     */
    private Integer nbrligne = 10;
    /**
     * Number of matching rows from the last full search; it stays 0 until SearchTraiteCltRetard
     * has succeeded once.
     */
    private Integer totalcount = 0;
    private Integer nbrpage = 0;
    private Integer actuellepage = 1;
    /**
     * Zero-based offset of the first row on the current page, passed to the query as its start
     * position.
     */
    Integer position = 0;
    /**
     * Both search and page navigation assign a new Service here, replacing the previous reference.
     */
    private Service<Void> ThreadSearchTraiteCltRetard;
    private Service<Void> ThreadPrintTraiteCltRetard;
    /**
     * Filled by the print task in the background and read by its success handler on the FX thread.
     */
    ObservableList<TraiteCltGestionListe> ListPrintTraiteCltRetards;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        NbrLigne.setItems(cursors);
        // Selecting the first entry here happens before GestionSearchTraiteCltRetard adds its
        // listener, so it does not start a query.
        NbrLigne.getSelectionModel().selectFirst();
        /*
                Set Cell Value Factory TableViewTraiteCltRetard
         */
        TabColNumTraite.setStyle("-fx-alignment: CENTER;");
        TabColNumTraite.getStyleClass().add("Center");
        TabColNumTraite.setCellValueFactory(new PropertyValueFactory<TraiteCltGestionListe, String>("NumTraite"));
        TabColDateTraite.setStyle("-fx-alignment: CENTER;");
        TabColDateTraite.getStyleClass().add("Center");
        TabColDateTraite.setCellValueFactory(new PropertyValueFactory<TraiteCltGestionListe, String>("DateTraite"));
        TabColMontant.setStyle("-fx-alignment: CENTER;");
        TabColMontant.getStyleClass().add("Center");
        TabColMontant.setCellValueFactory(new PropertyValueFactory<TraiteCltGestionListe, String>("Montant"));
        TabColFacture.setStyle("-fx-alignment: CENTER;");
        TabColFacture.getStyleClass().add("Center");
        TabColFacture.setCellValueFactory(new PropertyValueFactory<TraiteCltGestionListe, String>("Facture"));
        TabColCodeClt.setStyle("-fx-alignment: CENTER;");
        TabColCodeClt.getStyleClass().add("Center");
        TabColCodeClt.setCellValueFactory(new PropertyValueFactory<TraiteCltGestionListe, String>("CodeClt"));
        TabColLocal.setStyle("-fx-alignment: CENTER;");
        TabColLocal.getStyleClass().add("Center");
        // The Local column shows each row's TypeClient property, not a property named after the
        // column.
        TabColLocal.setCellValueFactory(new PropertyValueFactory<TraiteCltGestionListe, String>("TypeClient"));
        TabColNomPrenom.setStyle("-fx-alignment: CENTER;");
        TabColNomPrenom.getStyleClass().add("Center");
        TabColNomPrenom.setCellValueFactory(new PropertyValueFactory<TraiteCltGestionListe, String>("NomPrenom"));
        /*
                Set Value For ChoiceBoxLocal
         */
        ArrayList<String> ListLocale = new StockDB().getAllListLocal();
        ChoiceBoxLocal.getItems().addAll(ListLocale);
        /*
                Action For Button SearchTraiteCltRetard
         */
        ButtonSearchTraiteCltRetard.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                SearchTraiteCltRetard();
            }
        });
        /*
                Action For AnchorPane
         */
        AnchorPaneTraiteCltRetard.setOnKeyPressed(new EventHandler<KeyEvent>() {
            // ENTER anywhere in the pane that reaches this handler starts the same search as the
            // button.
            @Override
            public void handle(KeyEvent ke) {
                if ((ke.getCode().equals(KeyCode.ENTER))) {
                    SearchTraiteCltRetard();
                }
            }
        });
        /*
                Action For Button PrintTraiteCltRetard
         */
        ButtonPrintTraiteCltRetard.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                ImprimerTraiteCltRetard();
            }
        });

        /*
                Gestion Paggination
         */
        GestionSearchTraiteCltRetard();
    }

    /*
          Print Search Traite Clt Retard
     */
    private void ImprimerTraiteCltRetard() {
        // The print button stays disabled until the success handler re-enables it.
        ProgressBarTraiteClt.setVisible(true);
        ButtonPrintTraiteCltRetard.setDisable(true);
        ThreadPrintTraiteCltRetard = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        String DateDebut = "";
                        if (DatePickeDebut.getValue() != null) {
                            DateDebut = DatePickeDebut.getValue().toString();
                        }
                        // Asks for position 0, count 0 and a final true flag, unlike the paged
                        // calls, which pass false; the result is kept in the field for the success
                        // handler.
                        ListPrintTraiteCltRetards = new TraiteCltDB().SearchTraiteCltRetard(0, 0, DateDebut, TextFieldIdFacture.getText(), (String) ChoiceBoxLocal.getValue(), TextFieldCodeClt.getText(), TextFieldCINClt.getText(), TextFieldNomClt.getText(), true);
                        return null;
                    }
                };
            }
        };
        ThreadPrintTraiteCltRetard.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                int SizeListeTraiteCltGestion = ListPrintTraiteCltRetards.size();
                // Page count for the print dialog: for example, 40 rows give 40 / 16 + 1 = 3.
                int total = (SizeListeTraiteCltGestion / 16) + 1;
                int page = 0;
                PrinterJob jobPrint = PrinterJob.createPrinterJob();
                // PrinterJob.createPrinterJob returns null when no printer is available; then
                // nothing is printed, but the UI is still restored below.
                if (jobPrint != null) {
                    // Presets the dialog's page range to 1 through total.
                    jobPrint.getJobSettings().setPageRanges(new PageRange[]{new PageRange(1, total)});
                }
                if (jobPrint != null && jobPrint.showPrintDialog(null)) {
                    Printer printer = jobPrint.getPrinter();
                    PageLayout pageLayout = printer.createPageLayout(Paper.A4, PageOrientation.LANDSCAPE, Printer.MarginType.DEFAULT);
                    // Steps through the rows sixteen at a time; with 40 rows, i is 0, 16 and 32,
                    // giving slices of 16, 16 and 8 rows.
                    for (int i = 0; i < SizeListeTraiteCltGestion; i += 16) {
                        try {
                            ObservableList<TraiteCltGestionListe> listTemp = FXCollections.observableArrayList();
                            for (int j = i; (j < i + 16) && (j < SizeListeTraiteCltGestion); j++) {
                                TraiteCltGestionListe ListCaisseClt = ListPrintTraiteCltRetards.get(j);
                                // Builds a new row from each getter value of the fetched row for
                                // the page slice.
                                listTemp.add(new TraiteCltGestionListe(ListCaisseClt.getNumTraite(), ListCaisseClt.getEtat(), ListCaisseClt.getFacture(), ListCaisseClt.getCodeClt(), ListCaisseClt.getTypeClient(), ListCaisseClt.getNomPrenom(), ListCaisseClt.getDateTraite(), ListCaisseClt.getDatePayer(), ListCaisseClt.getMontant(), ListCaisseClt.getMontantFloat()));
                            }
                            // A fresh FXML view is loaded for each page, so every printed page is
                            // its own node filled with only its slice.
                            FXMLLoader fxmlLoaderTraiteCltPrintRetard = new FXMLLoader(getClass().getResource("/Views/TraiteClt/TraiteCltPrintRetard.fxml"));
                            Node ParentFxmlTraiteCltPrintRetard = fxmlLoaderTraiteCltPrintRetard.load();
                            TraiteCltPrintRetardController traiteCltPrintRetardController = fxmlLoaderTraiteCltPrintRetard.getController();
                            // page is incremented only after a successful load, so a page whose
                            // view fails to load is skipped without shifting the numbering.
                            page++;
                            // Passes the total row count, a "page/total" label such as "2/3", and
                            // that page's rows.
                            traiteCltPrintRetardController.setTraiteCltPrintRetard(Integer.toString(SizeListeTraiteCltGestion), page + "/" + total, listTemp);
                            jobPrint.printPage(pageLayout, ParentFxmlTraiteCltPrintRetard);
                        } catch (IOException ex) {
                            System.out.println(ex.getMessage());
                        }
                    }
                    jobPrint.endJob();
                }
                System.out.println(ListPrintTraiteCltRetards.size());
                // Runs whether the dialog was confirmed or cancelled, so the progress bar hides
                // and the button is enabled again.
                ProgressBarTraiteClt.setVisible(false);
                ButtonPrintTraiteCltRetard.setDisable(false);
            }
        });
        ThreadPrintTraiteCltRetard.start();
    }

    /*
          Search Traite Clt Retard
     */
    private void SearchTraiteCltRetard() {
        ProgressBarTraiteClt.setVisible(true);
        ButtonSearchTraiteCltRetard.setDisable(true);
        ThreadSearchTraiteCltRetard = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // A new search always restarts at the first page with offset 0.
                        position = 0;
                        actuellepage = 1;
                        String DateDebut = "";
                        if (DatePickeDebut.getValue() != null) {
                            DateDebut = DatePickeDebut.getValue().toString();
                        }
                        // Fetches only the first page, nbrligne rows starting at position, using
                        // the current filter values.
                        ObservableList<TraiteCltGestionListe> ListTraiteCltRetards = new TraiteCltDB().SearchTraiteCltRetard(position, nbrligne, DateDebut, TextFieldIdFacture.getText(), (String) ChoiceBoxLocal.getValue(), TextFieldCodeClt.getText(), TextFieldCINClt.getText(), TextFieldNomClt.getText(), false);
                        // call runs on a background thread, so the table update is handed to the
                        // FX thread with Platform.runLater.
                        Platform.runLater(() -> TableViewTraiteCltRetard.setItems(ListTraiteCltRetards));
                        // The total comes from a separate count query with the same filters,
                        // without paging.
                        totalcount = new TraiteCltDB().nbrTraiteCltRetard(DateDebut, TextFieldIdFacture.getText(), (String) ChoiceBoxLocal.getValue(), TextFieldCodeClt.getText(), TextFieldCINClt.getText(), TextFieldNomClt.getText());
                        // With no matches, the current page label shows 0 instead of 1.
                        if (totalcount > 0) {
                            Platform.runLater(() -> ActuellePage.setText("1"));
                        } else {
                            Platform.runLater(() -> ActuellePage.setText("0"));
                        }
                        // Ceiling division: 23 rows at 10 per page give 23 % 10 = 3, so 23 / 10 +
                        // 1 = 3 pages, while 20 rows give exactly 2.
                        if (totalcount % nbrligne == 0) {
                            nbrpage = totalcount / nbrligne;
                        } else {
                            nbrpage = totalcount / nbrligne + 1;
                        }
                        Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));
                        return null;
                    }
                };
            }
        };
        ThreadSearchTraiteCltRetard.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarTraiteClt.setVisible(false);
                ButtonSearchTraiteCltRetard.setDisable(false);
                // Runs on the FX thread after call has set totalcount.
                LabelCount.setText(totalcount.toString());
            }
        });
        ThreadSearchTraiteCltRetard.start();
    }

    /*
          Search Next, Last Traite Clt Retard
     */
    private void NextLastSearchTraiteCltRetard(Integer ParmPosition, Integer ParamNbrligne) {
        ProgressBarTraiteClt.setVisible(true);
        // Disables the search button while the page loads, sharing the search Service field and
        // progress bar with SearchTraiteCltRetard.
        ButtonSearchTraiteCltRetard.setDisable(true);
        ThreadSearchTraiteCltRetard = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        String DateDebut = "";
                        if (DatePickeDebut.getValue() != null) {
                            DateDebut = DatePickeDebut.getValue().toString();
                        }
                        ObservableList<TraiteCltGestionListe> ListTraiteCltRetards = new TraiteCltDB().SearchTraiteCltRetard(ParmPosition, ParamNbrligne, DateDebut, TextFieldIdFacture.getText(), (String) ChoiceBoxLocal.getValue(), TextFieldCodeClt.getText(), TextFieldCINClt.getText(), TextFieldNomClt.getText(), false);
                        Platform.runLater(() -> TableViewTraiteCltRetard.setItems(ListTraiteCltRetards));
                        return null;
                    }
                };
            }
        };
        ThreadSearchTraiteCltRetard.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarTraiteClt.setVisible(false);
                ButtonSearchTraiteCltRetard.setDisable(false);
            }
        });
        ThreadSearchTraiteCltRetard.start();
    }

    /*
          Gestion Search Traite Clt Retard
     */
    private void GestionSearchTraiteCltRetard() {
        /*
                Set Nbr Ligne
         */
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue ov, Number value, Number new_value) {
                // new_value is the selected index, so choosing the entry at index 1 sets nbrligne
                // to 15.
                nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));
                // Recomputes the page count from the last search's total; for example, 23 rows at
                // 15 per page give 23 % 15 = 8, so 2 pages.
                if (totalcount % nbrligne == 0) {
                    nbrpage = totalcount / nbrligne;
                } else {
                    nbrpage = (totalcount / nbrligne) + 1;
                }
                NbrPage.setText(Integer.toString(nbrpage));
                // Changing the page size returns to the first page and reloads it.
                position = 0;
                ActuellePage.setText("1");
                actuellepage = 1;
                NextLastSearchTraiteCltRetard(position, nbrligne);
            }
        });
        // Runs once at setup with totalcount 0, so 0 % nbrligne is 0 and nbrpage becomes 0.
        if (totalcount % nbrligne == 0) {
            nbrpage = totalcount / nbrligne;
        } else {
            nbrpage = (totalcount / nbrligne) + 1;
        }
        NbrPage.setText(Integer.toString(nbrpage));
        /*
                Action For Next
         */
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Moves forward only while below the last page; with nbrpage 3 and actuellepage 3
                // the press does nothing.
                if (actuellepage < nbrpage) {
                    position = position + nbrligne;
                    // The query starts before actuellepage and the label are updated; the label
                    // changes at once while the rows arrive later.
                    NextLastSearchTraiteCltRetard(position, nbrligne);
                    actuellepage = actuellepage + 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        /*
                Action For Last
         */
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Moves back one page only when not on the first page, taking nbrligne off the
                // offset.
                if (actuellepage > 1) {
                    position = position - nbrligne;
                    NextLastSearchTraiteCltRetard(position, nbrligne);
                    actuellepage = actuellepage - 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        /*
                Action For Avancer
         */
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps forward three pages only when the target stays below nbrpage: with 10
                // pages, page 6 goes to page 9 and the offset grows by 3 * nbrligne, but from page
                // 7 nothing happens.
                if ((actuellepage + 3) < nbrpage) {
                    position = position + 3 * nbrligne;
                    NextLastSearchTraiteCltRetard(position, nbrligne);
                    actuellepage = actuellepage + 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        /*
                Action For Retooure
         */
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps back three pages only when the result stays above 1: page 5 goes to page
                // 2, but from page 4 nothing happens.
                if (((actuellepage - 3) > 1)) {
                    position = position - 3 * nbrligne;
                    NextLastSearchTraiteCltRetard(position, nbrligne);
                    actuellepage = actuellepage - 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
    }

}
