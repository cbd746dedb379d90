/*
 * Drives a screen that lists client cheques matching a filter of date, local, bank, client code,
 * CIN and name, one page at a time, and prints them. Search, paging and printing each build a
 * JavaFX Service whose task queries ChequeCltDB off the UI thread and passes rows to the table
 * through Platform.runLater. The fields nbrligne, position, actuellepage, nbrpage and totalcount
 * hold the shared paging state: a search resets them and recounts, while the row-count choice and
 * the navigation groups move position in steps of nbrligne and refetch. Printing fetches the
 * filtered list with its own call and lays it out fifteen rows per landscape A4 page, using a
 * print view loaded from FXML.
 */
package Controllers.ChequeClt;

import Models.ChequeClt.ChequeCltDB;
import Models.ChequeClt.ChequeCltGestionListe;
import Models.Stock.StockDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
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

public class ChequeCltProvisionController implements Initializable {

    @FXML
    private AnchorPane AnchorPaneChequeCltProvision;
    @FXML
    private ProgressBar ProgressBarChequeCltProvision;
    @FXML
    private Button ButtonSearchChequeCltProvision;
    @FXML
    private Button ButtonPrintChequeCltProvision;
    @FXML
    private TableView<ChequeCltGestionListe> TableViewChequeCltAvercer;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColNumeroCheque;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColBanque;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColDateCheque;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColMontant;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColTypeClt;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColNomClt;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColPrenomClt;
    @FXML
    private DatePicker DatePickerCheque;
    @FXML
    private ChoiceBox ChoiceBoxLocal;
    @FXML
    private TextField TextFieldBanque;
    @FXML
    private TextField TextFieldCodeClt;
    @FXML
    private TextField TextFieldCINClt;
    @FXML
    private TextField TextFieldNomPrenomClt;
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

    /**
     * Rows-per-page choices for NbrLigne; the listener parses the selected string back into
     * nbrligne, so each entry must stay a plain integer string.
     */
    ObservableList cursors = FXCollections.observableArrayList("10", "15", "20");
    /**
     * nbrligne starts at 10 to match the first entry of cursors, which initialize selects.
     * totalcount is the row count from the last search, nbrpage the page count derived from it,
     * and actuellepage is 1-based.
     */
    private Integer nbrligne = 10, totalcount = 0, nbrpage = 0, actuellepage = 1;
    /**
     * Offset of the first row on the shown page, kept equal to (actuellepage - 1) * nbrligne by
     * the navigation handlers; for example, page 3 with 10 rows gives 20.
     */
    Integer position = 0;

    /**
     * Filled by the print task on a worker thread and read by the print Service's succeeded
     * handler on the FX thread.
     */
    ObservableList<ChequeCltGestionListe> ListPrintChequeCltProvision;

    /**
     * Each search, page move or print replaces the matching field with a new Service, so these
     * only refer to the most recently started one.
     */
    private Service<Void> ThreadSearchChequeCltProvision, ThreadPrintChequeCltProvision;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
       
        NbrLigne.setItems(cursors);
        // The selection is made before GestionSearchChequeCltProvision adds its listener, so this
        // first selection does not trigger a fetch.
        NbrLigne.getSelectionModel().selectFirst();

        //=========================== Spécification des colonnes de la table des chèques ===============================
        TabColNumeroCheque.setCellValueFactory(new PropertyValueFactory("NumeroCheque"));
        // Each column's inline style centres bold 10pt text, and the "Center" style class is added
        // alongside it. PropertyValueFactory reads the named property from ChequeCltGestionListe
        // by name, so these strings must match its getters.
        TabColNumeroCheque.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNumeroCheque.getStyleClass().add("Center");

        TabColBanque.setCellValueFactory(new PropertyValueFactory("Banque"));
        TabColBanque.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColBanque.getStyleClass().add("Center");

        TabColDateCheque.setCellValueFactory(new PropertyValueFactory("DateCheque"));
        TabColDateCheque.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDateCheque.getStyleClass().add("Center");

        TabColMontant.setCellValueFactory(new PropertyValueFactory("Montant"));
        TabColMontant.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColMontant.getStyleClass().add("Center");

        TabColTypeClt.setCellValueFactory(new PropertyValueFactory("TypeClt"));
        TabColTypeClt.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTypeClt.getStyleClass().add("Center");

