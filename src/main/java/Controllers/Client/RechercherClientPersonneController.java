/*
 * Runs a paged search of person clients from a form of criteria fields and shows the matching rows
 * in a table. The constructor loads the view with this instance as its controller, and initialize
 * then binds the columns, the search triggers and the pagination handlers. SearchClientPersonne
 * runs on a background Service: it resets to page 1, fetches the first page and the total count
 * from ClientDB, and derives the page count. The pagination groups and the rows-per-page choice
 * change the shared fields position, nbrligne and actuellepage, then call
 * NextLastSearchClientPersonne, which fetches one page with the same criteria and reuses the last
 * total. Table and label updates made inside the tasks go through Platform.runLater.
 */
package Controllers.Client;

import Controllers.Traitement.MyWindow;

import Models.Client.Client;
import Models.Client.ClientDB;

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
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

@SuppressWarnings("ALL")
public class RechercherClientPersonneController implements Initializable {

    @FXML
    public AnchorPane AnchoreClientPerson;
    @FXML
    public StackPane StackpaneClient;
    @FXML
    private ProgressBar ProgressBarClientPersonne;
    @FXML
    private Button ButtonSearchClientPersonne;

    @FXML
    public RadioButton cltEntreprise;
    @FXML
    public RadioButton cltPersonne;

    /*
     Pagination
     */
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
     TableViewListeClient
     */
    @FXML
    private TableView<ListeClient> TableViewListeClient;
    @FXML
    private TableColumn<ListeClient, String> codeclient;
    @FXML
    private TableColumn<ListeClient, Integer> cin;
    @FXML
    private TableColumn<ListeClient, String> nomcomplet;
    @FXML
    private TableColumn<ListeClient, String> nom;
    @FXML
    private TableColumn<ListeClient, String> prenom;
    @FXML
    private TableColumn<ListeClient, String> tele;
    @FXML
    public TableColumn<ListeClient, String> Action;

    /*
     Champs Saisie Fx:id
     */
    @FXML
    private TextField GestionClientcode;
    @FXML
    private TextField GestionClientcin;
    @FXML
    private TextField GestionClientnomcomplet;
    @FXML
    private TextField GestionClientnom;
    @FXML
    private TextField GestionClientprenom;
    @FXML
    private DatePicker DatePickerNaissance;

    /**
     * Stays null when loading throws, because the IOException is only logged.
     */
    public Node nodeFxml; // contient le node complete FXML accord RechercherClientPersonne.fxml

    Client client = new Client();

    /**
     * The row-count choices are strings; the selection listener parses the chosen entry back to an
     * int, so each entry must be a parsable integer.
     */
    ObservableList cursors = FXCollections.observableArrayList("10", "15", "20");
    /**
     * nbrligne is rows per page and starts at 10 to match the first choice; totalcount comes from
     * the last full search; nbrpage is derived from both; actuellepage is the 1-based page shown.
     */
    private Integer nbrligne = 10, totalcount = 0, nbrpage = 0, actuellepage = 1;
    /**
     * Zero-based row offset of the page shown; the handlers keep it at (actuellepage - 1) *
     * nbrligne, for example page 3 with 10 rows gives 20.
     */
    Integer position = 0;

