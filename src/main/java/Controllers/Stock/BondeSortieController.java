/*
 * Builds an outgoing stock voucher that sends products from this machine's local to another local
 * chosen in a combo box, then saves it and shows a detail view. Key handlers on the search fields
 * copy the field texts into shared criteria fields, and SearchProduit queries matching products in
 * the background to fill the search table. The add button on each search row appends a product to
 * the shared data list, or raises its quantity by one. The delete button removes a row from that
 * list, and quantities can also be typed in directly. The StockNegative flag, driven by the toggle
 * button, decides whether a quantity may exceed the stock figure. CreerBonSortieButtonAction
 * validates the form, asks for confirmation, and on OK stores a BonSortie built from the form and
 * the data list.
 */
package Controllers.Stock;

import Controllers.Dialog.MessageControle;
import Controllers.Dialog.ShowDialog;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;

import Models.Categorie.CategorieDB;
import Models.Stock.BonSortie;
import Models.Stock.BondeSortieDB;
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
import javafx.scene.control.ToggleButton;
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

public class BondeSortieController implements Initializable {

    @FXML
    private AnchorPane AnchorPaneBonSortie;
    @FXML
    private ProgressBar ProgressBarStockBonSortie;

    @FXML
    private Text LocalEmetteur;
    @FXML
    private ComboBox ComboLocale;
    @FXML
    private ToggleButton Activate;
    @FXML
    private DatePicker DateBS;

    @FXML
    private TextField TextFieldCategorie;
    @FXML
    private TextField SortieTransporteur;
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
    private TableColumn<ListProduitRech, String> TabColRechQuantite;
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
     * Shared by setCategorie and SearchProduit; each call stores a brand-new Service here, so the
     * field only refers to the most recently started background job.
     */
    private Service<Void> ThreadSearchCategorieSortie;

    /**
     * Rows of the voucher being built. Add buttons append to it, delete buttons remove from it,
     * and the quantity editor changes it. The same list is handed to the confirmation dialog and
     * to the saved BonSortie. The voucher table shows it only after the first add calls
     * setItems(data).
     */
    ObservableList<ListProduitBon> data = FXCollections.observableArrayList();
    BondeSortieDB bonsortiedb = new BondeSortieDB();
    StockDB stockdb = new StockDB();

    /**
     * Mirrors the Activate toggle. When true, the add button and the quantity editor let a voucher
     * quantity exceed stock, and the value is also passed to the product search query.
     */
    Boolean StockNegative = false;
    /**
     * Search criteria read by the background task in SearchProduit. Reference, designaton and
     * codeBarre are refreshed on every key release, but categorie is only refreshed by Enter in
     * the category field, so other searches reuse the last category entered.
     */
    String categorie = "";
    String Reference = "";
    String designaton = "";
    String codeBarre = "";

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The same ParametreSystem.NomLocalPC value is stored as the emitting local when the
        // voucher is saved.
        LocalEmetteur.setText(ParametreSystem.NomLocalPC);
        // The voucher date defaults to today and is converted to java.sql.Date on save.
        DateBS.setValue(LocalDate.now());

