/*
 * Drives a product management screen: a paged, filterable table of products, with buttons that
 * swap the central pane for an add or edit view. Searches run on background JavaFX Services that
 * query ProduitDB with the four filter fields and hand the resulting list back to the table on the
 * FX thread. A full search recounts the matching rows and derives the page count. The paging
 * handlers only fetch a different slice, using the shared position, page size and current page
 * fields. Category suggestions are loaded once at start-up for the category filter, and each
 * background load replaces the single ThreadSearchProduit field with a fresh Service.
 */
package Controllers.Produit;

import Models.Categorie.CategorieDB;
import Models.Produit.Produit;
import Models.Produit.ProduitDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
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

import org.controlsfx.control.textfield.TextFields;

public class GestionProduitController implements Initializable {
    @FXML private Button addProduit, ButtonSearchProduit; 
    @FXML private Label LabelCount; 
    @FXML private ChoiceBox NbrLigne;
    @FXML private AnchorPane AnchorPaneGestionClt, ListerPages;
    @FXML private ProgressBar ProgressBarProduit;
    @FXML private Text ActuellePage, NbrPage;
    @FXML private Group nextgroupe, avancergroupe, lastgroupe, retourgroupe;
    @FXML private AnchorPane AnchorPaneProduit;
    /**
     * Filter inputs read by every query, always passed in the order reference, category, barcode,
     * designation.
     */
    @FXML private TextField GestionProduitReference, GestionProduitCodeBarre, GestionProduitCategorie,
                            GestionProduitDesignation;
    @FXML private TableView<Produit> TableViewListeGestionProduit;
    @FXML private TableColumn<Produit, String> TabColReference, TabColDesignation, TabColMarque, TabColCategorie, 
                                                TabColPrixTTC, TabColQuantite;
    @FXML private TableColumn<Produit, Boolean> TabColAction;
    /**
     * Holds whichever background Service was started last; getCategorie, SearchProduit and
     * NextLastSearchProduit each replace it with a new Service before starting it, so the handlers
     * attached to it belong only to that run.
     */
    private Service<Void> ThreadSearchProduit;
    /**
     * Page-size choices shown in NbrLigne; the selection listener parses the chosen string back
     * into nbrligne, so the entries must stay numeric.
     */
    ObservableList cursors = FXCollections.<String>observableArrayList("10", "15", "20");
    /**
     * Paging state: nbrligne is the rows per page, totalcount the rows matching the last full
     * search, nbrpage is derived from both, and actuellepage is the 1-based page number shown in
     * ActuellePage.
     */
    private Integer nbrligne = 10, totalcount = 0, nbrpage = 0, actuellepage = 1;
    /**
     * Zero-based row offset of the first displayed product; it moves by nbrligne, or three times
     * that, as pages change, and returns to 0 on every new search or page-size change.
     */
    Integer position = 0;
    /**
     * Reference of the product chosen for editing, written just before ModifierProduit.fxml is
     * loaded by either the double-click handler or an edit button.
     */
    public static String refprod;
    ProduitDB ProdDB = new ProduitDB();
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Starts the background category load first, so its suggestions can arrive while the rest
        // of the screen is being wired.
        getCategorie();
        // Selecting the first entry here happens before GestionSearchProduit adds its selection
        // listener, so it does not trigger a page load.
        NbrLigne.setItems(cursors); NbrLigne.getSelectionModel().selectFirst();
        
        AjouterProduit();
        
