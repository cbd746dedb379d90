/*
 * Drives a JavaFX screen that searches client devis through DevisDB and shows them in a table one
 * page at a time. A search (button click or Enter) runs on a background Service. It reads the
 * filter fields, loads the first page and the total match count, and sets the page labels. Paging
 * groups and the row-count ChoiceBox reuse the same filters and fetch other offsets through
 * NextLastSearchDevisClt. Shared mutable fields (nbrligne, totalcount, nbrpage, actuellepage,
 * position) carry the paging state between these handlers. Each row's button overlays the detail
 * view, and the add action swaps the whole pane for the add form.
 */
package Controllers.DevisClt;

import Models.DevisClt.DevisCltListe;
import Models.DevisClt.DevisDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Callback;

public class DevisCltGestionController implements Initializable {

    @FXML
    private AnchorPane PaneDevisGestion;

    @FXML
    private ProgressBar ProgressBarDevisClt;
    @FXML
    private Button ButtonSearchDevisClt;

    @FXML
    private AnchorPane ListerPages;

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
     * Page-size choices shown in NbrLigne. The listener in GestionSearchDevisClt parses the
     * selected entry back to an integer, so each entry must be a numeric string.
     */
    ObservableList cursors = FXCollections.observableArrayList("10", "15", "20");
    /**
     * Rows per page, used both as the query limit and as the divisor for the page count. It starts
     * at 10 to match the first choice, which initialize selects.
     */
    private Integer nbrligne = 10;
    /**
     * Number of matches for the current filters, set only by SearchDevisClt. It stays 0 until the
     * first search, so the page count starts at 0.
     */
    private Integer totalcount = 0;
    private Integer nbrpage = 0;
    /**
     * Page number shown to the user, starting at 1. Every handler that changes it also changes
     * position so that position == (actuellepage - 1) * nbrligne, e.g. page 3 at 10 rows gives
     * offset 20.
     */
    private Integer actuellepage = 1;
    /**
     * Row offset passed to DevisDB for the current page.
     */
    Integer position = 0;

    @FXML
    public TableView<DevisCltListe> TableViewGestionDevis;

    @FXML
    public TableColumn<DevisCltListe, String> TabColCodeDevis;

    @FXML
    public TableColumn<DevisCltListe, String> TabColModePaiement;

    @FXML
    public TableColumn<DevisCltListe, String> TabColTypeClient;

    @FXML
    public TableColumn<DevisCltListe, String> TabColCodeClient;

    @FXML
    public TableColumn<DevisCltListe, String> TabColTotalDevis;

    @FXML
    public TableColumn<DevisCltListe, String> TabColDateCreation;

    @FXML
    public TableColumn<DevisCltListe, String> TabColDateFinValidite;

    @FXML
    public TableColumn<DevisCltListe, Boolean> TabColDetail;
    //Search
    @FXML
    public TextField TextFieldCodeDevis;
    @FXML
    public TextField TextFieldCodeClient;
    @FXML
    public TextField TextFieldNomPrenomClient;
    @FXML
    public TextField TextFieldCinClient;
    @FXML
    public DatePicker DatePickerCreation;
    @FXML
    public RadioButton RadioComptant;
    @FXML
    public RadioButton RadioFacilite;

    /**
     * Holds the Service of the latest search or page fetch. Each call replaces it with a new
     * Service, and its handlers reset the progress bar and search button.
     */
    private Service<Void> ThreadSearchDevisClt;

    /**
     * Clears the static state held by DevisAjouterController (client type set to 2, other values
     * nulled, data emptied) before loading its view, so the add form does not start with values
     * left from an earlier use. The loaded form then replaces everything in this pane.
     */
    @FXML
    private void AddDevisButtonAction(ActionEvent event) throws IOException {
        DevisAjouterController.TypeClient = 2;
        DevisAjouterController.codeclient = null;
        DevisAjouterController.codecliententre = null;
        DevisAjouterController.data.clear();
        DevisAjouterController.FinValidite = null;
        DevisAjouterController.Mode = null;

        PaneDevisGestion.getChildren().clear();
        PaneDevisGestion.getChildren().add(FXMLLoader.load(getClass().getResource("/Views/Devis/DevisAjouter.fxml")));
    }

