/*
 * Builds a product search panel from an FXML view, using this object as its controller, and runs
 * paged product queries through ProduitDB on background Services that fill a table. SearchProduit
 * starts a new search at page one and recomputes the total count and page count.
 * NextLastSearchProduit fetches only one page at a given offset, using whatever is currently in
 * the filter fields. The pagination handlers and the background tasks share position,
 * actuellepage, nbrligne, totalcount and nbrpage. ButtonCell defines a row button that opens a
 * quote form for that row's product reference.
 */
package Controllers.Produit;

import Controllers.DevisClt.DevisAjouterController;
import Controllers.Traitement.MyWindow;

import Models.Categorie.CategorieDB;
import Models.Produit.Produit;
import Models.Produit.ProduitDB;
import Models.User.User;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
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
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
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
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.controlsfx.control.textfield.TextFields;

public class RechercherProduitController {

    @FXML
    public AnchorPane anchorpane;
    @FXML
    private ProgressBar ProgressBarProduit;
    @FXML
    private Button ButtonSearchProduit;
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
    private TextField GestionProduitReference;
    @FXML
    private TextField GestionProduitDesignation;
    @FXML
    private TextField GestionProduitCodeBarre;
    @FXML
    private TextField GestionProduitCategorie;
    @FXML
    private TableView<Produit> TableViewListeGestionProduit;
    @FXML
    private TableColumn<Produit, String> TabColReference;
    @FXML
    private TableColumn<Produit, String> TabColDesignaton;
    @FXML
    private TableColumn<Produit, String> TabColMarque;
    @FXML
    private TableColumn<Produit, String> TabColCategorie;
    @FXML
    private TableColumn<Produit, String> TabColPrixAchatTTC;
    @FXML
    private TableColumn<Produit, String> TabColPrixVenteTTC;
    @FXML
    private TableColumn<Produit, String> TabColQuantite;
    @FXML
    public TableColumn<Produit, String> TabColAction;
    @FXML
    private AnchorPane PaneStockNegaNon;
    @FXML
    private Text TextEnStock;
    @FXML
    private RadioButton StockNegaOui;
    @FXML
    private RadioButton StockNegaNon;
    public Node nodeFxml;
    /**
     * Filter passed to every ProduitDB query; a click on StockNegaOui sets it to false and a click
     * on StockNegaNon sets it to true, each followed by a new search.
     */
    private Boolean StockNegatif = false;
    /**
     * Page-size choices; the listener in GestionSearchProduit parses the selected entry with
     * Integer.parseInt, so every entry must be a numeric string.
     */
    ObservableList cursors = FXCollections.observableArrayList("10", "15", "20");
    /**
     * Rows per page; it starts at 10 to match the "10" entry that the constructor selects first.
     */
    private Integer nbrligne = 10;
    /**
     * Written by the background task in SearchProduit and read on the FX thread for the page math
     * and LabelCount.
     */
    private Integer totalcount = 0;
    private Integer nbrpage = 0;
    private Integer actuellepage = 1;
    /**
     * Row offset of the displayed page, kept in step with actuellepage by the handlers as
     * (actuellepage - 1) * nbrligne; with 10 rows per page, page 3 has position 20.
     */
    Integer position = 0;
    public static String refprod;
    public Object[] ArrayObjectDataSave = new Object[10];
    /**
     * Holds the most recent Service; each search or page move creates a new one and stores it
     * here.
     */
    private Service<Void> ThreadSearchRerchecheProduit;

