/*
 * Shows a paged search over business clients. The constructor loads the view from FXML with this
 * object as its controller, and initialization binds the table columns, the page-size choice and
 * the search triggers. A search runs on a background Service. It fetches one page through
 * ClientEntrepriseDB using six text filters, then counts all matches to derive the page count. The
 * paging buttons and the page-size choice reuse the same filters but only refetch a page at a row
 * offset. The fields position, actuellepage, nbrligne, totalcount and nbrpage are shared by all
 * handlers and tasks, and after each move position equals (actuellepage - 1) * nbrligne.
 */
package Controllers.Client;

import Controllers.Traitement.MyWindow;

import Models.Client.ClientEntrepriseDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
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

public class RechercherClientEntrepriseController implements Initializable {

    @FXML
    public AnchorPane AnchoreClientEntre;
    /**
     * Root node produced by the FXML load in the constructor; Show stacks it over the main window
     * content. It stays null if loading failed.
     */
    public Node nodeFxmlEtr;
    @FXML
    private ProgressBar ProgressBarClientEntreprise;
    @FXML
    public RadioButton cltPer;
    @FXML
    public RadioButton cltEtr;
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
    @FXML
    private Button ButtonSearchClientEntreprise;
    @FXML
    private TextField RerchercheCodeEtr;
    @FXML
    private TextField RerchercheNomEtr;
    @FXML
    private TextField RerchercheGerantEtr;
    @FXML
    private TextField RerchercheMatriculeEtr;
    @FXML
    private TextField RerchercheAdresseEtr;
    @FXML
    private TextField RerchercheTelephoneEtr;

    @FXML
    private TableView<ListeClientEntreprise> TableViewListeClientEntreprise;

    @FXML
    private TableColumn<ListeClientEntreprise, String> TableColumnCodeClientEtr;

    @FXML
    private TableColumn<ListeClientEntreprise, String> TableColumnNomEntreprise;
    @FXML
    private TableColumn<ListeClientEntreprise, String> TableColumnGerant;

    @FXML
    private TableColumn<ListeClientEntreprise, String> TableColumnMatricule;

    @FXML
    private TableColumn<ListeClientEntreprise, String> TableColumnAdresse;

    @FXML
    private TableColumn<ListeClientEntreprise, Integer> TableColumnTelephone;

    @FXML
    public TableColumn<ListeClientEntreprise, String> TableColumnActionEtre;
    //les variables
    ObservableList cursors = FXCollections.observableArrayList("10", "15", "20");
    /**
     * Rows per page. It starts at 10 to match the first entry of cursors, which initialize selects
     * before the change listener is attached.
     */
    private Integer nbrligne = 10;
    private Integer totalcount = 0;
    private Integer nbrpage = 0;
    /**
     * One-based number of the page shown, kept in step with position by every paging handler.
     */
    private Integer actuellepage = 1;
    /**
     * Zero-based row offset of the current page, passed to the database query together with
     * nbrligne.
     */
    Integer position = 0;
    /**
     * Holds the most recently started search; each search or page move replaces it with a new
     * Service.
     */
    private Service<Void> ThreadSearchRechercheClientEntreprise;

