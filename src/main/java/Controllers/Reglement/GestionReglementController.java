/*
 * Searches Reglement records and shows them in a table one page at a time. Filter values come from
 * two text fields, a date picker, two radio buttons, a payment-mode combo box and a Fournisseur
 * field with autocompletion. Listeners on the combo box and the Fournisseur field keep the codes
 * in Paiement and IdFournisseur current. Each search runs on a background Service that asks
 * ReglementDB for one page of rows and, for a new search, the total count, then hands UI updates
 * to the FX thread through Platform.runLater. The fields position, nbrligne, actuellepage, nbrpage
 * and totalcount hold the paging state shared by the search, the page-size choice box and the four
 * navigation groups. Each row has a button that opens a detail dialog for that row's Numero.
 */
package Controllers.Reglement;

import Models.Fournisseur.FournisseurDB;
import Models.Reglement.Reglement;
import Models.Reglement.ReglementDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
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
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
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
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Callback;

import org.controlsfx.control.textfield.TextFields;

public class GestionReglementController implements Initializable {

    @FXML
    private ProgressBar ProgressBarGestionReglement;
    @FXML
    private Button ButtonSearchGestionReglement;
    @FXML
    private AnchorPane AnchorPaneGestionReglement;
    @FXML
    private TextField TextFieldFournisseur;
    @FXML
    public TextField TextFieldNumero;
    @FXML
    public TextField TextFieldMontant;
    @FXML
    private ComboBox ComboBoxModePaiement;
    @FXML
    private DatePicker DatePickerDatePayer;
    @FXML
    private RadioButton RadioComptant;
    @FXML
    private RadioButton RadioFacilite;

    @FXML
    public TableView<Reglement> TableViewReglementFrs;
    @FXML
    public TableColumn<Reglement, String> TabColNumero;
    @FXML
    public TableColumn<Reglement, String> TabColMontant;
    @FXML
    public TableColumn<Reglement, String> TabColModePaiement;
    @FXML
    public TableColumn<Reglement, String> TabColFournisseur;
    @FXML
    public TableColumn<Reglement, String> TabColTypePaiement;
    @FXML
    public TableColumn<Reglement, String> TabColDatePayement;
    @FXML
    public TableColumn<Reglement, Boolean> TabColDetail;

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
     * Page-size choices as strings; the selected index is turned back into an int by the NbrLigne
     * listener.
     */
    ObservableList cursors = FXCollections.observableArrayList("10", "15", "20");
    /**
     * Rows per page; starts at 10 to match the first entry of cursors, which initialize selects.
     */
    private Integer nbrligne = 10;
    /**
     * Total matching rows, set only by SearchGestionReglement; paging moves do not refresh it.
     */
    private Integer totalcount = 0;
    private Integer nbrpage = 0;
    /**
     * One-based number of the page shown, kept in step with the ActuellePage text.
     */
    private Integer actuellepage = 1;
    /**
     * Zero-based row offset of the current page, passed to ReglementDB as the start of the page;
     * it moves in steps of nbrligne.
     */
    Integer position = 0;
    /**
     * Holds whichever background Service was created last; each loader method replaces it with a
     * new one before starting it.
     */
    private Service<Void> ThreadSearchGestionReglement;
    public ArrayList<String> ListFournisseur = new ArrayList<>();
    ReglementDB reglementDB = new ReglementDB();
    /**
     * The pattern adds digit grouping, keeps at most two decimals and ends with a space;
     * separators follow the default locale.
     */
    DecimalFormat Formatter = new DecimalFormat("##,###.## ");
    /**
     * Labels in the same order as the codes "0" to "3" that the combo-box listener stores in
     * Paiement.
     */
    ObservableList ListPaiement = FXCollections.observableArrayList(
            "Espace", "Chèque", "Carte bancaire", "Traite");

    /**
     * Part of a Fournisseur entry before the " - " separator; empty while the text has no
     * separator.
     */
    String IdFournisseur = "";
    /**
     * Payment-mode code sent to the search; stays empty until a mode is picked.
     */
    String Paiement = "";

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        setFournisseurFormData();
        ComboBoxModePaiement.setItems(ListPaiement);
        NbrLigne.setItems(cursors);
        NbrLigne.getSelectionModel().selectFirst();

        TabColNumero.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNumero.getStyleClass().add("Center");
        TabColNumero.setCellValueFactory(new PropertyValueFactory<Reglement, String>("Numero"));