        TabColReference.setCellValueFactory(new PropertyValueFactory<Produit,String>("reference"));
        TabColDesignation.setCellValueFactory(new PropertyValueFactory<Produit,String>("designation"));
        TabColMarque.setCellValueFactory(new PropertyValueFactory<Produit,String>("marque"));
        TabColCategorie.setCellValueFactory(new PropertyValueFactory<Produit,String>("categorie"));
        TabColPrixTTC.setCellValueFactory(new PropertyValueFactory<Produit,String>("prixventettc"));
        TabColQuantite.setCellValueFactory(new PropertyValueFactory<Produit,String>("quantite"));
        TabColQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");
        // TabCol Action :
        TabColAction.setSortable(true);
        TabColAction.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColAction.getStyleClass().add("Center");
        // Each non-null row gets the value true, which only marks the cell as occupied; the button
        // itself comes from ButtonCell.
        TabColAction.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Produit, Boolean>, ObservableValue<Boolean>>() {
            @Override public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Produit, Boolean> cellData) {
                return new SimpleBooleanProperty(cellData.getValue() != null);
            }
        });
        TabColAction.setCellFactory(new Callback<TableColumn<Produit, Boolean>, TableCell<Produit, Boolean>>() {
            @Override public TableCell<Produit, Boolean> call(TableColumn<Produit, Boolean> column) {
                return new ButtonCell();
            }
        });
        
        TableViewListeGestionProduit.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override public void handle(MouseEvent event) {
                // Requires a double click and a real selection; getSelectedIndex returns -1 when
                // nothing is selected, and getSelectedItem would then be null.
                if (event.getClickCount() > 1 && TableViewListeGestionProduit.getSelectionModel().getSelectedIndex() >= 0) {
                    refprod = TableViewListeGestionProduit.getSelectionModel().getSelectedItem().getReference();   
                    // The table pane's children are cleared and replaced by the edit view, so the
                    // list stays hidden until something reloads that pane.
                    AnchorPaneProduit.getChildren().clear();
                   try {
                        // A new FXMLLoader per click builds a fresh edit view and controller each
                        // time.
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Produit/ModifierProduit.fxml"));
                        Parent root = fxmlLoader.load();
                        AnchorPaneProduit.getChildren().add(root);
                    } catch (IOException ex) {
                        Logger.getLogger(GestionProduitController.class.getName()).log(Level.SEVERE, null, ex);
                    } 
                }
            }
        });
        
        // Wires the page-size and navigation handlers; at this point totalcount is still 0.
        GestionSearchProduit();
        
        // The search button and the Enter key below both run the same full search.
        ButtonSearchProduit.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override public void handle(MouseEvent me) {
                SearchProduit();
            }
        });
        
        // Enter pressed while the key event reaches this pane reruns the full search.
        AnchorPaneProduit.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)){
                    SearchProduit();
                }
            }
        });
    }
    
    /* START : GET Categorie :*/
    private void getCategorie() {
        // The progress bar stays visible until the load succeeds, because only onSucceeded hides
        // it.
        ProgressBarProduit.setVisible(true);
        ThreadSearchProduit = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        ArrayList<String> ListCategorie = new CategorieDB().getListCategorie();
                        // The category list is fetched off the FX thread, but autocompletion is
                        // bound through runLater because it touches a UI control.
                        Platform.runLater(() -> TextFields.bindAutoCompletion(GestionProduitCategorie, ListCategorie));
                        return null;
                    }
                };
            }
        };
        ThreadSearchProduit.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarProduit.setVisible(false);
            }
        });
        ThreadSearchProduit.start();
    }
/* END : GET categorie */
    