        Activate.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                // Read on mouse click, after the toggle has already flipped, so the flag holds the
                // new selected state.
                StockNegative = Activate.selectedProperty().getValue();
            }
        });

        // The list of locals is fetched again on every click, replacing the previous items. It
        // also resets the red border that CreerBonSortieButtonAction sets when no local was
        // chosen.
        ComboLocale.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                ComboLocale.setStyle("-fx-border-color:#cfcfcf;");
                ComboLocale.getItems().clear();
                ComboLocale.getItems().addAll(stockdb.getListLocal());
            }
        });

        //Table View Produit recherche
        TableViewListeProduitBE.setEditable(true);
        // PropertyValueFactory resolves each name to a property method or getter on
        // ListProduitRech, so these strings must match its accessors, e.g. "reference" reads
        // getReference().
        TabColRechReference.setCellValueFactory(new PropertyValueFactory<ListProduitRech, String>("reference"));
        TabColRechDesignaton.setCellValueFactory(new PropertyValueFactory<ListProduitRech, String>("designaton"));
        TabColRechMarque.setCellValueFactory(new PropertyValueFactory<ListProduitRech, String>("marque"));
        TabColRechCategorie.setCellValueFactory(new PropertyValueFactory<ListProduitRech, String>("categorie"));
        TabColRechPrixTTC.setCellValueFactory(new PropertyValueFactory<ListProduitRech, String>("prixttc"));
        TabColRechPrixTTC.setStyle("-fx-alignment: CENTER_RIGHT; -fx-font-weight:bold;");
        TabColRechTVA.setCellValueFactory(new PropertyValueFactory<ListProduitRech, String>("TVA"));
        TabColRechTVA.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold;");
        TabColRechQuantite.setCellValueFactory(new PropertyValueFactory<ListProduitRech, String>("quantite"));
        TabColRechQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold;");

        //Ajout Colonne action button ajouter ligne produite
        TabColRechAddAction.setSortable(true);
        TabColRechAddAction.setStyle("-fx-alignment: CENTER;");
        // The boolean only marks a row as present; any non-null row yields true, which makes the
        // cell non-empty so ButtonCell shows its button.
        TabColRechAddAction.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ListProduitRech, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ListProduitRech, Boolean> cellData) {
                return new SimpleBooleanProperty(cellData.getValue() != null);
            }
        });
        // Each cell of the action column gets its own ButtonCell and therefore its own add button.
        TabColRechAddAction.setCellFactory(new Callback<TableColumn<ListProduitRech, Boolean>, TableCell<ListProduitRech, Boolean>>() {
            @Override
            public TableCell<ListProduitRech, Boolean> call(TableColumn<ListProduitRech, Boolean> personBooleanTableColumn) {
                return new ButtonCell();
            }
        });

        //Table View Bon de Sortie
        TabColBEReference.setCellValueFactory(new PropertyValueFactory<ListProduitBon, String>("reference"));
        TabColBEDesignaton.setCellValueFactory(new PropertyValueFactory<ListProduitBon, String>("designaton"));
        TabColBEMarque.setCellValueFactory(new PropertyValueFactory<ListProduitBon, String>("marque"));
        TabColBECategorie.setCellValueFactory(new PropertyValueFactory<ListProduitBon, String>("categorie"));
        TabColBEPrixTTC.setCellValueFactory(new PropertyValueFactory<ListProduitBon, String>("prixttc"));
        TabColBEPrixTTC.setStyle("-fx-alignment: CENTER_RIGHT; -fx-font-weight:bold; -fx-font-size: 9pt;");
        TabColBETVA.setCellValueFactory(new PropertyValueFactory<ListProduitBon, String>("tva"));
        TabColBETVA.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        // Quantity is kept as a String on ListProduitBon and parsed as an integer whenever it is
        // checked.
        TabColBEQuantiteTTC.setCellValueFactory(new PropertyValueFactory<ListProduitBon, String>("quantite"));
        TabColBEQuantiteTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        // A text-field cell makes the quantity editable in place. The voucher table is set
        // editable at the start of initialize, so committing the text fires the handler below.
        TabColBEQuantiteTTC.setCellFactory(TextFieldTableCell.forTableColumn());
        // Setting onEditCommit replaces the default commit behaviour, so a row keeps its old
        // quantity unless setQuantite is called here. Example: old "2", new "5", stock 3, toggle
        // off, so d is 5.0 and 3 < 5; the message is shown and the row stays "2".
        TabColBEQuantiteTTC.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<ListProduitBon, String>>() {
                    @Override
                    public void handle(TableColumn.CellEditEvent<ListProduitBon, String> t) {
                        String NewQuantite = t.getNewValue();
                        String OldQuantite = (String) t.getOldValue();
                        try {
                            // Integer.parseInt rejects decimals and blanks such as "2.5" or "",
                            // which drops into the catch and restores the old quantity.
                            double d = (double) Integer.parseInt(NewQuantite);
                            String ref = t.getTableView().getItems().get(t.getTablePosition().getRow()).getReference();
                            // Stock is read from the database for this reference, not from the
                            // search table's quantity column as the add button does.
                            Integer quantStock = bonsortiedb.GetQuantiteStock(ref);
                            // Zero or negative quantities are silently reverted to the old value
                            // without a message.
                            if (d <= 0) {
                                t.getTableView().getItems().get(t.getTablePosition().getRow()).setQuantite(OldQuantite);
                            } else if ((StockNegative == false) && (quantStock < d)) {
                                MessageControle messagecontrol = new MessageControle();
                                Text text3 = new Text();
                                text3.setText("La quantit\u00e9 en bon de sortie ne doit pas d\u00e9pass\u00e9 la quantit\u00e9 en stock");
                                text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
                                text3.setFill(Color.web("#363a38"));
                                messagecontrol.DetailMSG.getChildren().add(text3);
                                messagecontrol.bouttonOK.setOnAction(
                                        (ActionEvent event) -> {
                                            messagecontrol.stackpane.setVisible(false);
                                        });
                                // On this branch the row is not updated, so the previous quantity
                                // stays in place.
                                messagecontrol.ShowNotification();
                            } else {
                                t.getTableView().getItems().get(t.getTablePosition().getRow()).setQuantite(NewQuantite);
                            }

                        } catch (NumberFormatException nfe) {
                            t.getTableView().getItems().get(t.getTablePosition().getRow()).setQuantite(OldQuantite);

                        }
                        // Hide and show a column to refresh the table display
                        ((TableColumn) TableViewListeProduitBE.getColumns().get(0)).setVisible(false);
                        ((TableColumn) TableViewListeProduitBE.getColumns().get(0)).setVisible(true);
                    }
                });

        TextField TextQuantiteTTC = new TextField();
        TextQuantiteTTC.setPromptText("quantite");
        TextQuantiteTTC.setMaxWidth(TabColBEQuantiteTTC.getPrefWidth());

        //Ajout Colonne action button supprimer ligne produite
        TabColBEAddAction.setSortable(true);
        // Delete column for the voucher table, wired the same way as the add column: a non-null
        // row yields true and a ButtonCellBE draws the button.
        TabColBEAddAction.setStyle("-fx-alignment: CENTER;");
        TabColBEAddAction.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ListProduitBon, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ListProduitBon, Boolean> cellData) {
                return new SimpleBooleanProperty(cellData.getValue() != null);
            }
        });
        TabColBEAddAction.setCellFactory(new Callback<TableColumn<ListProduitBon, Boolean>, TableCell<ListProduitBon, Boolean>>() {
            @Override
            public TableCell<ListProduitBon, Boolean> call(TableColumn<ListProduitBon, Boolean> personBooleanTableColumn) {
                return new ButtonCellBE();
            }
        });

        // Search key handlers are registered before the category list starts loading in the
        // background.
        KeyEventProduit();
        setCategorie();

    }

    /**
     * Loads the category names off the FX application thread, then binds ControlsFX autocompletion
     * to the category field. The progress bar stays visible until the service reports success.
     */
    private void setCategorie() {
        ProgressBarStockBonSortie.setVisible(true);
        ThreadSearchCategorieSortie = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        ArrayList<String> ListCategorie = new CategorieDB().getListCategorie();
                        // Controls may only be touched on the FX application thread, hence the
                        // runLater from inside the background task.
                        Platform.runLater(() -> TextFields.bindAutoCompletion(TextFieldCategorie, ListCategorie));
                        return null;
                    }
                };
            }
        };
        // onSucceeded handlers run on the FX application thread, so hiding the progress bar here
        // needs no runLater.
        ThreadSearchCategorieSortie.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarStockBonSortie.setVisible(false);
            }
        });

        // A Service can only be started from its READY state, which a freshly created Service
        // always is.
        ThreadSearchCategorieSortie.start();
    }

    /**
     * Cell for the search table that copies its row's product into the voucher, or adds one unit
     * if the reference is already there.
     */
    private class ButtonCell extends TableCell<ListProduitRech, Boolean> {

        final Button cellButton = new Button();

        ButtonCell() {
            cellButton.getStyleClass().add("btn-icon-primary");
            // The icon is loaded from the classpath once per cell instance.
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {

                    // getIndex is this cell's row index in the search table, so the clicked
                    // product is read from the search results, not from data.
                    ListProduitRech ListProRech = (ListProduitRech) ButtonCell.this.getTableView().getItems().get(ButtonCell.this.getIndex());
                    // A new voucher row starts at quantity "1" with the product's reference,
                    // designation, brand, category, price and TVA.
                    ListProduitBon listbrodbe = new ListProduitBon(ListProRech.getReference(), ListProRech.getDesignaton(), ListProRech.getMarque(), ListProRech.getCategorie(), ListProRech.getPrixttc(), "1", ListProRech.getTVA());

                    if (data.size() > 0) {
                        boolean result = false;
                        // One-based index over data that stops at the first row whose reference
                        // matches. Example: data holds refs A and B and B is clicked; indise
                        // reaches 2, result turns true and the loop ends.
                        for (int indise = 1; (indise <= data.size()) && (result == false); indise++) {
                            result = data.get(indise - 1).getReference().equals(ListProRech.getReference());
                            if (result == true) {
                                // The stock limit comes from the quantity column of the search row
                                // as loaded at search time. Example: voucher row at "3", stock
                                // "3", toggle off; quantiteBS is 4, which exceeds 3, so the
                                // message is shown and the row stays at 3.
                                Integer QuantiteStock = Integer.valueOf(ListProRech.getQuantite());
                                Integer quantiteBS = Integer.parseInt(data.get(indise - 1).getQuantite()) + 1;

                                if (StockNegative == false) {
                                    if (quantiteBS <= QuantiteStock) {
                                        data.get(indise - 1).setQuantite(Integer.toString(quantiteBS));
                                    } else {
                                        MessageControle messagecontrol = new MessageControle();
                                        Text text3 = new Text();
                                        text3.setText("La quantit\u00e9 en bon de sortie ne doit pas d\u00e9pass\u00e9 la quantit\u00e9 en stock");
                                        text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
                                        text3.setFill(Color.web("#363a38"));
                                        messagecontrol.DetailMSG.getChildren().add(text3);
                                        messagecontrol.bouttonOK.setOnAction(
                                                (ActionEvent event) -> {
                                                    messagecontrol.stackpane.setVisible(false);
                                                });
                                        messagecontrol.ShowNotification();
                                    }
                                } else {
                                    data.get(indise - 1).setQuantite(Integer.toString(quantiteBS));
                                }

                                // Hide and show a column to refresh the table display
                                ((TableColumn) TableViewListeProduitBE.getColumns().get(0)).setVisible(false);
                                ((TableColumn) TableViewListeProduitBE.getColumns().get(0)).setVisible(true);
                            }

                        }
                        // Reached with result still false only when no existing row matched, so
                        // each reference appears at most once through this button.
                        if (result == false) {
                            data.add(listbrodbe);
                        }
                    } else {
                        data.add(listbrodbe);
                    }

                    // Binds the voucher table to data; repeating it on later clicks sets the same
                    // list again.
                    TableViewListeProduitBE.setItems(data);
                }
            });
        }

        /**
         * Rows past the end of the items are empty, so they show no button.
         */
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }

    @FXML
    private void CreerBonSortieButtonAction(ActionEvent event) throws IOException {

        // Checks run in order: a missing local only turns the combo border red, an empty voucher
        // shows a message, and only a complete form opens the confirmation dialog.
        if (ComboLocale.getValue() == null) {
            ComboLocale.setStyle("-fx-border-color:#f20606;");
        } else if (data.isEmpty()) {
            // Clears a red border that a previous attempt without a local may have left.
            ComboLocale.setStyle("-fx-border-color:#cfcfcf;");
            MessageControle messagecontrol = new MessageControle();
            Text text3 = new Text();
            text3.setText("Vous devez ajouter au moin un produit \u00e0 la liste des produits (Sortie)");
            text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));
            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(
                    (ActionEvent et) -> {
                        messagecontrol.stackpane.setVisible(false);
                    });
            messagecontrol.ShowNotification();
        } else {
            //Confirmation creation BonSortie
            BondeSortieDialogConfirmation notification = new BondeSortieDialogConfirmation();
            // The confirmation dialog only displays these values; the save itself reads them again
            // from the form controls when OK is pressed.
            notification.Date.setText(Adaptateur.NormalDateFormat(DateBS.getValue()));
            notification.Tranporteur.setText(SortieTransporteur.getText());
            notification.Affecter.setText(ComboLocale.getValue().toString());
            // This assigns the same list object, so the dialog shows the live voucher rows.
            notification.Confdata = data;

            notification.bouttonOK.setOnAction(
                    new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {

                            // Ajout bon sortie
                            BonSortie bonsortie = new BonSortie();
                            // Date.valueOf converts the picker's LocalDate into the java.sql.Date
                            // that BonSortie stores.
                            bonsortie.setDate(Date.valueOf(DateBS.getValue()));
                            bonsortie.setTransporteur(SortieTransporteur.getText());
                            bonsortie.setLocal_emetteur(ParametreSystem.NomLocalPC);
                            bonsortie.setLocal_recepteur(ComboLocale.getValue().toString());
                            bonsortie.setListe_prod(data);
                            // The form is replaced only when addBonSortie returns true. Otherwise
                            // the confirmation stays open and an error dialog is shown.
                            if (bonsortiedb.addBonSortie(bonsortie) == true) {
                                notification.stackpane.setVisible(false);
                                
                                // Removing the form nodes before loading makes the detail view
                                // take over the same anchor pane.
                                AnchorPaneBonSortie.getChildren().clear();

                                // Redirection
                                try {
                                    FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/Views/Stock/BondeSortieDetail.fxml"));
                                    Parent root = (Parent) fxmlLoader.load();
                                    AnchorPaneBonSortie.getChildren().add(root);
                                } catch (IOException ex) {
                                    Logger.getLogger(BondeEntrerController.class.getName()).log(Level.SEVERE, null, ex);
                                }

                            } else {
                                // titre and detail are static fields on ShowDialog, so they must
                                // be set before ShowAletDialog reads them.
                                ShowDialog SD = new ShowDialog();
                                ShowDialog.titre = "Erreur Syst\u00e8me";
                                ShowDialog.detail = "Models/Stock/BonSortieController.java";
                                SD.ShowAletDialog();
                            }
                        }
                    });
            notification.ShowDialg();
        }

    }

    /**
     * Cell for the voucher table whose button removes its row from data.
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
                    // The row index is used directly as an index into data, which relies on the
                    // table's items being data, as set by the add button.
                    int selectdIndex = ButtonCellBE.this.getTableRow().getIndex();
                    // data is an ObservableList, so the table drops the row itself with no column
                    // refresh needed.
                    data.remove(selectdIndex);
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

    // Recharge le Table view des produits recherches
    private void SearchProduit() {
        // Same pattern as setCategorie: the progress bar is shown, and a new Service replaces the
        // one stored in ThreadSearchCategorieSortie.
        ProgressBarStockBonSortie.setVisible(true);
        ThreadSearchCategorieSortie = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        //Recherche produit
                        ObservableList<ListProduitRech> ListProduits = bonsortiedb.getdataProdBS(Reference, designaton, codeBarre, categorie, StockNegative);
                        // The result list is set on the FX application thread. When several
                        // searches overlap, the last task to finish decides which results are
                        // shown.
                        Platform.runLater(() -> TableViewListeProduitRechercher.setItems(ListProduits));
                        return null;
                    }
                };
            }
        };

        ThreadSearchCategorieSortie.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarStockBonSortie.setVisible(false);
            }
        });

        ThreadSearchCategorieSortie.start();

    }

    /**
     * Registers key-release handlers on the four search fields; only Enter starts a query.
     */
    private void KeyEventProduit() {
        // Recherche Par Reference Produit
        ReferenceBE.setOnKeyReleased(new EventHandler<KeyEvent>() {
            // Example: typing "AB" then Enter searches with Reference "AB", empty designation and
            // barcode, and the last category entered.
            @Override
            public void handle(KeyEvent ke) {
                // All three texts are re-read on every key so the criteria always reflect every
                // field, whichever one has focus.
                Reference = ReferenceBE.getText();
                designaton = DesignatonBE.getText();
                codeBarre = TextFieldCodeBarre.getText();

                // When reference, designation and barcode are all empty, the results are cleared
                // at once without pressing Enter.
                if ((Reference.isEmpty() && designaton.isEmpty()) && (codeBarre.isEmpty())) {
                    TableViewListeProduitRechercher.setItems(null);
                } else if (ke.getCode().equals(KeyCode.ENTER)) {
                    //Recherche produit
                    SearchProduit();
                }

            }
        });
        // Recherche par Designation Produit
        DesignatonBE.setOnKeyReleased(new EventHandler<KeyEvent>() {
            // Same behaviour as the reference handler, triggered from the designation field.
            @Override
            public void handle(KeyEvent ke) {
                Reference = ReferenceBE.getText();
                designaton = DesignatonBE.getText();
                codeBarre = TextFieldCodeBarre.getText();

                if ((Reference.isEmpty() && designaton.isEmpty()) && (codeBarre.isEmpty())) {
                    TableViewListeProduitRechercher.setItems(null);
                } else if (ke.getCode().equals(KeyCode.ENTER)) {
                    //Recherche produit
                    SearchProduit();
                }

            }
        });
        // Recherche par CodeBarre Produit
        TextFieldCodeBarre.setOnKeyReleased(new EventHandler<KeyEvent>() {
            // Same behaviour as the reference handler, triggered from the barcode field.
            @Override
            public void handle(KeyEvent ke) {
                Reference = ReferenceBE.getText();
                designaton = DesignatonBE.getText();
                codeBarre = TextFieldCodeBarre.getText();

                if ((Reference.isEmpty() && designaton.isEmpty()) && (codeBarre.isEmpty())) {
                    TableViewListeProduitRechercher.setItems(null);
                } else if (ke.getCode().equals(KeyCode.ENTER)) {
                    //Recherche produit
                    SearchProduit();
                }

            }
        });
        // Recherche Par Categorie
        TextFieldCategorie.setOnKeyReleased(new EventHandler<KeyEvent>() {
            // Unlike the other handlers there is no emptiness check: Enter here searches even with
            // all text fields empty, and it is the only place categorie is updated.
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    Reference = ReferenceBE.getText();
                    designaton = DesignatonBE.getText();
                    codeBarre = TextFieldCodeBarre.getText();
                    categorie = TextFieldCategorie.getText();

                    if (ke.getCode().equals(KeyCode.ENTER)) {
                        //Recherche produit
                        SearchProduit();
                    }
                }
            }
        });
    }

}