        TabColNomClt.setCellValueFactory(new PropertyValueFactory("NomClt"));
        TabColNomClt.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNomClt.getStyleClass().add("Center");

        TabColPrenomClt.setCellValueFactory(new PropertyValueFactory("PrenomClt"));
        TabColPrenomClt.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColPrenomClt.getStyleClass().add("Center");

        // The local choices come from StockDB. If none is picked, ChoiceBoxLocal.getValue()
        // returns null and that null is passed to the query calls as is.
        ArrayList<String> ListLocale = new StockDB().getAllListLocal();
        ChoiceBoxLocal.getItems().addAll(ListLocale);

        ButtonSearchChequeCltProvision.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {

                SearchChequeCltProvision();
            }
        });

        // Runs the same search as the button whenever a KeyEvent for ENTER reaches the anchor
        // pane.
        AnchorPaneChequeCltProvision.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    SearchChequeCltProvision();
                }
            }
        });

        // Called once so that the row-count listener and the navigation handlers are each
        // registered a single time.
        GestionSearchChequeCltProvision();

        ButtonPrintChequeCltProvision.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {

                ImprimerChequeCltProvision();
            }
        });
    }

    /**
     * Shows the progress bar and disables the print button until the Service's succeeded handler
     * restores them.
     */
    private void ImprimerChequeCltProvision() {
        ProgressBarChequeCltProvision.setVisible(true);
        ButtonPrintChequeCltProvision.setDisable(true);

        ThreadPrintChequeCltProvision = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // An empty string stands for "no date" when the picker has no value;
                        // otherwise LocalDate.toString gives ISO yyyy-MM-dd.
                        String DateDebut = "";
                        if (DatePickerCheque.getValue() != null) {
                            DateDebut = DatePickerCheque.getValue().toString();
                        }

                        // Unlike the paged calls, this one passes offset and size 0 with the final
                        // flag true, and it stores its result in the field for the succeeded
                        // handler.
                        ListPrintChequeCltProvision = new ChequeCltDB().SearchChequeCltProvision(0, 0, DateDebut, (String) ChoiceBoxLocal.getValue(), TextFieldBanque.getText(),
                                TextFieldCodeClt.getText(), TextFieldCINClt.getText(), TextFieldNomPrenomClt.getText(), true);

                        return null;
                    }
                };
            }
        };
        ThreadPrintChequeCltProvision.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                // The length is printed to standard output.
                int SizeListeChequeCltProvision = ListPrintChequeCltProvision.size();
                System.out.println(SizeListeChequeCltProvision);
                // Page count shown on each printed page; for example, 20 cheques give 20 / 15 + 1
                // = 2.
                int total = (SizeListeChequeCltProvision / 15) + 1;
                int page = 0;

                PrinterJob jobPrint = PrinterJob.createPrinterJob();

                if (jobPrint != null) {
                    // Presets the range 1..total in the print dialog before it is shown.
                    jobPrint.getJobSettings().setPageRanges(new PageRange[]{new PageRange(1, total)});
                }

                // If no printer job can be created or the dialog is cancelled, nothing is printed,
                // but the progress bar and button are still restored below.
                if (jobPrint != null && jobPrint.showPrintDialog(null)) {
                    Printer printer = jobPrint.getPrinter();
                    PageLayout pageLayout = printer.createPageLayout(Paper.A4, PageOrientation.LANDSCAPE, Printer.MarginType.DEFAULT);

                    // 15 cheques per printed page
                    for (int i = 0; i < SizeListeChequeCltProvision; i += 15) {
                        try {
                            ObservableList<ChequeCltGestionListe> listTemp = FXCollections.observableArrayList();

                            // The inner bound j < size stops the last chunk early; for example,
                            // with 20 cheques the chunk starting at 15 copies rows 15 to 19.
                            for (int j = i; j < (i + 15) && j < SizeListeChequeCltProvision; j++) {
                                ChequeCltGestionListe ListChequeClt = ListPrintChequeCltProvision.get(j);
                                // Builds a new ChequeCltGestionListe from every getter of the
                                // source row, so the page view works on its own objects.
                                listTemp.add(new ChequeCltGestionListe(ListChequeClt.getIdCheque(), ListChequeClt.getNumeroCheque(), ListChequeClt.getBanque(),
                                        ListChequeClt.getDateCheque(), ListChequeClt.getMontant(), ListChequeClt.getCodeClt(), ListChequeClt.getTypeClt(),
                                        ListChequeClt.getNomClt(), ListChequeClt.getPrenomClt(), ListChequeClt.getIdFacture(), ListChequeClt.getEtat(),
                                        ListChequeClt.getSource(), ListChequeClt.getSelected()));
                            }

                            // A new print view is loaded for every page, since each printPage call
                            // prints one node as one page.
                            FXMLLoader fxmlLoaderChequeCltProvisionPrint = new FXMLLoader(getClass().getResource("/Views/ChequeClt/ChequeCltProvisionPrint.fxml"));
                            Node ParentFxmlChequeCltProvisionPrint = fxmlLoaderChequeCltProvisionPrint.load();
                            ChequeCltProvisionPrintController ChequeCltProvisionPrintController = fxmlLoaderChequeCltProvisionPrint.getController();
                            // Incremented only after the FXML loads, so a page that fails to load
                            // does not use up a page number.
                            page++;
                            // Passes the total count as text, a "page/total" label such as "2/2",
                            // and this page's rows.
                            ChequeCltProvisionPrintController.setChequeCltProvision(Integer.toString(SizeListeChequeCltProvision), page + "/" + total, listTemp);

                            jobPrint.printPage(pageLayout, ParentFxmlChequeCltProvisionPrint);
                        } catch (IOException ex) {
                            // A load failure is only written to standard output, and the loop goes
                            // on with the next chunk.
                            System.out.println(ex.getMessage());
                        }
                    }
                    // Only reached after the dialog was confirmed; a cancelled dialog leaves
                    // endJob uncalled.
                    jobPrint.endJob();
                }

                ProgressBarChequeCltProvision.setVisible(false);
                ButtonPrintChequeCltProvision.setDisable(false);
            }
        });
        ThreadPrintChequeCltProvision.start();
    }

    /**
     * Starts a fresh search from the first page: it fetches one page of rows, then counts all
     * matches to rebuild the page labels.
     */
    private void SearchChequeCltProvision() {
        ProgressBarChequeCltProvision.setVisible(true);
        ButtonSearchChequeCltProvision.setDisable(true);

        ThreadSearchChequeCltProvision = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // Resets paging before the fetch, so the query always starts at offset 0
                        // and the page labels restart at 1.
                        position = 0;
                        actuellepage = 1;

                        String DateDebut = "";
                        if (DatePickerCheque.getValue() != null) {
                            DateDebut = DatePickerCheque.getValue().toString();
                        }

                        ObservableList<ChequeCltGestionListe> ListChequeCltProvisions = new ChequeCltDB().SearchChequeCltProvision(position, nbrligne, DateDebut, (String) ChoiceBoxLocal.getValue(), TextFieldBanque.getText(),
                                TextFieldCodeClt.getText(), TextFieldCINClt.getText(), TextFieldNomPrenomClt.getText(), false);
                        // The task runs off the FX thread, so table updates are posted with
                        // Platform.runLater.
                        Platform.runLater(() -> TableViewChequeCltAvercer.setItems(ListChequeCltProvisions));

                        // A separate count query with the same filters supplies totalcount, which
                        // drives nbrpage and the navigation limits.
                        totalcount = new ChequeCltDB().nbrChequeCltProvision(DateDebut, (String) ChoiceBoxLocal.getValue(), TextFieldBanque.getText(),
                                TextFieldCodeClt.getText(), TextFieldCINClt.getText(), TextFieldNomPrenomClt.getText());
                        if (totalcount > 0) {
                            // Shows "0" as the current page when nothing matched, and "1"
                            // otherwise.
                            Platform.runLater(() -> ActuellePage.setText("1"));
                        } else {
                            Platform.runLater(() -> ActuellePage.setText("0"));
                        }

                        // Ceiling division: 23 matches at 10 rows give 23 % 10 = 3, so 2 + 1 = 3
                        // pages, while 20 matches give exactly 2.
                        if (totalcount % nbrligne == 0) {
                            nbrpage = totalcount / nbrligne;
                        } else {
                            nbrpage = (totalcount / nbrligne) + 1;
                        }
                        Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));

                        return null;
                    }
                };
            }
        };
        ThreadSearchChequeCltProvision.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarChequeCltProvision.setVisible(false);
                ButtonSearchChequeCltProvision.setDisable(false);
                // Runs on the FX thread once the task ends, after totalcount has been set.
                LabelCount.setText(totalcount.toString());
            }
        });
        ThreadSearchChequeCltProvision.start();
    }

    /**
     * Refetches one page at the given offset and size with the current filters. It does not
     * recount, so nbrpage and totalcount keep their values from the last search.
     */
    private void NextLastSearchChequeCltProvision(Integer ParmPosition, Integer ParamNbrligne) {
        ProgressBarChequeCltProvision.setVisible(true);
        // The search button is disabled during page fetches too, so a new search cannot start
        // while a page is loading.
        ButtonSearchChequeCltProvision.setDisable(true);

        ThreadSearchChequeCltProvision = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        String DateDebut = "";
                        if (DatePickerCheque.getValue() != null) {
                            DateDebut = DatePickerCheque.getValue().toString();
                        }

                        ObservableList<ChequeCltGestionListe> ListChequeCltProvisions = new ChequeCltDB().SearchChequeCltProvision(ParmPosition, ParamNbrligne, DateDebut, (String) ChoiceBoxLocal.getValue(), TextFieldBanque.getText(),
                                TextFieldCodeClt.getText(), TextFieldCINClt.getText(), TextFieldNomPrenomClt.getText(), false);
                        Platform.runLater(() -> TableViewChequeCltAvercer.setItems(ListChequeCltProvisions));
                        return null;
                    }
                };
            }
        };
        ThreadSearchChequeCltProvision.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarChequeCltProvision.setVisible(false);
                ButtonSearchChequeCltProvision.setDisable(false);
            }
        });
        ThreadSearchChequeCltProvision.start();
    }

    private void GestionSearchChequeCltProvision() {
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue ov, Number value, Number new_value) {
                // The new index selects the matching string in cursors; for example, index 2 gives
                // "20", so nbrligne becomes 20.
                nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));

                // Recomputes pages with the new size from the existing totalcount; for example, 23
                // matches at 15 rows give 1 + 1 = 2.
                if (totalcount % nbrligne == 0) {
                    nbrpage = totalcount / nbrligne;
                } else {
                    nbrpage = (totalcount / nbrligne) + 1;
                }
                NbrPage.setText(Integer.toString(nbrpage));

                // Changing the row count returns to the first page, because the old offset may not
                // fall on a page boundary for the new size.
                position = 0;
                ActuellePage.setText("1");
                actuellepage = 1;
                NextLastSearchChequeCltProvision(position, nbrligne);
            }
        });

        // This runs during initialize before any search, while totalcount is still 0, so 0 % 10 ==
        // 0 gives nbrpage 0 and the label shows "0".
        if (totalcount % nbrligne == 0) {
            nbrpage = totalcount / nbrligne;
        } else {
            nbrpage = (totalcount / nbrligne) + 1;
        }
        NbrPage.setText(Integer.toString(nbrpage));

        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // Moves one page forward only while pages remain; position advances before the
                // fetch because the call receives its value at that moment.
                if (actuellepage < nbrpage) {
                    position = position + nbrligne;
                    NextLastSearchChequeCltProvision(position, nbrligne);
                    actuellepage = actuellepage + 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // Moves one page back only when not on page 1, which keeps position from going
                // below 0.
                if (actuellepage > 1) {
                    position = position - nbrligne;
                    NextLastSearchChequeCltProvision(position, nbrligne);
                    actuellepage = actuellepage - 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

        // jump forward three pages
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // For example, on page 2 of 6: 2 + 3 = 5 < 6, so position grows by 3 * nbrligne
                // and the page becomes 5.
                if (actuellepage + 3 < nbrpage) {
                    position = position + (3 * nbrligne);
                    NextLastSearchChequeCltProvision(position, nbrligne);
                    actuellepage = actuellepage + 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

        // jump back three pages
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // For example, on page 5: 5 - 3 = 2 > 1, so position drops by 3 * nbrligne and the
                // page becomes 2, which keeps position positive.
                if (actuellepage - 3 > 1) {
                    position = position - (3 * nbrligne);
                    NextLastSearchChequeCltProvision(position, nbrligne);
                    actuellepage = actuellepage - 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
    }

}
