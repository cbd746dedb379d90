/*
 * Drives the screen for recording an incoming stock receipt: the user searches for products,
 * collects them with quantities into a receipt list and saves the list against a source location.
 * Key-release handlers on the search fields copy their text into shared filter fields and, on
 * Enter, call SearchProduit, which runs the query off the FX thread and fills the search table.
 * Each search row's button copies its product into the shared list data, raising the quantity when
 * that reference is already listed, and each receipt row's button removes its line.
 * CreerBonEnterButtonAction validates the header and the list, opens a confirmation dialog, and on
 * OK saves everything and replaces the pane with the detail view.
 */
package Controllers.Stock;

import Controllers.Dialog.MessageControle;
import Controllers.Dialog.ShowDialog;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.Categorie.CategorieDB;
import Models.Stock.BonEntree;
import Models.Stock.BondeEntrerDB;
import Models.Stock.StockDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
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
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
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

public class BondeEntrerController implements Initializable {

    @FXML
    private AnchorPane AnchorPaneBondentree;
    @FXML
    private ProgressBar ProgressBarStockBonEnter;
    
    @FXML
    private Text LocalRecepteur;
    @FXML
    private ComboBox ComboLocale;
    @FXML
    private DatePicker DateBE;
    @FXML
    private TextField TextFieldCategorie;
    @FXML
    private TextField CodeBE;
    @FXML
    private TextField BonEnteeTransporteur;
    @FXML
    private TextField ReferenceBE;
    @FXML
    private TextField DesignatonBE;
    @FXML
    private TextField TextFieldCodeBarre;
    
    @FXML
    private TableView<ListProduitRech> TableViewListeProduitRechercher;
    @FXML
    private TableColumn<ListProduitRech, String> TabColRechReference;
    @FXML
    private TableColumn<ListProduitRech, String> TabColRechDesignaton;
    @FXML
    private TableColumn<ListProduitRech, String> TabColRechMarque;
    @FXML
    private TableColumn<ListProduitRech, String> TabColRechCategorie;
    @FXML
    private TableColumn<ListProduitRech, String> TabColRechPrixTTC;
    @FXML
    private TableColumn<ListProduitRech, String> TabColRechTVA;
    @FXML
    private TableColumn<ListProduitRech, Boolean> TabColRechAddAction;
   
    
    @FXML
    private TableView<ListProduitBon> TableViewListeProduitBE;
    @FXML
    private TableColumn<ListProduitBon, String> TabColBEReference;
    @FXML
    private TableColumn<ListProduitBon, String> TabColBEDesignaton;
    @FXML
    private TableColumn<ListProduitBon, String> TabColBEMarque;
    @FXML
    private TableColumn<ListProduitBon, String> TabColBECategorie;
    @FXML
    private TableColumn<ListProduitBon, String> TabColBEPrixTTC;
     @FXML
    private TableColumn<ListProduitBon, String> TabColBEQuantiteTTC;
    @FXML
    private TableColumn<ListProduitBon, String> TabColBETVA;
    @FXML
    private TableColumn<ListProduitBon, Boolean> TabColBEAddAction;