    public Object[] ArrayObjectDataSave = new Object[10];
    /**
     * Each search or page change replaces this with a new Service.
     */
    private Service<Void> ThreadSearchRerchecheClientPersonne;

//TODO Methods for FXMLDocument
    public RechercherClientPersonneController() {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Client/RechercherClientPersonne.fxml"));
            fxmlLoader.setController(this);
            nodeFxml = fxmlLoader.load();

        } catch (IOException ex) {
            Logger.getLogger(RechercherClientPersonneController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        /*
         *   setItems de nombre de ligne
         */
        NbrLigne.setItems(cursors);
        // Runs before GestionSearchClientPersonne attaches its listener, so selecting "10" here
        // triggers no query at startup.
        NbrLigne.getSelectionModel().selectFirst();
        /*
         *   mapping every column to a property
         */
        codeclient.setCellValueFactory(new PropertyValueFactory<ListeClient, String>("code"));
        cin.setCellValueFactory(new PropertyValueFactory<ListeClient, Integer>("cin"));
        nomcomplet.setCellValueFactory(new PropertyValueFactory<ListeClient, String>("nomcomplet"));
        nom.setCellValueFactory(new PropertyValueFactory<ListeClient, String>("nom"));
        prenom.setCellValueFactory(new PropertyValueFactory<ListeClient, String>("prenom"));
        tele.setCellValueFactory(new PropertyValueFactory<ListeClient, String>("tele"));

        //Alignement centré des cellules de la colonne Action
        Action.setStyle("-fx-alignment: CENTER;");
        Action.getStyleClass().add("Center");

        ButtonSearchClientPersonne.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                SearchClientPersonne();
            }
        });
        // Enter pressed while focus is inside the pane bubbles up here and runs the same search as
        // the button.
        AnchoreClientPerson.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    SearchClientPersonne();
                }
            }
        });

        /*
         *   GestionSearchClientPersonne() contient les even de <<pagination>>
         */
        GestionSearchClientPersonne();

    }//initialize

    @FXML
    private void QuiterButtonAction(ActionEvent event) throws IOException {
        // Only hides the view; its node stays in the stack pane built by ShowDialg.
        AnchoreClientPerson.setVisible(false);
    }

    public void ShowDialg() { //Affichage  Rechercher Client
        StackPane Sp = new StackPane();
        Scene scene = new Scene(Sp);
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);

        // The shared parent is added first so it renders beneath this view, which is stacked on
        // top at the main content size.
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(this.nodeFxml);

        Stage stage = MyWindow.myStage;
        stage.setScene(scene);
        stage.show();

        // Marks the person radio as selected each time the view is shown.
        cltPersonne.setSelected(true);
    }
//TODO Methods for Searche Apply

    private void SearchClientPersonne() {
        ProgressBarClientPersonne.setVisible(true);
        // The button stays disabled until the succeeded or failed handler runs, which blocks
        // overlapping searches from the button.
        ButtonSearchClientPersonne.setDisable(true);
        ThreadSearchRerchecheClientPersonne = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // New criteria always restart at the first page.
                        position = 0;
                        actuellepage = 1;
                        String DateNaissance = "";
                        // LocalDate.toString gives an ISO yyyy-MM-dd string; with no date picked
                        // the criterion is passed as an empty string.
                        if (DatePickerNaissance.getValue() != null) {
                            DateNaissance = DatePickerNaissance.getValue().toString();
                        }
                        ObservableList<ListeClient> ListeCltPersonne = new ClientDB().SearchCltPersonneGestion(position, nbrligne, GestionClientcode.getText(), GestionClientcin.getText(),
                                GestionClientnomcomplet.getText(), GestionClientnom.getText(), GestionClientprenom.getText(), DateNaissance);
                        // The task runs off the FX thread, so the table is updated through
                        // runLater.
                        Platform.runLater(() -> TableViewListeClient.setItems(ListeCltPersonne));
                        // The count uses the same criteria as the page query, so the page total
                        // matches the rows that can be paged through.
                        totalcount = new ClientDB().nbrCltPersonneGestion(GestionClientcode.getText(), GestionClientcin.getText(),
                                GestionClientnomcomplet.getText(), GestionClientnom.getText(), GestionClientprenom.getText(), DateNaissance);

                        if (totalcount > 0) {
                            Platform.runLater(() -> ActuellePage.setText("1"));
                        } else {
                            // With no match the display reads page 0 of 0.
                            Platform.runLater(() -> ActuellePage.setText("0"));
                        }
                        // Ceiling division: 25 matches at 10 rows gives 2 remainder 5, so 3 pages;
                        // 20 gives exactly 2; 0 gives 0.
                        if ((totalcount % (nbrligne)) == 0) {
                            nbrpage = totalcount / (nbrligne);
                        } else {
                            nbrpage = (totalcount / (nbrligne)) + 1;
                        }
                        Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));

                        return null;
                    }

                };
            }
        };
        ThreadSearchRerchecheClientPersonne.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarClientPersonne.setVisible(false);
                ButtonSearchClientPersonne.setDisable(false);
                // Runs on the FX thread after the task has set totalcount.
                LabelCount.setText(totalcount.toString());
            }

        });
        // Reusing the success handler means a failed query still hides the progress bar and
        // re-enables the button; the label then shows whatever totalcount held.
        ThreadSearchRerchecheClientPersonne.setOnFailed(ThreadSearchRerchecheClientPersonne.getOnSucceeded());
        ThreadSearchRerchecheClientPersonne.start();

    }

    /**
     * Fetches one page at the given offset without recounting; it does not touch position or
     * actuellepage, which callers update themselves.
     */
    private void NextLastSearchClientPersonne(final Integer ParmPosition, final Integer ParamNbrligne) {
        ProgressBarClientPersonne.setVisible(true);
        ButtonSearchClientPersonne.setDisable(true);
        ThreadSearchRerchecheClientPersonne = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        String DateNaissance = "";
                        if (DatePickerNaissance.getValue() != null) {
                            DateNaissance = DatePickerNaissance.getValue().toString();
                        }
                        ObservableList<ListeClient> ListeCltPersonne = new ClientDB().SearchCltPersonneGestion(ParmPosition, ParamNbrligne,
                                GestionClientcode.getText(), GestionClientcin.getText(),
                                GestionClientnomcomplet.getText(), GestionClientnom.getText(), GestionClientprenom.getText(), DateNaissance);
                        Platform.runLater(() -> TableViewListeClient.setItems(ListeCltPersonne));

                        return null;
                    }

                };
            }
        };
        ThreadSearchRerchecheClientPersonne.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarClientPersonne.setVisible(false);
                ButtonSearchClientPersonne.setDisable(false);
            }
        });
        // As in SearchClientPersonne, failure releases the progress bar and button the same way as
        // success.
        ThreadSearchRerchecheClientPersonne.setOnFailed(ThreadSearchRerchecheClientPersonne.getOnSucceeded());
        ThreadSearchRerchecheClientPersonne.start();

    }