        TabColFournisseur.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColFournisseur.getStyleClass().add("Center");
        TabColFournisseur.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Reglement, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<Reglement, String> data) {
                        // The Fournisseur column shows the name of the row's nested Fournisseur
                        // object rather than a plain property.
                        return new SimpleStringProperty(data.getValue().getFournisseur().getNom());
                    }
                });

        TabColModePaiement.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColModePaiement.getStyleClass().add("Center");
        TabColModePaiement.setCellValueFactory(new PropertyValueFactory<Reglement, String>("ModePaiement"));
        TabColModePaiement.setCellFactory(new Callback<TableColumn<Reglement, String>, TableCell<Reglement, String>>() {
            @Override
            public TableCell<Reglement, String> call(TableColumn<Reglement, String> param) {
                TableCell<Reglement, String> cell = new TableCell<Reglement, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        // Maps the stored mode code to a label; "0" to "3" follow the order of
                        // ListPaiement, and any other value or an empty cell shows nothing.
                        if (item != null && item.equals("0")) {
                            Text text = new Text("Espace");
                            text.setFont(Font.font("Arial", FontWeight.NORMAL, 14));
                            setGraphic(text);
                        } else if (item != null && item.equals("1")) {
                            Text text = new Text("Chèque");
                            text.setFont(Font.font("Arial", FontWeight.NORMAL, 14));
                            setGraphic(text);
                        } else if (item != null && item.equals("2")) {
                            Text text = new Text("Carte Bancaire");
                            text.setFont(Font.font("Arial", FontWeight.NORMAL, 14));
                            setGraphic(text);
                        } else if (item != null && item.equals("3")) {
                            Text text = new Text("Traite");
                            text.setFont(Font.font("Arial", FontWeight.NORMAL, 14));
                            setGraphic(text);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });

        TabColMontant.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColMontant.getStyleClass().add("Center");
        TabColMontant.setCellValueFactory(new PropertyValueFactory<Reglement, String>("Montant"));
        TabColMontant.setCellFactory(new Callback<TableColumn<Reglement, String>, TableCell<Reglement, String>>() {
            @Override
            public TableCell<Reglement, String> call(TableColumn<Reglement, String> param) {
                TableCell<Reglement, String> cell = new TableCell<Reglement, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        if (item != null) {
                            // The amount arrives as a string and is parsed before formatting; for
                            // example "1234.5" shows as "1,234.5 " with the default grouping.
                            Text text = new Text(Formatter.format(Double.parseDouble(item)));
                            setGraphic(text);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });

        TabColTypePaiement.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTypePaiement.getStyleClass().add("Center");
        TabColTypePaiement.setCellValueFactory(new PropertyValueFactory<Reglement, String>("TypePaiement"));
        TabColTypePaiement.setCellFactory(new Callback<TableColumn<Reglement, String>, TableCell<Reglement, String>>() {
            @Override
            public TableCell<Reglement, String> call(TableColumn<Reglement, String> param) {
                TableCell<Reglement, String> cell = new TableCell<Reglement, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        // Type code "0" shows as Comptant in blue, "1" as Facilité in black;
                        // anything else leaves the cell blank, matching the codes set from the
                        // radio buttons in the search.
                        if (item != null && item.equals("0")) {
                            Text text = new Text("Comptant");
                            text.setFill(Color.web("#428BCA"));
                            text.setFont(Font.font("Arial", FontWeight.BOLD, 14));
                            setGraphic(text);
                        } else if (item != null && item.equals("1")) {
                            Text text = new Text("Facilité");
                            text.setFill(Color.web("#000000"));
                            text.setFont(Font.font("Arial", FontWeight.BOLD, 14));
                            setGraphic(text);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });

        TabColDatePayement.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDatePayement.getStyleClass().add("Center");
        TabColDatePayement.setCellValueFactory(new PropertyValueFactory<Reglement, String>("DateTimeCreation"));

        TabColDetail.setStyle("-fx-alignment: CENTER;");
        TabColDetail.getStyleClass().add("Center");
        TabColDetail.setCellFactory(new Callback<TableColumn<Reglement, Boolean>, TableCell<Reglement, Boolean>>() {
            @Override
            public TableCell<Reglement, Boolean> call(TableColumn<Reglement, Boolean> personBooleanTableColumn) {
                // The column has no value factory; each cell just holds a detail button for its
                // row.
                return new ButtonCell();
            }
        });

        ///////////////////////Class Fournisseur/////////////////////////
        TextFieldFournisseur.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Entries offered by autocompletion look like "id - name", so for "12 - Name" the
                // split with limit -1 gives IdFournisseur "12"; typing text without " - " clears
                // the filter.
                if (newValue.contains(" - ")) {
                    String[] array = newValue.split(" - ", -1);
                    IdFournisseur = array[0];
                } else {
                    IdFournisseur = "";
                }
            }
        });

        ///////////////////////Mode Paiement/////////////////////////
        ComboBoxModePaiement.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue ov, String t, String ValLocal) {
                // Turns the chosen label into its code; a value that matches none of the four
                // labels leaves Paiement unchanged.
                if (ValLocal.equals("Espace")) {
                    Paiement = "0";
                } else if (ValLocal.equals("Chèque")) {
                    Paiement = "1";
                } else if (ValLocal.equals("Carte bancaire")) {
                    Paiement = "2";
                } else if (ValLocal.equals("Traite")) {
                    Paiement = "3";
                }
            }
        });

        /////////////////////////Button Search/////////////////
        ButtonSearchGestionReglement.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                SearchGestionReglement();
            }
        });

        // Enter anywhere in the pane runs the same search as the button.
        AnchorPaneGestionReglement.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    SearchGestionReglement();
                }
            }
        });

        // Registers the paging listeners last, after the fields and choice box they use are set
        // up.
        GestionSearchGestionReglement();
    }

    @FXML
    private void ReglementAjouterButtonAction(ActionEvent event) throws IOException {
        // Swaps this whole view out for the add form inside the same pane.
        AnchorPaneGestionReglement.getChildren().clear();
        AnchorPaneGestionReglement.getChildren().add(FXMLLoader.load(getClass().getResource("/Views/Reglement/ReglementAjouter1.fxml")));
    }

    /**
     * Table cell that shows one shared button per cell while the cell holds a row, and nothing
     * when the cell is empty.
     */
    private class ButtonCell extends TableCell<Reglement, Boolean> {

        final Button cellButton = new Button();

        ButtonCell() {

            cellButton.getStyleClass().add("btn-icon-primary");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/detailbutton.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {
                    // Reads the row's Reglement when clicked, not when the cell is built, because
                    // cells are reused for different rows while scrolling.
                    Reglement reglement = (Reglement) ButtonCell.this.getTableRow().getItem();
                    ReglementDialogDetailController ReglementDialogDetail = new ReglementDialogDetailController();
                    ReglementDialogDetail.Show();
                    // The dialog is shown first and then told which Numero to load.
                    ReglementDialogDetail.LanchShowReglement(reglement.getNumero());
                }
            });

        }

        @Override
        protected void updateItem(Boolean t, boolean empty) {
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }

    ///////////////////////////Fournisseur FormData///////////////////////////////
    private void setFournisseurFormData() {
        // Shows the progress bar while the Fournisseur list loads; the success handler hides it
        // again.
        ProgressBarGestionReglement.setVisible(true);
        ThreadSearchGestionReglement = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // The query builds each entry as "id - name", the format the
                        // TextFieldFournisseur listener splits on.
                        ListFournisseur = new FournisseurDB().getAllFournisseur("CONCAT(`id_fourisseur`,' - ',`nom`)");
                        // Autocompletion is bound on the FX thread because it attaches to a live
                        // control.
                        Platform.runLater(() -> TextFields.bindAutoCompletion(TextFieldFournisseur, ListFournisseur));
                        return null;
                    }
                };
            }
        };
        ThreadSearchGestionReglement.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarGestionReglement.setVisible(false);
            }
        });
        ThreadSearchGestionReglement.start();
    }

    //////////////////////Search Recherche Reglement Fournisseurs///////////////////////////////////////////////////////
    private void SearchGestionReglement() {
        // The button stays disabled until the success handler runs, so a second search cannot
        // start from the button meanwhile.
        ProgressBarGestionReglement.setVisible(true);
        ButtonSearchGestionReglement.setDisable(true);
        ThreadSearchGestionReglement = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // A new search always restarts at the first page, offset zero.
                        position = 0;
                        actuellepage = 1;
                        String DatePayer = "";
                        if (DatePickerDatePayer.getValue() != null) {
                            DatePayer = DatePickerDatePayer.getValue().toString();
                        }

                        String TypeRegement = "";
                        if (RadioComptant.isSelected()) {
                            // Comptant gives type "0" and Facilité gives "1"; with neither
                            // selected the type filter stays empty.
                            TypeRegement = "0";
                        } else if (RadioFacilite.isSelected()) {
                            TypeRegement = "1";
                        }
                        // Fetches only the first nbrligne rows; the same filters are passed again
                        // to get the total count.
                        ObservableList<Reglement> ListGestionReglements = new ReglementDB().SearchGestionReglementGestion(position, nbrligne, TextFieldNumero.getText(),
                                IdFournisseur, TextFieldMontant.getText(), DatePayer, TypeRegement, Paiement);
                        Platform.runLater(() -> TableViewReglementFrs.setItems(ListGestionReglements));

                        totalcount = new ReglementDB().nbrGestionReglementGestion(TextFieldNumero.getText(),
                                IdFournisseur, TextFieldMontant.getText(), DatePayer, TypeRegement, Paiement);

                        // The page label shows "0" when nothing matches, otherwise "1".
                        if (totalcount > 0) {
                            Platform.runLater(() -> ActuellePage.setText("1"));
                        } else {
                            Platform.runLater(() -> ActuellePage.setText("0"));
                        }

                        // Rounds the page count up: 23 rows at 10 per page gives 2 plus 1, so 3
                        // pages; 20 rows gives exactly 2; 0 rows gives 0.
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
        ThreadSearchGestionReglement.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarGestionReglement.setVisible(false);
                ButtonSearchGestionReglement.setDisable(false);
                // Runs on the FX thread after the task ends, when totalcount already holds the new
                // count.
                LabelCount.setText(totalcount.toString());
            }
        });
        ThreadSearchGestionReglement.start();
    }

    //////////////////////Search Recherche Reglement Fournisseurs///////////////////////////////////////////////////////
    private void NextLastSearchGestionReglement(Integer ParmPosition, Integer ParamNbrligne) {
        ProgressBarGestionReglement.setVisible(true);
        ButtonSearchGestionReglement.setDisable(true);
        ThreadSearchGestionReglement = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        String DatePayer = "";
                        if (DatePickerDatePayer.getValue() != null) {
                            DatePayer = DatePickerDatePayer.getValue().toString();
                        }

                        String TypeRegement = "";
                        if (RadioComptant.isSelected()) {
                            TypeRegement = "0";
                        } else if (RadioFacilite.isSelected()) {
                            TypeRegement = "1";
                        }

                        // Filters are read again from the controls, so if they were edited since
                        // the last search, the page comes from the new filters while the page
                        // count still comes from the old ones.
                        ObservableList<Reglement> ListGestionReglement = new ReglementDB().SearchGestionReglementGestion(ParmPosition, ParamNbrligne,
                                TextFieldNumero.getText(), IdFournisseur, TextFieldMontant.getText(), DatePayer, TypeRegement, Paiement);
                        Platform.runLater(() -> TableViewReglementFrs.setItems(ListGestionReglement));

                        return null;
                    }
                };
            }

        };
        ThreadSearchGestionReglement.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarGestionReglement.setVisible(false);
                ButtonSearchGestionReglement.setDisable(false);
            }
        });
        ThreadSearchGestionReglement.start();
    }

    ///////////////////////////Pagination////////////////////////////////////
    private void GestionSearchGestionReglement() {
        // Changing the page size recomputes the page count from the last totalcount, goes back to
        // page 1 and reloads the first page with the new size.
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue ov, Number value, Number new_value) {
                // The listener gets an index, so the size is looked up in cursors; index 2 gives
                // "20", so 20 rows per page.
                nbrligne = Integer.parseInt(cursors.get(new_value.intValue()).toString());

                if (totalcount % nbrligne == 0) {
                    nbrpage = totalcount / nbrligne;
                } else {
                    nbrpage = totalcount / nbrligne + 1;
                }
                NbrPage.setText(Integer.toString(nbrpage));
                position = 0;
                ActuellePage.setText("1");
                actuellepage = 1;

                NextLastSearchGestionReglement(position, nbrligne);
            }
        });

        // Runs once during initialize while totalcount is still 0, so the page count starts at 0
        // until a search runs.
        if (totalcount % nbrligne == 0) {
            nbrpage = totalcount / nbrligne;
        } else {
            nbrpage = totalcount / nbrligne + 1;
        }

        NbrPage.setText(Integer.toString(nbrpage));

        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Next page moves only while pages remain: on page 2 of 3 the offset goes from 10
                // to 20 with 10 rows per page, and the page becomes 3.
                if (actuellepage < nbrpage) {
                    position = position + nbrligne;
                    NextLastSearchGestionReglement(position, nbrligne);
                    actuellepage = actuellepage + 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Previous page stops at page 1, so position never goes below zero here.
                if (actuellepage > 1) {
                    position = position - nbrligne;
                    NextLastSearchGestionReglement(position, nbrligne);
                    actuellepage = actuellepage - 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

        // Jump forward three pages
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // The strict test means a jump must land before the last page: from page 1 of 5 it
                // goes to page 4 with the offset raised by 30 at 10 rows per page, but from page 2
                // of 5 nothing happens.
                if (actuellepage + 3 < nbrpage) {
                    position = position + 3 * nbrligne;
                    NextLastSearchGestionReglement(position, nbrligne);
                    actuellepage = actuellepage + 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

        // Jump back three pages
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Works like the forward jump in reverse: from page 5 it goes back to page 2 with
                // the offset lowered by 3 pages of rows, but from page 4 nothing happens because 1
                // is not greater than 1.
                if (actuellepage - 3 > 1) {
                    position = position - 3 * nbrligne;
                    NextLastSearchGestionReglement(position, nbrligne);
                    actuellepage = actuellepage - 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

    }

}