    /**
     * Holds the background Service started most recently; setCategorie and SearchProduit both
     * assign it, so each start replaces the reference to the one before.
     */
    private Service<Void> ThreadSearchCategorie;
/**
 * The receipt's product lines. It becomes the receipt table's item list, the delete buttons remove
 * from it, the confirmation dialog receives it and addBonEntrer saves it, so all of these work on
 * the same entries.
 */
ObservableList<ListProduitBon> data = FXCollections.observableArrayList();
        BondeEntrerDB bonentrer = new BondeEntrerDB();
    StockDB stockdb = new StockDB();
    /**
     * Search filters read by SearchProduit's background task; the key handlers refresh them from
     * the text fields just before a search starts. categorie changes only on Enter in the category
     * field, so a category entered earlier still filters later searches started from the other
     * fields.
     */
    String categorie = "", Reference = "", designaton = "", Codebarre = "";
    
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The receiving location comes from the system parameter and the source location is chosen
        // in ComboLocale; the date starts at today so a save always has a date to convert unless
        // the user clears it.
        LocalRecepteur.setText(ParametreSystem.NomLocalPC);
        DateBE.setValue(LocalDate.now());
        // Reloads the location list from the database on every click so the choices follow current
        // data, and removes the red border left by a failed save attempt.
        ComboLocale.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                ComboLocale.setStyle("-fx-border-color:#cfcfcf;");
                ComboLocale.getItems().clear();
                ComboLocale.getItems().addAll(stockdb.getListLocal());
            }
        });

        // Category loading starts in the background before the tables are set up; autocompletion
        // becomes available once that task posts its result back.
        setCategorie();
        //++++++++++++++Liste Produit recherche dans la table View++++++++++++++
        TableViewListeProduitBE.setEditable(true);
        // PropertyValueFactory looks up each property by name on ListProduitRech, so these strings
        // must match its getters; a name that does not match leaves the column blank instead of
        // failing.
        TabColRechReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
        TabColRechDesignaton.setCellValueFactory(new PropertyValueFactory<>("designaton"));
        TabColRechMarque.setCellValueFactory(new PropertyValueFactory<>("marque"));
        TabColRechCategorie.setCellValueFactory(new PropertyValueFactory<>("categorie"));
        TabColRechPrixTTC.setCellValueFactory(new PropertyValueFactory<>("prixttc"));
        TabColRechPrixTTC.setStyle("-fx-alignment: CENTER_RIGHT; -fx-font-weight:bold;");
        TabColRechTVA.setCellValueFactory(new PropertyValueFactory<>("TVA"));
        TabColRechTVA.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold;");
                
              TabColRechAddAction.setSortable(true);
        TabColRechAddAction.setStyle("-fx-alignment: CENTER;");
        // The value is true for every row that holds an item; the cell never reads it and decides
        // whether to show its button from the empty flag in updateItem.
        TabColRechAddAction.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ListProduitRech, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ListProduitRech, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }
        });
        // Each visible cell gets its own ButtonCell, whose button adds that row's product to the
        // receipt.
        TabColRechAddAction.setCellFactory(
                new Callback<TableColumn<ListProduitRech, Boolean>, TableCell<ListProduitRech, Boolean>>() {
                    @Override
                    public TableCell<ListProduitRech, Boolean> call(TableColumn<ListProduitRech, Boolean> personBooleanTableColumn) {
                        return new ButtonCell();
                    }

                });
