/*
 * Drives the supplier goods-receipt search screen: it fills the supplier autocomplete and the
 * reception-location choice in the background, runs a filtered search plus a matching count, and
 * pages through results with fixed-size offsets. All background jobs reuse one Service field, and
 * each posts its UI changes back with Platform.runLater. The paging state (position, actuellepage,
 * nbrpage, totalcount, nbrligne) is shared by the search, the page-size choice and the four
 * navigation groups, so each handler must keep position equal to (actuellepage - 1) * nbrligne. A
 * detail button in each row, and the add action, replace this pane's content with another FXML
 * view.
 */
package Controllers.BonReceptionFrs;

import Models.BonReceptionFrs.BonReceptionGestionDB;
import Models.BonReceptionFrs.BonReceptionGestionList;
import Models.Fournisseur.FournisseurDB;
import Models.Stock.StockDB;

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
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.util.Callback;

import org.apache.log4j.Logger;
import org.controlsfx.control.textfield.TextFields;

public class BonReceptionGestionFrsController implements Initializable {

    @FXML
    public AnchorPane PaneBonReceptionGestion;
    @FXML
    private ProgressBar ProgressBarBonReceptionFrs;
    @FXML
    public TableView<BonReceptionGestionList> TableViewBonReceptionGestion;
    @FXML
    public TableColumn<BonReceptionGestionList, String> TabColNumero;
    @FXML
    public TableColumn<BonReceptionGestionList, String> TabColFournisseur;
    @FXML
    public TableColumn<BonReceptionGestionList, String> TabColDate;
    @FXML
    public TableColumn<BonReceptionGestionList, String> TabColHeur;
    @FXML
    public TableColumn<BonReceptionGestionList, String> TabColLocalReception;
    @FXML
    public TableColumn<BonReceptionGestionList, String> TabColTransporteur;
    @FXML
    public TableColumn<BonReceptionGestionList, String> TabColFacture;
    @FXML
    public TableColumn<BonReceptionGestionList, Boolean> TabColDetail;
    @FXML
    public TextField TextFieldNumero;
    @FXML
    public TextField TextFieldTransporteur;
    @FXML
    public TextField TextFieldFacture;
    @FXML
    public DatePicker DatePickerDateReception;
    @FXML
    private TextField TextFieldFournisseur;
    @FXML
    public ChoiceBox ChoiceBoxLocalReception;
    @FXML
    public AnchorPane PaneProgressBonReception;
    @FXML
    private Button ButtonSearchBonReceptionFrs;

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
     * Page-size options; the selected index of NbrLigne is used as an index into this list, so its
     * order must match the choice box items.
     */
    ObservableList cursors = FXCollections.observableArrayList("10", "15", "20");

    /**
     * Rows per page; it must stay non-zero because it is used as a divisor in every page-count
     * calculation.
     */
    private Integer nbrligne = 10;
    /**
     * Row count from the last full search; it stays 0 until a search finishes, so page counts
     * computed before then come out as 0.
     */
    private Integer totalcount = 0;
    private Integer nbrpage = 0;
    private Integer actuellepage = 1;
    /**
     * Row offset of the page on screen; each navigation handler moves it in steps of nbrligne.
     */
    Integer position = 0;

    /**
     * Holds whichever background job was started last; each loader or search method replaces it
     * with a new Service before starting it.
     */
    private Service<Void> ThreadSearchBonReceptionGestionFrs;
    public static ArrayList<String> ListFournisseur = new ArrayList<String>();
    public static ArrayList<String> ListLocale = new ArrayList<String>();

    /**
     * Filter values kept in sync by listeners in initialize; an empty string means the filter is
     * not set.
     */
    String LocalReception = "";
    String IdFournisseur = "";

    Logger logger = Logger.getLogger(BonReceptionGestionFrsController.class.getName());

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Load Nombre à afficher dans TableView au choiceBox
        NbrLigne.setItems(cursors);
        // The page-size listener is only added later by GestionSearchBonReceptionFrs, so this
        // first selection does not trigger a reload.
        NbrLigne.getSelectionModel().selectFirst();