//TODO Methode Pagination

    private void GestionSearchClientPersonne() {
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue ov, Number value, Number new_value) {
                // new_value indexes cursors, so index 2 selects "20" and sets 20 rows per page.
                nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));
                if ((totalcount % (nbrligne)) == 0) {
                    nbrpage = totalcount / (nbrligne);
                } else {
                    nbrpage = (totalcount / (nbrligne)) + 1;
                }
                NbrPage.setText(Integer.toString(nbrpage));
                // Returns to the first page, because the old offset need not fall on a page
                // boundary of the new size.
                position = 0;
                ActuellePage.setText("1");
                actuellepage = 1;
                // Only the page is refetched; the total from the last full search is reused.
                NextLastSearchClientPersonne(position, nbrligne);
            }
        });
        /* Calcule du nombre de page*/
        if ((totalcount % (nbrligne)) == 0) {
            nbrpage = totalcount / (nbrligne);
        } else {
            nbrpage = (totalcount / (nbrligne)) + 1;
        }
        NbrPage.setText(Integer.toString(nbrpage));

        /* Action pour bouton suivant */
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Stops at the last page: on page 3 of 3 nothing happens.
                if (actuellepage < nbrpage) {
                    // The offset is updated before the query because the query receives it by
                    // value.
                    position = (position + nbrligne);
                    NextLastSearchClientPersonne(position, nbrligne);
                    actuellepage = actuellepage + 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        /* Action pour bouton précédent */
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Stops at the first page, so the offset never goes below 0.
                if (actuellepage > 1) {
                    position = (position - nbrligne);
                    NextLastSearchClientPersonne(position, nbrligne);
                    actuellepage = actuellepage - 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

        /* Action pour bouton avancer */
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps three pages only when more than three remain: on page 1 of 5, 4 < 5 moves
                // to page 4 at offset 3 * nbrligne; on page 2 of 5 nothing happens.
                if ((actuellepage + 3) < nbrpage) {
                    position = (position + 3 * nbrligne);
                    NextLastSearchClientPersonne(position, nbrligne);
                    actuellepage = actuellepage + 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        /* Action pour bouton retour */
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps back three pages only when the result stays above page 1: page 5 moves to
                // page 2, while page 4 stays put.
                if ((actuellepage - 3) > 1) {
                    position = (position - 3 * nbrligne);
                    NextLastSearchClientPersonne(position, nbrligne);
                    actuellepage = actuellepage - 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

    }
}