//++++++++++++++Liste Produit  du Bon d'entrer table View++++++++++++++
   
        TabColBEReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
              TabColBEDesignaton.setCellValueFactory(new PropertyValueFactory<>("designaton"));
        TabColBEMarque.setCellValueFactory(new PropertyValueFactory<>("marque"));
        TabColBECategorie.setCellValueFactory(new PropertyValueFactory<>("categorie"));
        TabColBEPrixTTC.setCellValueFactory(new PropertyValueFactory<>("prixttc"));
 TabColBEPrixTTC.setStyle("-fx-alignment: CENTER_RIGHT; -fx-font-weight:bold; -fx-font-size: 9pt;");
          TabColBETVA.setCellValueFactory(new PropertyValueFactory<>("tva"));
        TabColBETVA.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
         // Quantity is kept as a String and edited in a plain text-field cell; editing works
         // because the receipt table was made editable at the top of this method.
         TabColBEQuantiteTTC.setCellValueFactory(new PropertyValueFactory<>("quantite"));
      TabColBEQuantiteTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColBEQuantiteTTC.setCellFactory(TextFieldTableCell.forTableColumn());
        // The typed text is kept only if it parses as an int above zero. For example "5" is
        // stored; "0" and "-2" fail the d <= 0 test, while "abc" and "2.5" throw
        // NumberFormatException, and in each of those cases the old value is written back.
        TabColBEQuantiteTTC.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<ListProduitBon, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListProduitBon, String> t) {
                String NewQuantite = t.getNewValue();
                String OldQuantite = t.getOldValue();
                
                try {
                    double d = Integer.parseInt(NewQuantite);
                    if (d <= 0) {
                      t.getTableView().getItems().get(t.getTablePosition().getRow()).setQuantite(OldQuantite);
                    }else{
                      t.getTableView().getItems().get(t.getTablePosition().getRow()).setQuantite(NewQuantite);
                    }
                } catch (NumberFormatException nfe) {
                      t.getTableView().getItems().get(t.getTablePosition().getRow()).setQuantite(OldQuantite);
                }
//                rafraichir la vue de data dans table View
                t.getTableColumn().setVisible(false);
                // Together with the hide just above, this makes the column's cells rebuild from
                // their items, so a rejected entry shows the old quantity again instead of the
                // typed text.
                t.getTableColumn().setVisible(true);
            }
        });
        
        TextField TextQuantiteTTC = new TextField();
        TextQuantiteTTC.setPromptText("quantite");
        TextQuantiteTTC.setMaxWidth(TabColBEQuantiteTTC.getPrefWidth());
       
              TabColBEAddAction.setSortable(true);
        TabColBEAddAction.setStyle("-fx-alignment: CENTER;");
        TabColBEAddAction.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ListProduitBon, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ListProduitBon, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }
        });
        // ButtonCellBE gives each receipt row a delete button.
        TabColBEAddAction.setCellFactory(
                new Callback<TableColumn<ListProduitBon, Boolean>, TableCell<ListProduitBon, Boolean>>() {
                    @Override
                    public TableCell<ListProduitBon, Boolean> call(TableColumn<ListProduitBon, Boolean> personBooleanTableColumn) {
                        return new ButtonCellBE();
                    }

                });
        KeyEventProduit();
    }
    
       /**
        * Runs the product query on a background thread using the current four filters, so the
        * screen stays responsive while the database is read. The progress bar is shown first and
        * hidden by the succeeded handler.
        */
       private void SearchProduit() {
        ProgressBarStockBonEnter.setVisible(true);
        ThreadSearchCategorie = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // Reads the shared filter fields when the task runs; the key handlers set
                        // them on the FX thread just before start is called.
                        ObservableList<ListProduitRech> ListProduits = bonentrer.getdataProdBE(Reference, designaton, Codebarre, categorie);
                        // JavaFX controls may only be changed on the application thread, so the
                        // result list is passed to the table through Platform.runLater.
                        Platform.runLater(() -> TableViewListeProduitRechercher.setItems(ListProduits));
                        return null;
                    }
                };
            }
        };
        ThreadSearchCategorie.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarStockBonEnter.setVisible(false);
            }
        });
        // A new Service is built for each search, so start always runs on a fresh instance; a
        // Service can only be started from its READY state.
        ThreadSearchCategorie.start();
    }
    
    /**
     * Fetches all category names in the background, then on the FX thread attaches ControlsFX
     * autocompletion to the category field so typing suggests matching names. Within this class it
     * is called only from initialize, so the suggestions are the categories present when the
     * screen opened.
     */
    private void setCategorie() {
        ProgressBarStockBonEnter.setVisible(true);
        ThreadSearchCategorie = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        ArrayList<String> ListCategorie = new CategorieDB().getListCategorie();
                        Platform.runLater(() -> TextFields.bindAutoCompletion(TextFieldCategorie,ListCategorie));
                        return null;
                    }
                };
            }
        };
        ThreadSearchCategorie.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarStockBonEnter.setVisible(false);
           
            }
        });
        ThreadSearchCategorie.start();
    }
        /**
         * Cell for the search table's action column: its button turns its row's product into a
         * receipt line with quantity "1", or merges it into an existing line with the same
         * reference.
         */
        private class ButtonCell extends TableCell<ListProduitRech, Boolean> {

        final Button cellButton = new Button();

        ButtonCell() {
            cellButton.getStyleClass().add("btn-icon-primary");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    // getIndex is this cell's row, so the product taken is the one on the clicked
                    // button's row.
                    ListProduitRech ListProRech = (ListProduitRech) getTableView().getItems().get(getIndex());
                    ListProduitBon listbrodbe = new ListProduitBon(ListProRech.getReference(), ListProRech.getDesignaton(), ListProRech.getMarque(), ListProRech.getCategorie(), ListProRech.getPrixttc(), "1", ListProRech.getTVA());
                    // Lines are matched by reference only. The loop counts from 1 and reads index
                    // indise - 1, and the result == false condition stops it at the first match.
                    // Example: with lines A (qty 1) and B (qty 3), clicking B raises B to 4 and
                    // the list keeps two lines; clicking C finds no match and appends C with
                    // quantity 1.
                    if (data.size() > 0) {
                        boolean result = false;
                        for (int indise = 1; indise <= data.size() && result == false; indise++) {
                            result = data.get(indise - 1).getReference().equals(ListProRech.getReference());
                            if (result == true) {
                                // Quantities in data are integer strings here: new lines start at
                                // "1" and the edit handler keeps only positive ints, so parseInt
                                // receives a number.
                                Integer quantite = Integer.parseInt(data.get(indise - 1).getQuantite()) + 1;
                                data.get(indise - 1).setQuantite(Integer.toString(quantite));
                                // Changing a field of an existing item fires no list change, so
                                // refresh is needed for the table to show the new number.
                                TableViewListeProduitBE.refresh();
                            }
                        }
                        if (result == false) {
                            data.add(listbrodbe);
                        }
                    } else {
                        data.add(listbrodbe);
                    }
                    // Setting data as the receipt table's items after every add is what makes the
                    // table display the list.
                    TableViewListeProduitBE.setItems(data);
                }
            });
        }

        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // Padding rows below the last item get no button, so a click always acts on a real
            // row.
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }
        /**
         * Cell for the receipt table's action column; its button removes its row's line from data.
         */
        private class ButtonCellBE extends TableCell<ListProduitBon, Boolean> {

        final Button cellButton = new Button();

        ButtonCellBE() {
            cellButton.getStyleClass().add("btn-danger");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/icondelete.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    // The row index matches the position in data because data is the receipt
                    // table's item list; removing from the observable list updates the table
                    // without a refresh call.
                    int selectdIndex = ButtonCellBE.this.getTableRow().getIndex();
                    data.remove(selectdIndex);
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
     * Wires the search fields. The reference, designation and barcode fields each copy all three
     * texts into the filter fields on every key release; when all three are empty the search table
     * is cleared, otherwise a search runs only if the key was Enter. The category field does
     * nothing until Enter, then captures all four texts and searches.
     */
    private void KeyEventProduit() {
        ReferenceBE.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                Reference = ReferenceBE.getText();
                designaton = DesignatonBE.getText();
                Codebarre = TextFieldCodeBarre.getText();
                // This check runs on any key, so deleting the last character empties the results
                // without needing Enter.
                if (Reference.isEmpty() && designaton.isEmpty() && Codebarre.isEmpty()) {
                    TableViewListeProduitRechercher.setItems(null);
                } else if (ke.getCode().equals(KeyCode.ENTER)) {
                    SearchProduit();
                }
            }
        });

        DesignatonBE.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                Reference = ReferenceBE.getText();
                designaton = DesignatonBE.getText();
                Codebarre = TextFieldCodeBarre.getText();
                if (Reference.isEmpty() && designaton.isEmpty() && Codebarre.isEmpty()) {
                    TableViewListeProduitRechercher.setItems(null);
                } else if (ke.getCode().equals(KeyCode.ENTER)) {
                    SearchProduit();
                }
            }
        });
        TextFieldCodeBarre.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                Reference = ReferenceBE.getText();
                designaton = DesignatonBE.getText();
                Codebarre = TextFieldCodeBarre.getText();
                if (Reference.isEmpty() && designaton.isEmpty() && Codebarre.isEmpty()) {
                    TableViewListeProduitRechercher.setItems(null);
                } else if (ke.getCode().equals(KeyCode.ENTER)) {
                    SearchProduit();
                }
            }
        });
        // Unlike the other three, this handler never clears the results; Enter always starts a
        // search, even with every filter blank.
        TextFieldCategorie.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
            
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    Reference = ReferenceBE.getText();
                    designaton = DesignatonBE.getText();
                    Codebarre = TextFieldCodeBarre.getText();
                    categorie = TextFieldCategorie.getText();
                    SearchProduit();
                }
            }
        });
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure: no location chosen, then the code
     * test, then an empty product list. Only the failing field gets a red border; the empty-list
     * case resets both borders and shows a message instead. When all checks pass, a confirmation
     * dialog is filled from the form and nothing is saved until its OK button is pressed.
     */
    @FXML
    private void CreerBonEnterButtonAction(ActionEvent event) throws IOException {
        BondeEntrerDialogConfirmation notification = new BondeEntrerDialogConfirmation();
        contro ctl = new contro();
        if (ComboLocale.getValue() == null) {
            ComboLocale.setStyle("-fx-border-color:#f20606;");
        } else if (ctl.isNumericNotnull(CodeBE.getText())) {
            CodeBE.setStyle("-fx-border-color:#f20606;");
        } else if (data.isEmpty()) {
            ComboLocale.setStyle("-fx-border-color:#cfcfcf;");
            CodeBE.setStyle("-fx-border-color:#cfcfcf;");
            MessageControle messagecontrol = new MessageControle();
            Text text3 = new Text();
            text3.setText("Vous devez ajouter au moin un produit à la liste des produits (entrée)");
            text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));
            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();
        } else {
            ComboLocale.setStyle("-fx-border-color:#cfcfcf;");
            notification.Code.setText(CodeBE.getText());
            notification.Source.setText(ComboLocale.getValue().toString());
            notification.Date.setText(Adaptateur.NormalDateFormat(DateBE.getValue()));
            notification.Tranporteur.setText(BonEnteeTransporteur.getText());
            // The dialog is given the same list object rather than a copy, so it shows exactly the
            // lines that will be saved.
            notification.Confdata = data;
            notification.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // The receipt record is built from the form when OK is pressed, so it uses the
                    // values shown at that moment.
                    BonEntree bonentree = new BonEntree();
                    bonentree.setLocal_emetteur(ComboLocale.getValue().toString());
                    bonentree.setLocal_recepteur(ParametreSystem.NomLocalPC);
                    bonentree.setId(CodeBE.getText());
                    // Date.valueOf needs a non-null LocalDate; the picker starts at today from
                    // initialize.
                    Date Datebe = Date.valueOf(DateBE.getValue());
                    bonentree.setDate(Datebe);
                    bonentree.setTransporteur(BonEnteeTransporteur.getText());
                    // On success the dialog closes and the whole pane is replaced by the detail
                    // view loaded from FXML; a load error is only logged, which leaves the pane
                    // empty because it was already cleared. On failure the form stays unchanged
                    // and an alert dialog is shown.
                    if (bonentrer.addBonEntrer(bonentree, data)) {
                        notification.stackpane.setVisible(false);
                        AnchorPaneBondentree.getChildren().clear();
                        try {
                            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Stock/BondeEntrerDetail.fxml"));
                            Parent root = (Parent) fxmlLoader.load();
                            AnchorPaneBondentree.getChildren().add(root);
                        } catch (IOException ex) {
                            Logger.getLogger(BondeEntrerController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    } else {
                        ShowDialog SD = new ShowDialog();
                        SD.ShowAletDialog();
                    }
                }
            });
            notification.ShowDialg();
        }
    }
}