        TabColNumero.setStyle("-fx-alignment: CENTER;");
        TabColNumero.getStyleClass().add("Center");
        TabColNumero.setCellValueFactory(new PropertyValueFactory<BonReceptionGestionList, String>("Numero"));
        TabColFournisseur.setStyle("-fx-alignment: CENTER;");
        TabColFournisseur.getStyleClass().add("Center");
        TabColFournisseur.setCellValueFactory(new PropertyValueFactory<BonReceptionGestionList, String>("Fournisseur"));
        TabColDate.setStyle("-fx-alignment: CENTER;");
        TabColDate.getStyleClass().add("Center");
        TabColDate.setCellValueFactory(new PropertyValueFactory<BonReceptionGestionList, String>("Date"));
        TabColHeur.setStyle("-fx-alignment: CENTER;");
        TabColHeur.getStyleClass().add("Center");
        TabColHeur.setCellValueFactory(new PropertyValueFactory<BonReceptionGestionList, String>("Heur"));
        TabColLocalReception.setStyle("-fx-alignment: CENTER;");
        TabColLocalReception.getStyleClass().add("Center");
        TabColLocalReception.setCellValueFactory(new PropertyValueFactory<BonReceptionGestionList, String>("LocalReception"));
        TabColTransporteur.setStyle("-fx-alignment: CENTER;");
        TabColTransporteur.getStyleClass().add("Center");
        TabColTransporteur.setCellValueFactory(new PropertyValueFactory<BonReceptionGestionList, String>("Transporteur"));
        TabColFacture.setStyle("-fx-alignment: CENTER;");
        TabColFacture.getStyleClass().add("Center");
        TabColFacture.setCellValueFactory(new PropertyValueFactory<BonReceptionGestionList, String>("Facture"));

        // Center table Cell Detail Button
        TabColDetail.setStyle("-fx-alignment: CENTER;");
        TabColDetail.getStyleClass().add("Center");
        // Each cell in the detail column gets its own ButtonCell; the column has no value factory,
        // so only row emptiness decides whether the button shows.
        TabColDetail.setCellFactory(new Callback<TableColumn<BonReceptionGestionList, Boolean>, TableCell<BonReceptionGestionList, Boolean>>() {
            @Override
            public TableCell<BonReceptionGestionList, Boolean> call(TableColumn<BonReceptionGestionList, Boolean> personBooleanTableColumn) {
                return new ButtonCell();
            }
        });
        // Starts the background load of the supplier and location lists; initialize goes on
        // without waiting for it.
        setDefaultFormData(); // Fonction Load Comboxbox et autocompletecombo box Fournisseur