    public RechercherClientEntrepriseController() {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Client/RechercherClientEntreprise.fxml"));
            fxmlLoader.setController(this);
            nodeFxmlEtr = (Node) fxmlLoader.load();
        } catch (IOException ex) {
            Logger.getLogger(RechercherClientEntrepriseController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // PropertyValueFactory resolves each name to a matching property or getter on
        // ListeClientEntreprise, so these strings must follow that class's accessor names.
        TableColumnCodeClientEtr.setCellValueFactory(new PropertyValueFactory<>("code"));
        TableColumnNomEntreprise.setCellValueFactory(new PropertyValueFactory<>("NomEntreprise"));
        TableColumnGerant.setCellValueFactory(new PropertyValueFactory<>("Gerant"));
        TableColumnMatricule.setCellValueFactory(new PropertyValueFactory<>("matricule"));
        TableColumnAdresse.setCellValueFactory(new PropertyValueFactory<>("Adresse"));
        TableColumnTelephone.setCellValueFactory(new PropertyValueFactory<>("Telephone"));
        TableColumnActionEtre.setStyle("-fx-alignment: CENTER;");
        TableColumnActionEtre.getStyleClass().add("Center");
        NbrLigne.setItems(cursors);
        // This first selection happens before GestionSearchClientEntreprise adds its listener, so
        // it changes no page size and fires no query.
        NbrLigne.getSelectionModel().selectFirst();
        ButtonSearchClientEntreprise.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                SearchClientEntreprise();
            }
        });
        // Key events bubble up from a focused text field to this pane, so pressing Enter in any
        // filter field starts a search.
        AnchoreClientEntre.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    SearchClientEntreprise();
                }
            }
        });
        // Must run after the ChoiceBox has its items, since the listener added there reads cursors
        // by the selected index.
        GestionSearchClientEntreprise();

    }

    /**
     * Only hides the pane; the node stays in the scene graph.
     */
    @FXML
    private void QuiterButtonAction(ActionEvent event) throws IOException {
        AnchoreClientEntre.setVisible(false);
    }

    //affichage de la fenetre Recherche Client Entreprise
    public void Show() {
        // Builds a new scene on each call, sized from MyWindow, with the shared main content at
        // the bottom of the stack and this view on top, then marks the business client radio
        // button as selected.
        StackPane Sp = new StackPane();
        Scene scene = new Scene(Sp);
        Sp.setPrefSize((double) MyWindow.PrincipalContentWidth, (double) MyWindow.PrincipalContentHeight);
        Stage stage = MyWindow.myStage;
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(nodeFxmlEtr);
        stage.setScene(scene);
        stage.show();
        cltEtr.setSelected(true);
    }

    /**
     * Starts a fresh search from page 1, showing the progress bar and disabling the search button
     * while the task runs.
     */
    private void SearchClientEntreprise() {
        ProgressBarClientEntreprise.setVisible(true);
        ButtonSearchClientEntreprise.setDisable(true);
        ThreadSearchRechercheClientEntreprise = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // Paging is reset before the query so the first page is fetched and later
                        // next or previous moves start from offset 0.
                        position = 0;
                        actuellepage = 1;
                        ObservableList<ListeClientEntreprise> ListeCltEntreprise = new ClientEntrepriseDB().SearchCltEntrepriseGestion(position, nbrligne,
                                RerchercheCodeEtr.getText(), RerchercheNomEtr.getText(), RerchercheGerantEtr.getText(), RerchercheMatriculeEtr.getText(), RerchercheAdresseEtr.getText(), RerchercheTelephoneEtr.getText());
                        // The task runs off the JavaFX thread, so every control update is posted
                        // with Platform.runLater. The table can therefore show the new page before
                        // the total count query has finished.
                        Platform.runLater(() -> TableViewListeClientEntreprise.setItems(ListeCltEntreprise));
                        totalcount = new ClientEntrepriseDB().nbrCltEntrepriseGestion(RerchercheCodeEtr.getText(),
                                RerchercheNomEtr.getText(), RerchercheGerantEtr.getText(), RerchercheMatriculeEtr.getText(), RerchercheAdresseEtr.getText(), RerchercheTelephoneEtr.getText());
                        // The page indicator reads 0 when nothing matched and 1 otherwise.
                        if (totalcount > 0) {
                            Platform.runLater(() -> ActuellePage.setText("1"));
                        } else {
                            Platform.runLater(() -> ActuellePage.setText("0"));
                        }
                        // Ceiling division: 23 matches at 10 rows give 23 % 10 = 3, so 23 / 10 + 1
                        // = 3 pages. 20 matches give exactly 2, and 0 matches give 0.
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
        // Runs on the JavaFX thread once the task completes; totalcount has been set by then, so
        // the label shows the new number of matches.
        ThreadSearchRechercheClientEntreprise.setOnSucceeded(
                new EventHandler<WorkerStateEvent>() {
                    @Override
                    public void handle(WorkerStateEvent event) {
                        ProgressBarClientEntreprise.setVisible(false);
                        ButtonSearchClientEntreprise.setDisable(false);
                        LabelCount.setText(totalcount.toString());
                    }
                }
        );
        // The same handler runs on failure, so the progress bar is hidden and the button
        // re-enabled. The label then shows whatever totalcount last held.
        ThreadSearchRechercheClientEntreprise.setOnFailed(ThreadSearchRechercheClientEntreprise.getOnSucceeded());
        ThreadSearchRechercheClientEntreprise.start();
    }

    /**
     * Fetches one page at the given offset with the current filter text and only replaces the
     * table rows. The count, the page labels and the paging fields are left to the caller.
     */
    private void NextLastSearchClientEntreprise(Integer ParmPosition, Integer ParamNbrligne) {
        ProgressBarClientEntreprise.setVisible(true);
        ButtonSearchClientEntreprise.setDisable(true);
        ThreadSearchRechercheClientEntreprise = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        ObservableList<ListeClientEntreprise> ListeCltEntreprise = new ClientEntrepriseDB().SearchCltEntrepriseGestion(ParmPosition, ParamNbrligne, RerchercheCodeEtr.getText(),
                                RerchercheNomEtr.getText(), RerchercheGerantEtr.getText(), RerchercheMatriculeEtr.getText(), RerchercheAdresseEtr.getText(), RerchercheTelephoneEtr.getText());
                        Platform.runLater(() -> TableViewListeClientEntreprise.setItems(ListeCltEntreprise));
                        return null;
                    }
                };
            }
        };
        ThreadSearchRechercheClientEntreprise.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarClientEntreprise.setVisible(false);
                ButtonSearchClientEntreprise.setDisable(false);
            }
        });
        ThreadSearchRechercheClientEntreprise.setOnFailed(ThreadSearchRechercheClientEntreprise.getOnSucceeded());
        ThreadSearchRechercheClientEntreprise.start();
    }

    /**
     * Attaches the page-size listener, computes the initial page count and installs the four
     * paging handlers. When this is called from initialize, totalcount is still 0, so the page
     * label starts at 0.
     */
    private void GestionSearchClientEntreprise() {
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue ov, Number value, Number new_value) {
                // The new index picks a string from cursors; for example, index 2 gives "20",
                // which is parsed to 20 rows per page.
                nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));
                // Recomputes the page count from the last total instead of querying again; with 23
                // matches and 20 rows that gives 2 pages.
                if (totalcount % nbrligne == 0) {
                    nbrpage = totalcount / nbrligne;
                } else {
                    nbrpage = totalcount / nbrligne + 1;
                }
                NbrPage.setText(Integer.toString(nbrpage));
                // Changing the size returns to the first page, since the old offset may not be a
                // multiple of the new size.
                position = 0;
                ActuellePage.setText("1");
                actuellepage = 1;
                NextLastSearchClientEntreprise(position, nbrligne);
            }
        });
        if (totalcount % nbrligne == 0) {
            nbrpage = totalcount / nbrligne;
        } else {
            nbrpage = totalcount / nbrligne + 1;
        }
        NbrPage.setText(Integer.toString(nbrpage));

        // Events
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Moves forward only while a later page exists, so on page 3 of 3 nothing happens.
                // The offset is advanced before the fetch so the query receives the new page's
                // offset.
                if (actuellepage < nbrpage) {
                    position = position + nbrligne;
                    NextLastSearchClientEntreprise(position, nbrligne);
                    actuellepage = actuellepage + 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Moves back one page; the guard keeps position from going below 0.
                if (actuellepage > 1) {
                    position = position - nbrligne;
                    NextLastSearchClientEntreprise(position, nbrligne);
                    actuellepage = actuellepage - 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps three pages forward only if the target lies strictly before the last page.
                // With 10 pages at 10 rows, page 6 goes to page 9 and the offset grows by 30,
                // while page 7 stays put because 10 < 10 fails.
                if (actuellepage + 3 < nbrpage) {
                    position = position + 3 * nbrligne;
                    NextLastSearchClientEntreprise(position, nbrligne);
                    actuellepage = (actuellepage + 3);
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps three pages back only if the target stays above page 1: page 5 goes to
                // page 2, while page 4 does not move.
                if (actuellepage - 3 > 1) {
                    position = position - 3 * nbrligne;
                    NextLastSearchClientEntreprise(position, nbrligne);
                    actuellepage = (actuellepage - 3);
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

    }

}