/* START : AjouterProduit */
    private void AjouterProduit() {
        // Styles the add button, gives it an icon and makes it replace the pane's content with the
        // add-product view; the pane is cleared before loading, so a load error leaves it empty
        // apart from the log entry.
        addProduit.getStyleClass().add("btn-success");
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconadd.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        addProduit.setGraphic(buttonGraphic);
        addProduit.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {
                    AnchorPaneProduit.getChildren().clear();
                    AnchorPaneProduit.getChildren().add((Node)FXMLLoader.load(getClass().getResource("/Views/Produit/AjouterProduit.fxml")));
                } catch (IOException ex) {
                    Logger.getLogger(GestionProduitController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }
    //AjouterProduit
    
    /* START : Table View Produit : Button Modifier Produit */
    private class ButtonCell extends TableCell<Produit, Boolean> {
        /**
         * One edit button per cell instance; the table reuses cells, so the handler looks up the
         * row at click time instead of capturing a product.
         */
        final Button cellButton = new Button();
        ButtonCell() {
            cellButton.getStyleClass().add("btn-icon-primary");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconedit.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
            cellButton.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                @Override public void handle(javafx.event.ActionEvent t) {
                    // getIndex gives the row this cell currently displays, and the product is read
                    // from the table's items at that index.
                    Produit currentPerson = (Produit) ButtonCell.this.getTableView().getItems().get(ButtonCell.this.getIndex());
                    refprod = currentPerson.getReference(); 
                    AnchorPaneProduit.getChildren().clear();
                    try {
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Produit/ModifierProduit.fxml"));
                        Parent root = fxmlLoader.load();
                        AnchorPaneProduit.getChildren().add(root);
                    } catch (IOException ex) {
                        Logger.getLogger(GestionProduitController.class.getName()).log(Level.SEVERE, null, ex);
                    } 
                }
            });
        }
        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // Empty rows, including padding rows below the data, show no button.
            if (!empty){
                setGraphic(cellButton);
            }else{
                setGraphic(null);
            }
        }
    }
/* END : Modifier produit */
    