        ChoiceBoxLocalReception.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue ov, String t, String ValLocal) {
                LocalReception = ValLocal;
            }
        });

        TextFieldFournisseur.textProperty().addListener(new ChangeListener<String>() {
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {

                // Autocomplete entries have the form "id - nom", so the text before the first " -
                // " is taken as the supplier id; for example, "12 - Name" gives "12", and any text
                // without the separator clears the filter.
                if (newValue.contains(" - ")) {
                    String[] array = newValue.split(" - ", -1);
                    IdFournisseur = array[0];
                } else {
                    IdFournisseur = "";
                }
            }
        });
        ButtonSearchBonReceptionFrs.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                SearchBonReceptionGestionFrs();
            }
        });
        // Pressing Enter anywhere in the pane runs the same search as the button.
        PaneBonReceptionGestion.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    SearchBonReceptionGestionFrs();
                }
            }
        });

        // Gestion Next, Avancer, Return, Last pour Navigation et click Btn Chercher
        GestionSearchBonReceptionFrs();
    }

    // Initializing the TableCell
    private class ButtonCell extends TableCell<BonReceptionGestionList, Boolean> {

        final Button cellButton = new Button();

        ButtonCell() {
            cellButton.getStyleClass().add("btn-icon-primary");
            // The icon is loaded from the classpath once per cell instance.
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/detailbutton.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {

                    try {
                        // Reads the bean of the row the cell sits in at click time, so the code
                        // passed on matches the row shown even after cells are reused.
                        BonReceptionGestionList BonReceptionGestion = (BonReceptionGestionList) ButtonCell.this.getTableRow().getItem();
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/BonReceptionFrs/BonReceptionDetailFrs.fxml"));
                        Parent ParentFxmlFournisseur = fxmlLoader.load();
                        BonReceptionDetailFrsController BonReceptionDetailFrs = fxmlLoader.getController();

                        // The detail controller gets the receipt code before its view is placed;
                        // setContainsDetailInformation is called only after the view is in the
                        // pane.
                        BonReceptionDetailFrs.setDataBonReceptionDetailFrs(BonReceptionGestion.getCode());

                        // Clearing the pane swaps this whole search screen for the detail view in
                        // place.
                        PaneBonReceptionGestion.getChildren().clear();
                        PaneBonReceptionGestion.getChildren().add(ParentFxmlFournisseur);
                        BonReceptionDetailFrs.setContainsDetailInformation();

                    } catch (IOException ex) {
                        // A failed FXML load is only logged, and the search screen stays as it
                        // was.
                        logger.error(ex.getMessage());
                    }

                }
            });
        }

        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }

    // Btn Ajouter Bon Reception Fournisseur
    @FXML
    private void BonReceptionAjouterFrsButtonAction(ActionEvent event) throws IOException {

        // Swaps the search screen for the add-receipt form in the same pane.
        PaneBonReceptionGestion.getChildren().clear();
        PaneBonReceptionGestion.getChildren().add((Node) FXMLLoader.load(getClass().getResource("/Views/BonReceptionFrs/BonReceptionAjouterFrs.fxml")));
    }

    //Set autocomplete Fournisseur et choiceBox Local Reception
    private void setDefaultFormData() {

        // The progress bar is hidden again only on success; on failure it stays visible and the
        // exception is only logged.
        ProgressBarBonReceptionFrs.setVisible(true);
        ThreadSearchBonReceptionGestionFrs = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        try {
                            // The SQL expression makes each entry "id - nom", the format that the
                            // supplier text listener splits on " - ".
                            ListFournisseur = new FournisseurDB().getAllFournisseur("CONCAT(`id_fourisseur`,' - ',`nom`)");
                            // The binding and the item list changes are posted to the FX thread
                            // because this code runs on the Service's worker thread.
                            Platform.runLater(() -> TextFields.bindAutoCompletion(TextFieldFournisseur, ListFournisseur));

                            ListLocale = new StockDB().getAllListLocal();
                            // Items are appended rather than replaced, so each call adds the
                            // locations again to any already there.
                            Platform.runLater(() -> ChoiceBoxLocalReception.getItems().addAll(ListLocale));

                        } catch (Exception ex) {
                            logger.error(ex.getMessage());
                        }
                        return null;
                    }
                };
            }
        };
        ThreadSearchBonReceptionGestionFrs.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarBonReceptionFrs.setVisible(false);
            }
        });
        ThreadSearchBonReceptionGestionFrs.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                logger.error(ThreadSearchBonReceptionGestionFrs.getException());
            }
        });
        ThreadSearchBonReceptionGestionFrs.start();
    }

    // Fonction pour faire la requette Chercher BonReception Fournisseur
    private void SearchBonReceptionGestionFrs() {

        ProgressBarBonReceptionFrs.setVisible(true);
        // The search button stays disabled until the job succeeds, which stops a second search
        // from starting while one runs.
        ButtonSearchBonReceptionFrs.setDisable(true);

        ThreadSearchBonReceptionGestionFrs = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {

                        // A new search always starts again from the first page.
                        position = 0;
                        actuellepage = 1;
                        String DateReception = "";
                        if (DatePickerDateReception.getValue() != null) {
                            // LocalDate.toString gives the ISO form yyyy-MM-dd; with no date
                            // chosen, an empty string is passed as the date filter.
                            DateReception = DatePickerDateReception.getValue().toString();
                        }

                        // Fetches one page of rows: offset position (0 here) and nbrligne rows,
                        // filtered by number, carrier, invoice, date, supplier id and location.
                        ObservableList<BonReceptionGestionList> ListBonReceptionGestionFrs = new BonReceptionGestionDB().SearchBonReceptionGestionFrs(position, nbrligne, TextFieldNumero.getText(),
                                TextFieldTransporteur.getText(), TextFieldFacture.getText(), DateReception, IdFournisseur, LocalReception);
                        Platform.runLater(() -> TableViewBonReceptionGestion.setItems(ListBonReceptionGestionFrs));

                        // Nombres de ligne
                        totalcount = new BonReceptionGestionDB().nbrBonReceptionGestionFrsGestion(TextFieldNumero.getText(),
                                TextFieldTransporteur.getText(), TextFieldFacture.getText(), DateReception, IdFournisseur, LocalReception);

                        // Conditions si le compteur affiche 0 resultat
                        if (totalcount > 0) {
                            Platform.runLater(() -> ActuellePage.setText("1"));
                        } else {
                            Platform.runLater(() -> ActuellePage.setText("0"));
                        }

                        // Ceiling division: 23 rows at 10 per page gives 23 % 10 = 3, so 2 + 1 = 3
                        // pages; 20 rows gives exactly 2; 0 rows gives 0.
                        if ((totalcount % nbrligne) == 0) {
                            nbrpage = totalcount / nbrligne;
                        } else {
                            nbrpage = ((totalcount / nbrligne)) + 1;
                        }
                        Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));
                        return null;
                    }
                };
            }
        };
        ThreadSearchBonReceptionGestionFrs.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarBonReceptionFrs.setVisible(false);
                ButtonSearchBonReceptionFrs.setDisable(false);

                // onSucceeded runs on the FX thread, so the label can be set directly from the
                // totalcount stored by the task.
                LabelCount.setText(totalcount.toString());
            }
        });
        ThreadSearchBonReceptionGestionFrs.start();
    }

    //Next suivant last Information BonReception
    private void NextLastSearchBonReceptionGestionFrs(Integer ParmPosition, Integer ParamNbrligne) {

        ProgressBarBonReceptionFrs.setVisible(true);
        ButtonSearchBonReceptionFrs.setDisable(true);

        ThreadSearchBonReceptionGestionFrs = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {

                        String DateReception = "";
                        if (DatePickerDateReception.getValue() != null) {
                            DateReception = DatePickerDateReception.getValue().toString();
                        }
                        ObservableList<BonReceptionGestionList> ListBonReceptionGestionFrss = new BonReceptionGestionDB().SearchBonReceptionGestionFrs(ParmPosition, ParamNbrligne, TextFieldNumero.getText(),
                                TextFieldTransporteur.getText(), TextFieldFacture.getText(), DateReception, IdFournisseur, LocalReception);
                        Platform.runLater(() -> TableViewBonReceptionGestion.setItems(ListBonReceptionGestionFrss));
                        return null;
                    }
                };
            }
        };

        ThreadSearchBonReceptionGestionFrs.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarBonReceptionFrs.setVisible(false);
                ButtonSearchBonReceptionFrs.setDisable(false);

            }
        });
        ThreadSearchBonReceptionGestionFrs.start();
    }

    //Gestion Next, Avancer, Return, Last -- ChoiceBox
    private void GestionSearchBonReceptionFrs() {

        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue ov, Number value, Number new_value) {

                // For example, selecting index 2 gives "20", so nbrligne becomes 20; the page
                // count is then worked out again from the last totalcount.
                nbrligne = Integer.parseInt(cursors.get(new_value.intValue()).toString());

                if ((totalcount % nbrligne) == 0) {
                    nbrpage = totalcount / nbrligne;
                } else {
                    nbrpage = ((totalcount / nbrligne)) + 1;
                }
                NbrPage.setText(Integer.toString(nbrpage));
                // Changing page size resets to page 1 at offset 0 and reloads it, because the old
                // offset may not fall on a page boundary for the new size.
                position = 0;
                ActuellePage.setText("1");
                actuellepage = 1;

                NextLastSearchBonReceptionGestionFrs(position, nbrligne);
            }
        });

        // Runs once during initialize; with totalcount still 0 this gives 0 pages.
        if ((totalcount % nbrligne) == 0) {
            nbrpage = totalcount / nbrligne;
        } else {
            nbrpage = ((totalcount / nbrligne)) + 1;
        }
        NbrPage.setText(Integer.toString(nbrpage));

        // Moves forward one page: from page 1 at 10 rows, position becomes 10 and the page becomes
        // 2; nothing happens on the last page.
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (actuellepage < nbrpage) {
                    position = position + nbrligne;
                    NextLastSearchBonReceptionGestionFrs(position, nbrligne);

                    actuellepage = actuellepage + 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

        // Moves back one page, the reverse of next, and does nothing on page 1.
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (actuellepage > 1) {
                    position = position - nbrligne;
                    NextLastSearchBonReceptionGestionFrs(position, nbrligne);

                    actuellepage = actuellepage - 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

        // Jumps forward three pages only when the target page is before the last: with 5 pages,
        // page 1 goes to page 4 at position 30 for 10 rows, but page 2 does not move because 5 is
        // not below 5.
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if ((actuellepage + 3) < nbrpage) {
                    position = position + 3 * nbrligne;
                    NextLastSearchBonReceptionGestionFrs(position, nbrligne);
                    actuellepage = actuellepage + 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

        // Jumps back three pages only when the target page is above 1: page 5 goes to page 2, but
        // page 4 does not move because 1 is not greater than 1.
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if ((actuellepage - 3) > 1) {
                    position = position - 3 * nbrligne;
                    NextLastSearchBonReceptionGestionFrs(position, nbrligne);

                    actuellepage = actuellepage - 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
    }
}