    /**
     * TypePrixTTC picks the visible price column: true shows the sale price and hides the purchase
     * price, false does the opposite. It also decides whether the stock filter pane is shown.
     */
    public RechercherProduitController(Boolean TypePrixTTC) {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Produit/RechercherProduit.fxml"));
            // The controller must be set before load() so that the @FXML fields are injected; if
            // load() throws, the rest of the setup is skipped and nodeFxml stays null.
            fxmlLoader.setController(this);
            nodeFxml = (Node) fxmlLoader.load();
            NbrLigne.setItems(cursors);
            // Runs before GestionSearchProduit adds its listener, so this first selection does not
            // trigger a page fetch.
            NbrLigne.getSelectionModel().selectFirst();
            //******************Gestion list categories********************// 
            TextFields.bindAutoCompletion(GestionProduitCategorie, new CategorieDB().getListCategorie());
            //******************Gestion list Categories********************//   
            //******************Gestion Table Produit********************//             

            TabColReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
            TabColDesignaton.setCellValueFactory(new PropertyValueFactory<>("designation"));
            TabColMarque.setCellValueFactory(new PropertyValueFactory<>("marque"));
            TabColCategorie.setCellValueFactory(new PropertyValueFactory<>("categorie"));
            TabColPrixAchatTTC.setCellValueFactory(new PropertyValueFactory<>("prixachatttc"));
            TabColPrixAchatTTC.setStyle("-fx-alignment: CENTER;");
            TabColPrixAchatTTC.getStyleClass().add("Center");
            TabColPrixVenteTTC.setCellValueFactory(new PropertyValueFactory<>("prixventettc"));
            TabColPrixVenteTTC.setStyle("-fx-alignment: CENTER;");
            TabColPrixVenteTTC.getStyleClass().add("Center");
            // The sale-price column is shown when TypePrixTTC is true and the purchase-price
            // column otherwise; exactly one of the two is visible.
            if (TypePrixTTC) {
                TabColPrixVenteTTC.setVisible(true);
                TabColPrixAchatTTC.setVisible(false);
            } else {
                TabColPrixAchatTTC.setVisible(true);
                TabColPrixVenteTTC.setVisible(false);
            }
            TabColQuantite.setCellValueFactory(new PropertyValueFactory<>("quantite"));
            TabColQuantite.setStyle("-fx-alignment: CENTER;");
            TabColQuantite.getStyleClass().add("Center");
            TabColAction.setStyle("-fx-alignment: CENTER;");
            TabColAction.getStyleClass().add("Center");
            if (TypePrixTTC) {
                // In TTC mode the stock filter appears only when User.SotckNegatif is set; in the
                // other mode it always appears. In every other case its visibility is left as the
                // FXML defines it.
                if (User.SotckNegatif) {
                    PaneStockNegaNon.setVisible(true);
                    TextEnStock.setVisible(true);
                }
            } else {
                PaneStockNegaNon.setVisible(true);
                TextEnStock.setVisible(true);
            }

            // boutton pour gerer la valeur de la recherche stock negatif oui
            StockNegaOui.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent me) {
                    StockNegatif = false;
                    SearchProduit();
                }
            });
            // boutton pour gerer la valeur de la recherche stock negatif non
            StockNegaNon.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent me) {
                    StockNegatif = true;
                    SearchProduit();
                }
            });
            // boutton pour gerer la valeur de la recherche pour afficher la liste
            ButtonSearchProduit.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent me) {
                    SearchProduit();
                }
            });
            // touche Entree pour lancer la recherche
            anchorpane.setOnKeyPressed(new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent ke) {
                    if (ke.getCode().equals(KeyCode.ENTER)) {
                        SearchProduit();
                    }
                }
            });
            // Registers the page-size listener and the pagination handlers; totalcount is still 0
            // here, so the page count starts at 0.
            GestionSearchProduit();

        } catch (IOException ex) {
            Logger.getLogger(RechercherProduitController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void Show() {
        // Builds a new scene whose StackPane places this view over MyWindow.myParent, then
        // replaces the scene on the shared stage.
        StackPane Sp = new StackPane();
        Scene scene = new Scene(Sp);
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        Stage stage = MyWindow.myStage;
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(nodeFxml);
        stage.setScene(scene);
        stage.show();
    }

    /**
     * The Boolean item is never read; updateItem only uses whether the row is empty.
     */
    private class ButtonCell extends TableCell<Produit, Boolean> {

        final Button cellButton = new Button();

        ButtonCell() {

            cellButton.getStyleClass().add("btn-icon-primary");
            Image coffeeImage = new Image(getClass()
                    .getResourceAsStream("/Public/icon/iconaffecter.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
            //Action when the button is pressed
            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {
                    try {
                        // get the row's item
                        Produit currentPerson = (Produit) ButtonCell.this.getTableView().getItems().get(ButtonCell.this.getIndex());
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Devis/DevisAjouter.fxml"));                        
                        Parent devis =  (Parent) fxmlLoader.load();
                        DevisAjouterController devisajouter = fxmlLoader.<DevisAjouterController>getController();
                        // The reference is passed to the quote controller before MyWindow.Refresh
                        // displays the loaded view.
                        devisajouter.SetProduit(currentPerson.getReference());
                        MyWindow mywindows = new MyWindow();  
                        mywindows.Refresh(devis,3);                     
                    } catch (IOException ex) {
                        Logger.getLogger(RechercherProduitController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
        }

        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // Cells are reused as the table scrolls, so an empty row must clear its graphic;
            // otherwise a stale button would stay on a blank row.
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }

    // boutton Quiter pour fermer la fenetre de recherche
    @FXML
    private void QuiterButtonAction(ActionEvent event) throws IOException {
        // Only hides the panel; the view stays in the scene, and its fields and results are kept.
        anchorpane.setVisible(false);
    }

    //******************CHERCHER PRODUIT********************//
    private void SearchProduit() {

        // The progress bar stays visible and the button stays disabled until the Service succeeds
        // or fails; both outcomes run the same handler, so the UI is restored either way.
        ProgressBarProduit.setVisible(true);
        ButtonSearchProduit.setDisable(true);
        ThreadSearchRerchecheProduit = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // The reset to page one happens inside the task, so it takes effect on the
                        // worker thread just before the first page is queried.
                        position = 0;
                        actuellepage = 1;
                        ObservableList<Produit> ListeCltPersonne = new ProduitDB().SearchProduit(position, nbrligne, StockNegatif, GestionProduitReference.getText(), GestionProduitCategorie.getText(), GestionProduitCodeBarre.getText(), GestionProduitDesignation.getText());
                        // The three runLater calls run in the order they are posted on the FX
                        // thread, so the table is cleared and refreshed before the new list is
                        // set.
                        Platform.runLater(() -> TableViewListeGestionProduit.setItems(null));
                        Platform.runLater(() -> TableViewListeGestionProduit.refresh());
                        Platform.runLater(() -> TableViewListeGestionProduit.setItems(ListeCltPersonne));
                        // The count query uses the same filters as the page query, so the total
                        // and the displayed rows describe the same result set.
                        totalcount = new ProduitDB().nbrSearchProduit(StockNegatif, GestionProduitReference.getText(), GestionProduitCategorie.getText(), GestionProduitCodeBarre.getText(), GestionProduitDesignation.getText());
                        if (totalcount > 0) {
                            Platform.runLater(() -> ActuellePage.setText("1"));
                        } else {
                            Platform.runLater(() -> ActuellePage.setText("0"));
                        }
                        // Rounds the page count up: 25 rows at 10 per page give 25 % 10 = 5, so 2
                        // + 1 = 3 pages; 20 rows give exactly 2; 0 rows give 0 pages, and the page
                        // label shows "0".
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
        ThreadSearchRerchecheProduit.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarProduit.setVisible(false);
                ButtonSearchProduit.setDisable(false);
                // Runs on the FX thread after call() has returned, so totalcount already holds the
                // new count.
                LabelCount.setText(totalcount.toString());
            }
        });
        // The failure handler is the same as the success handler, so the UI is re-enabled even
        // when the query throws.
        ThreadSearchRerchecheProduit.setOnFailed(ThreadSearchRerchecheProduit.getOnSucceeded());
        ThreadSearchRerchecheProduit.start();

    }
    //*******************FERMETURE CHERCHER PRODUIT*****************///

    //*******************GESTION NEXT AND LAST*****************///
    private void NextLastSearchProduit(Integer ParmPosition, Integer ParamNbrligne) {
        ProgressBarProduit.setVisible(true);
        ButtonSearchProduit.setDisable(true);
        ThreadSearchRerchecheProduit = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        ObservableList<Produit> ListeCltPersonne = new ProduitDB().SearchProduit(ParmPosition, ParamNbrligne, StockNegatif, GestionProduitReference.getText(), GestionProduitCategorie.getText(), GestionProduitCodeBarre.getText(), GestionProduitDesignation.getText());
                        Platform.runLater(() -> TableViewListeGestionProduit.setItems(ListeCltPersonne));
                        return null;
                    }
                };
            }
        };
        ThreadSearchRerchecheProduit.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarProduit.setVisible(false);
                ButtonSearchProduit.setDisable(false);
            }
        });
        ThreadSearchRerchecheProduit.setOnFailed(ThreadSearchRerchecheProduit.getOnSucceeded());
        ThreadSearchRerchecheProduit.start();

    }

    private void GestionSearchProduit() {

        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {

            @Override
            public void changed(ObservableValue ov, Number value, Number new_value) {
                // new_value is the index into cursors; choosing "20" (index 2) sets nbrligne to
                // 20, and with 25 results the page count becomes 2. The view then returns to page
                // 1 and fetches it.
                nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));
                if (totalcount % nbrligne == 0) {
                    nbrpage = totalcount / nbrligne;
                } else {
                    nbrpage = totalcount / nbrligne + 1;
                }
                NbrPage.setText(Integer.toString(nbrpage));
                position = 0;
                ActuellePage.setText("1");
                actuellepage = 1;
                NextLastSearchProduit(position, nbrligne);
            }
        });
        /*PAGINATION*/
        if (totalcount % nbrligne == 0) {
            nbrpage = totalcount / nbrligne;
        } else {
            nbrpage = totalcount / nbrligne + 1;
        }
        NbrPage.setText(Integer.toString(nbrpage));
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Moves forward one page only while pages remain; from page 2 of 3 with 10 rows,
                // position goes from 10 to 20 and the label shows 3. The label changes right away
                // while the fetch runs in the background.
                if (actuellepage < nbrpage) {
                    position = position + nbrligne;
                    NextLastSearchProduit(position, nbrligne);
                    actuellepage = actuellepage + 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Moves back one page, but never below page 1, so position never goes negative.
                if (actuellepage > 1) {
                    position = position - nbrligne;
                    NextLastSearchProduit(position, nbrligne);
                    actuellepage = actuellepage - 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps three pages only when the target is strictly before the last page: from
                // page 1 of 5 it moves to page 4, while from page 2 of 5 it does nothing.
                if (actuellepage + 3 < nbrpage) {
                    position = position + 3 * nbrligne;
                    NextLastSearchProduit(position, nbrligne);
                    actuellepage = actuellepage + 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps back three pages only when it lands on page 2 or later: from page 5 it
                // moves to page 2, while from page 4 it does nothing.
                if (actuellepage - 3 > 1) {
                    position = position - 3 * nbrligne;
                    NextLastSearchProduit(position, nbrligne);
                    actuellepage = actuellepage - 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        /*PAGINATION*/
    }
    //*******************FERMETURE NEXT AND LAST*****************///

}