/* START : Search */
    private void getCategorieProduitOnclick() {
        GestionProduitCategorie.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override public void handle(KeyEvent ke) {
                if (totalcount < 10) {
                    ListerPages.setVisible(false);
                } else {
                    ListerPages.setVisible(true);
                }
                SearchProduit();
            }
        });
        GestionProduitCategorie.textProperty().addListener(new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                SearchProduit();
            }
        });
    }
    
    /**
     * Full search: resets to the first page, fetches the first nbrligne matches for the four
     * filter fields, then counts all matches to rebuild the page count.
     */
    private void SearchProduit() {
        ProgressBarProduit.setVisible(true);
        // Disabling the search button keeps another search from starting while this one runs; both
        // success and failure re-enable it.
        ButtonSearchProduit.setDisable(true);
        ThreadSearchProduit = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // The reset happens inside the task, so navigation after the search starts
                        // again from offset 0 and page 1.
                        position = 0; actuellepage = 1;
                        // Positional arguments are offset, limit, a true flag, then the reference,
                        // category, barcode and designation filters; NextLastSearchProduit passes
                        // the same order.
                        ObservableList<Produit> ListProduits = new ProduitDB().SearchProduit(position, nbrligne, true, 
                                GestionProduitReference.getText(), GestionProduitCategorie.getText(), 
                                    GestionProduitCodeBarre.getText(), GestionProduitDesignation.getText());
                        Platform.runLater(() -> TableViewListeGestionProduit.setItems(ListProduits));
                        totalcount = new ProduitDB().nbrSearchProduit(true, GestionProduitReference.getText(), 
                                GestionProduitCategorie.getText(), GestionProduitCodeBarre.getText(), GestionProduitDesignation.getText());
                        // The page indicator shows 0 when nothing matches, otherwise 1.
                        if (totalcount > 0){
                            Platform.runLater(() -> ActuellePage.setText("1"));
                        } else {
                            Platform.runLater(() -> ActuellePage.setText("0"));
                        }
                        // Ceiling division for the page count: with 23 matches and 10 rows per
                        // page, 23 % 10 is 3, so nbrpage is 2 + 1 = 3; with 20 matches it is
                        // exactly 2, and with 0 matches it is 0.
                        if (totalcount%nbrligne == 0){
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
        ThreadSearchProduit.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarProduit.setVisible(false);
                ButtonSearchProduit.setDisable(false);
                // The count label is written on the FX thread once the task has set totalcount.
                LabelCount.setText(totalcount.toString());
            }
        });
        // Failure reuses the success handler, so the progress bar hides and the button comes back
        // even when the query throws; the count label then shows whatever totalcount holds.
        ThreadSearchProduit.setOnFailed(ThreadSearchProduit.getOnSucceeded());
        ThreadSearchProduit.start();
    }
    
    /**
     * Fetches one page at the given offset and size without recounting, so totalcount, nbrpage and
     * the page label are left for the caller to maintain.
     */
    private void NextLastSearchProduit(final Integer ParmPosition, final Integer ParamNbrligne) {
        ProgressBarProduit.setVisible(true);
        ButtonSearchProduit.setDisable(true);
        ThreadSearchProduit = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        ObservableList<Produit> ListProduits = new ProduitDB().SearchProduit(ParmPosition, ParamNbrligne, true, 
                                GestionProduitReference.getText(), GestionProduitCategorie.getText(), 
                                    GestionProduitCodeBarre.getText(), GestionProduitDesignation.getText());
                        Platform.runLater(() -> TableViewListeGestionProduit.setItems(ListProduits));
                        return null;
                    }
                };
            }
        };
        ThreadSearchProduit.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarProduit.setVisible(false);
                ButtonSearchProduit.setDisable(false);
            }
        });
        // As in SearchProduit, a failed page load still hides the progress bar and re-enables the
        // search button.
        ThreadSearchProduit.setOnFailed(ThreadSearchProduit.getOnSucceeded());
        ThreadSearchProduit.start();
    }
    
    /**
     * Installs the paging controls; each handler updates position and actuellepage itself, then
     * calls NextLastSearchProduit with the new offset.
     */
    private void GestionSearchProduit() {
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override public void changed(ObservableValue ov, Number value, Number new_value) {
                // The new index selects an entry of cursors; for example, index 1 gives "15" and
                // nbrligne 15.
                nbrligne = Integer.parseInt(cursors.get(new_value.intValue()).toString());
                // The page count is recomputed from the existing totalcount with the new size; for
                // example, 23 matches at 15 per page gives 1 + 1 = 2 pages.
                if (totalcount%nbrligne == 0) {
                    nbrpage = totalcount / nbrligne;
                } else {
                    nbrpage = totalcount / nbrligne + 1;
                }
                NbrPage.setText(Integer.toString(nbrpage));
                // Changing the size returns to the first page, since the old offset may not fall
                // on a page boundary of the new size.
                position = 0; ActuellePage.setText("1"); actuellepage = 1;
                NextLastSearchProduit(position, nbrligne);
            }
        });
        
        // Runs once during initialize with totalcount still 0, so nbrpage starts at 0 and none of
        // the four navigation conditions below holds until a search sets the count.
        if (totalcount%nbrligne == 0) {
            nbrpage = totalcount / nbrligne;
        } else {
            nbrpage = totalcount / nbrligne + 1;
        }
        NbrPage.setText(Integer.toString(nbrpage));
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override public void handle(MouseEvent event) {
                // Moves one page forward only while pages remain: on page 2 of 3 with 10 rows,
                // position goes from 10 to 20 and the label shows 3.
                if (actuellepage < nbrpage) {
                    position = position + nbrligne;
                    NextLastSearchProduit(position, nbrligne);
                    actuellepage = actuellepage + 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override public void handle(MouseEvent event) {
                // Moves one page back, never below page 1, subtracting nbrligne from the offset.
                if (actuellepage > 1) {
                    position = position - nbrligne;
                    NextLastSearchProduit(position, nbrligne);
                    actuellepage = actuellepage - 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override public void handle(MouseEvent event) {
                // Jumps three pages forward only when the result stays strictly below the page
                // count: on page 1 of 5, 4 < 5, so it moves to page 4 with position 0 + 3 × 10 =
                // 30; on page 2 of 5 it does nothing.
                if (actuellepage + 3 < nbrpage) {
                    position = position + 3 * nbrligne;
                    NextLastSearchProduit(position, nbrligne);
                    actuellepage = actuellepage + 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override public void handle(MouseEvent event) {
                // Jumps three pages back only when the result stays above page 1: from page 5 it
                // lands on page 2, while from page 4 it does nothing.
                if (actuellepage - 3 > 1) {
                    position = position - 3 * nbrligne;
                    NextLastSearchProduit(position, nbrligne);
                    actuellepage = actuellepage - 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
    }
}
/* END : SEARCH */