    /**
     * Selecting the first page size here happens before GestionSearchDevisClt attaches its
     * listener, so this initial selection does not trigger a fetch. The table stays empty until
     * the user searches.
     */
    public void initialize(URL url, ResourceBundle rb) {
        NbrLigne.setItems(cursors);
        NbrLigne.getSelectionModel().selectFirst();

        TableViewGestionDevis.setEditable(true);
        TabColCodeDevis.setStyle("-fx-alignment: CENTER;");
        TabColCodeDevis.getStyleClass().add("Center");
        // PropertyValueFactory looks up the DevisCltListe property by this name through
        // reflection. A renamed getter leaves the column blank instead of failing to compile.
        TabColCodeDevis.setCellValueFactory(new PropertyValueFactory<>("CodeDevis"));

        TabColTypeClient.setStyle("-fx-alignment: CENTER;");
        TabColTypeClient.getStyleClass().add("Center");
        TabColTypeClient.setCellValueFactory(new PropertyValueFactory<>("TypeClient"));

        TabColCodeClient.setStyle("-fx-alignment: CENTER;");
        TabColCodeClient.getStyleClass().add("Center");
        TabColCodeClient.setCellValueFactory(new PropertyValueFactory<>("CodeClient"));

        TabColModePaiement.setStyle("-fx-alignment: CENTER;");
        TabColModePaiement.getStyleClass().add("Center");
        TabColModePaiement.setCellValueFactory(new PropertyValueFactory<>("ModePaiement"));

        TabColTotalDevis.setStyle("-fx-alignment: CENTER;");
        TabColTotalDevis.getStyleClass().add("Center");
        TabColTotalDevis.setCellValueFactory(new PropertyValueFactory<>("TotalDevis"));

        TabColDateCreation.setStyle("-fx-alignment: CENTER;");
        TabColDateCreation.getStyleClass().add("Center");
        TabColDateCreation.setCellValueFactory(new PropertyValueFactory<>("DateCreation"));

        TabColDateFinValidite.setStyle("-fx-alignment: CENTER;");
        TabColDateFinValidite.getStyleClass().add("Center");
        TabColDateFinValidite.setCellValueFactory(new PropertyValueFactory<>("FinValidite"));

        TabColDetail.setSortable(true);
        TabColDetail.setStyle("-fx-alignment: CENTER;");
        TabColDetail.getStyleClass().add("Center");

        // The detail column has no value factory, so its cells only hold the per-row button built
        // by ButtonCell.
        TabColDetail.setCellFactory(new Callback<TableColumn<DevisCltListe, Boolean>, TableCell<DevisCltListe, Boolean>>() {

            @Override
            public TableCell<DevisCltListe, Boolean> call(TableColumn<DevisCltListe, Boolean> column) {
                return new ButtonCell();
            }
        });

        ButtonSearchDevisClt.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                SearchDevisClt();
            }
        });

        // Enter anywhere in the pane runs the same search as the button, as long as the key event
        // reaches the pane.
        PaneDevisGestion.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    SearchDevisClt();
                }
            }
        });
        // Wires the paging controls and the page-size listener once, after the table and search
        // triggers are set up.
        GestionSearchDevisClt();
    }

    /**
     * Table cell that holds an icon button opening the detail view for its row. The column's
     * Boolean value is never read.
     */
    private class ButtonCell extends TableCell<DevisCltListe, Boolean> {

        final Button cellButton = new Button();

        ButtonCell() {
            cellButton.getStyleClass().add("btn-icon-primary");
            // The icon is loaded from the classpath once per cell, and table cells are reused as
            // rows scroll.
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconedit.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // getIndex gives this cell's current row in the table items, so the button
                    // opens the devis of whichever row the reused cell shows now.
                    DevisCltListe current = getTableView().getItems().get(getIndex());
                    String codedevis = current.getCodeDevis();
                    try {
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Devis/DevisDetail.fxml"));
                        Parent NodeDetail = (Parent) fxmlLoader.load();
                        // The controller is available only after load(), so its fields can be
                        // configured here before the node is shown.
                        DevisDetailController devisdetail = (DevisDetailController) fxmlLoader.getController();
                        devisdetail.AnchorPaneSucces.setVisible(false);
                        devisdetail.TextSucces.setText("Information Devis");
                        devisdetail.TextSucces.setLayoutX(30);
                        devisdetail.TextSucces.setFont(Font.font("Arial", FontWeight.NORMAL, 21));
                        devisdetail.TextDescSucces.setVisible(false);
                        devisdetail.SowDetailDevis(codedevis);
                        // The detail node is added on top of the existing children instead of
                        // replacing them, so the list stays underneath it.
                        PaneDevisGestion.getChildren().add(NodeDetail);
                    } catch (IOException ex) {
                        Logger.getLogger(DevisCltGestionController.class.getName()).log(Level.SEVERE, null, ex);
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

    /**
     * Runs a new search from page 1 with the current filters. The button stays disabled and the
     * progress bar visible until the task ends, which blocks overlapping searches from the button.
     */
    private void SearchDevisClt() {
        ProgressBarDevisClt.setVisible(true);
        ButtonSearchDevisClt.setDisable(true);
        ThreadSearchDevisClt = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // A new search always restarts paging at offset 0, page 1.
                        position = 0;
                        actuellepage = 1;
                        // With no date picked, the date filter stays an empty string. Otherwise
                        // LocalDate.toString gives ISO yyyy-MM-dd.
                        String DateCreation = "";
                        if (DatePickerCreation.getValue() != null) {
                            DateCreation = DatePickerCreation.getValue().toString();
                        }
                        // The payment-type filter is "0" for comptant, "1" for facilité, or empty
                        // when neither radio is selected.
                        String TypeRegement = "";
                        if (RadioComptant.isSelected()) {
                            TypeRegement = "0";
                        } else if (RadioFacilite.isSelected()) {
                            TypeRegement = "1";
                        }
                        // Fetches only the first page (offset 0, nbrligne rows). UI updates are
                        // posted to the FX thread with Platform.runLater because call() runs on a
                        // worker thread.
                        ObservableList<DevisCltListe> ListDevisClts = new DevisDB().SearchDevisCltGestion(position, nbrligne, TextFieldCodeDevis.getText() ,TextFieldCodeClient.getText(), TypeRegement, DateCreation,TextFieldNomPrenomClient.getText(),TextFieldCinClient.getText());
                        Platform.runLater(() -> TableViewGestionDevis.setItems(ListDevisClts));
                        
                        // A second query counts all matches for the same filters. This count
                        // drives the page total and LabelCount.
                        totalcount = new DevisDB().nbrDevisCltGestion(TextFieldCodeDevis.getText() ,TextFieldCodeClient.getText(), TypeRegement, DateCreation,TextFieldNomPrenomClient.getText(),TextFieldCinClient.getText());
                        // The current page shows "0" when nothing matched, so an empty result
                        // reads 0 / 0 rather than 1 / 0.
                        if(totalcount>0) Platform.runLater(() -> ActuellePage.setText("1"));
                        else Platform.runLater(() -> ActuellePage.setText("0"));
                        // Page count is the ceiling of totalcount / nbrligne. For example, 25
                        // matches at 10 rows gives 25 % 10 = 5, so 2 + 1 = 3 pages, while 20
                        // matches gives exactly 2.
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
        ThreadSearchDevisClt.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarDevisClt.setVisible(false);
                ButtonSearchDevisClt.setDisable(false);
                // This runs on the FX thread after call() returns, so totalcount already holds the
                // new count.
                LabelCount.setText(totalcount.toString());
            }
        });
        // The same handler is used on failure, so the progress bar hides and the button is enabled
        // again even if a query throws. LabelCount then shows whatever totalcount last held.
        ThreadSearchDevisClt.setOnFailed(ThreadSearchDevisClt.getOnSucceeded());
        ThreadSearchDevisClt.start();
    }

    /**
     * Fetches one page at the given offset with the current filter values, without recounting.
     * Callers update actuellepage and the page label themselves.
     */
    private void NextLastSearchDevisClt(Integer ParmPosition, Integer ParamNbrligne) {
        ProgressBarDevisClt.setVisible(true);
        ButtonSearchDevisClt.setDisable(true);
        ThreadSearchDevisClt = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        String DateCreation = "";
                        if (DatePickerCreation.getValue() != null) {
                            DateCreation = DatePickerCreation.getValue().toString();
                        }
                        String TypeRegement = "";
                        if (RadioComptant.isSelected()) {
                            TypeRegement = "0";
                        } else if (RadioFacilite.isSelected()) {
                            TypeRegement = "1";
                        }
                        // The filters are read again from the fields at fetch time. If they were
                        // edited after the last search, this page uses the new values while
                        // nbrpage still reflects the old count.
                        ObservableList<DevisCltListe> ListDevisClts = new DevisDB().SearchDevisCltGestion(ParmPosition, ParamNbrligne, TextFieldCodeDevis.getText() ,TextFieldCodeClient.getText(), TypeRegement, DateCreation,TextFieldNomPrenomClient.getText(),TextFieldCinClient.getText());
                        Platform.runLater(() -> TableViewGestionDevis.setItems(ListDevisClts));
                        return null;
                    }

                };
            }
        };
        // Unlike SearchDevisClt, LabelCount is not touched here because the total is not
        // recomputed.
        ThreadSearchDevisClt.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarDevisClt.setVisible(false);
                ButtonSearchDevisClt.setDisable(false);
            }
        });
        ThreadSearchDevisClt.setOnFailed(ThreadSearchDevisClt.getOnSucceeded());
        ThreadSearchDevisClt.start();
    }

    /**
     * Sets up page-size changes and the four paging groups. Each handler moves position and
     * actuellepage together, in steps of one or three pages.
     */
    private void GestionSearchDevisClt() {

        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue ov, Number value, Number new_value) {
                // new_value is the index of the selected entry, so index 1 maps to "15" and gives
                // 15 rows per page.
                nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));
                // Recomputes the page count from the existing totalcount with the new page size.
                // For example, 25 matches at 15 rows gives 2 pages.
                if (totalcount % nbrligne == 0) {
                    nbrpage = totalcount / nbrligne;
                } else {
                    nbrpage = (totalcount / nbrligne) + 1;
                }
                NbrPage.setText(Integer.toString(nbrpage));
                // Changing the page size returns to the first page, because the old offset would
                // not line up with the new size.
                position = 0;
                ActuellePage.setText("1");
                actuellepage = 1;
                NextLastSearchDevisClt(position, nbrligne);
            }
        });

        // Runs before any search, when totalcount is 0, so the page total initially shows 0.
        if (totalcount % nbrligne == 0) {
            nbrpage = totalcount / nbrligne;
        } else {
            nbrpage = (totalcount / nbrligne) + 1;
        }
        NbrPage.setText(Integer.toString(nbrpage));

        // Moves forward one page only if one exists. With 3 pages, page 2 goes to page 3 at offset
        // 20 when nbrligne is 10.
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e) {
                if (actuellepage < nbrpage) {
                    position += nbrligne;
                    NextLastSearchDevisClt(position, nbrligne);
                    actuellepage += 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

        // Moves back one page, never below page 1.
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e) {
                if (actuellepage > 1) {
                    position -= nbrligne;
                    NextLastSearchDevisClt(position, nbrligne);
                    actuellepage -= 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e) {
                // Jumps forward three pages only if the result stays strictly below the last page.
                // With 10 pages, page 2 goes to page 5 (offset 40 at 10 rows), but page 7 does not
                // move, since 10 is not below 10.
                if (actuellepage + 3 < nbrpage) {
                    position = position + 3 * nbrligne;
                    NextLastSearchDevisClt(position, nbrligne);
                    actuellepage += 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e) {
                // Jumps back three pages only if the result stays above page 1. Page 5 goes to 2,
                // but page 4 does not move, since 4 - 3 = 1 is not greater than 1.
                if (actuellepage - 3 > 1) {
                    position = position - 3 * nbrligne;
                    NextLastSearchDevisClt(position, nbrligne);
                    actuellepage -= 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

    }

}
