/*
 * Builds a supplier invoice from a product table that the user fills by typing references, editing
 * quantities and discounts, or picking from a product search window. Every row change goes through
 * AffectationTableView, which places the row and then calls CalculeListeProduit to recompute the
 * totals that SetFacture later copies into the invoice. Saving validates the header fields and
 * rejects a number already used for the same supplier. It then stores the invoice and swaps the
 * pane content for the detail view. The product search reloads this view, carrying the rows, the
 * header and the chosen product in an Object array.
 */
package Controllers.FactureFrs;

import Controllers.CommandeClt.CommandeCltPasserController;
import Controllers.Dialog.MessageControle;
import Controllers.Produit.RechercherProduitController;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.MyWindow;
import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.FactureFrs.FactureFrs;
import Models.FactureFrs.FactureFrsDB;
import Models.Fournisseur.Fournisseur;
import Models.Fournisseur.FournisseurDB;
import Models.Produit.ListeProduit;
import Models.Produit.Produit;
import Models.Produit.ProduitDB;
import Models.Stock.StockDB;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Callback;

import org.controlsfx.control.textfield.TextFields;

public class FactureFrsAjouterController implements Initializable {

    @FXML
    public AnchorPane PaneFactureFrsAjouter;
    @FXML
    public Text TotalTVA;
    @FXML
    public Text Remise;
    @FXML
    public Text NetAPayer;
    @FXML
    public Text Timbre;
    @FXML
    public Text TotalHTNet;
    @FXML
    public Button RechercheProduit;
    @FXML
    public Button ButtonFactureFrsAjouter;//Ajouter and Valide Ajout Facture Fournisseur  

    @FXML
    public TableView<ListeProduit> TableViewListeProduit;
    @FXML
    public TableColumn<ListeProduit, String> TabColReference;
    @FXML
    public TableColumn<ListeProduit, String> TabColDesignaton;
    @FXML
    public TableColumn<ListeProduit, String> TabColQuantite;
    @FXML
    public TableColumn<ListeProduit, String> TabColPrixHT;
    @FXML
    public TableColumn<ListeProduit, String> TabColTotalHT;
    @FXML
    public TableColumn<ListeProduit, String> TabColRemise;
    @FXML
    public TableColumn<ListeProduit, String> TabColTVA;
    @FXML
    public TableColumn<ListeProduit, String> TabColTotalTTC;
    @FXML
    public TableColumn<ListeProduit, Boolean> TabColAddAction;

    @FXML
    public TextField TextFieldNumero;
    @FXML
    public TextField TextFieldTransporteur;
    @FXML
    public TextField TextFieldHeur;

    @FXML
    private TextField TextFieldFournisseur;
    @FXML
    public DatePicker DatePickerDateReception;
    @FXML
    public ChoiceBox ChoiceBoxLocalReception;
    @FXML
    public Text TextNumero;
    @FXML
    public Text TextHeur;
    @FXML
    public Text TextDateReception;
    @FXML
    public Text TextFournisseur;
    @FXML
    public Text TextLocalReception;
    @FXML
    public ProgressIndicator ProgressIndicatorSaveFactureFrs;
    /**
     * Backing list shared by the table, the totals, the save path and the search round-trip;
     * SetDefaultSaveDataImport can replace it with a list carried over from an earlier controller.
     */
    public ObservableList<ListeProduit> ListProd = FXCollections.observableArrayList();
    /**
     * Reassigned by each reference edit with the product fetched for the typed reference.
     */
    Produit produit = new Produit();
    ProduitDB produitDB = new ProduitDB();

    /**
     * Validator used by the save handler; each of its checks receives a field together with the
     * Text that shows that field's error.
     */
    contro Controle = new contro();
    /**
     * Filled in initialize and kept so getFacture can find a saved local's position, which matches
     * the ChoiceBox because both come from the same list.
     */
    public ArrayList<String> ListFournisseur = new ArrayList();
    public ArrayList<String> ListLocale = new ArrayList();

    /**
     * Running totals written only by CalculeListeProduit and read by SetFacture, so an invoice
     * carries the figures from the last recalculation.
     */
    float netaPayer = 0, Remises = 0, totalTVA = 0, total_H_T_Net = 0;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        DatePickerDateReception.setValue(LocalDate.now());
        // Hour and minute are concatenated without padding, so 09:05 is shown as "9:5".
        TextFieldHeur.setText(LocalDateTime.now().getHour() + ":" + LocalDateTime.now().getMinute());

        /////// definition Liste Produit de la facture frs 
        TabColReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
        TabColDesignaton.setCellValueFactory(new PropertyValueFactory<>("designation"));
        TabColQuantite.setCellValueFactory(new PropertyValueFactory<>("quantite"));
        TabColQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");

        TabColPrixHT.setCellValueFactory(new PropertyValueFactory<>("PrixHT"));
        TabColPrixHT.setStyle("-fx-alignment: CENTER;");
        TabColPrixHT.getStyleClass().add("Center");

        TabColRemise.setCellValueFactory(new PropertyValueFactory<>("Remise"));
        TabColRemise.setStyle("-fx-alignment: CENTER;");
        TabColRemise.getStyleClass().add("Center");

        TabColTotalHT.setCellValueFactory(new PropertyValueFactory<>("TotalHT"));
        TabColTotalHT.setStyle("-fx-alignment: CENTER;");
        TabColTotalHT.getStyleClass().add("Center");

        TabColTVA.setCellValueFactory(new PropertyValueFactory<>("TVA"));
        TabColTVA.setStyle("-fx-alignment: CENTER;");
        TabColTVA.getStyleClass().add("Center");

        TabColTotalTTC.setCellValueFactory(new PropertyValueFactory<>("TotalTTC"));
        TabColTotalTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTotalTTC.getStyleClass().add("Center");
        /// Rendre la colonne Réferene editable
        TabColReference.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColQuantite.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColRemise.setCellFactory(TextFieldTableCell.forTableColumn());
        ///////////////////////// Show Button in Table column 
        TabColAddAction.setSortable(true);
        // Each non-null row yields true, which lets ButtonCell show its delete button on every
        // filled row.
        TabColAddAction.setCellValueFactory((TableColumn.CellDataFeatures<ListeProduit, Boolean> p) -> new SimpleBooleanProperty((p.getValue() != null)));
        TabColAddAction.setCellFactory((TableColumn<ListeProduit, Boolean> personBooleanTableColumn) -> new ButtonCell());
        TabColAddAction.setStyle("-fx-alignment: CENTER;");
        TabColAddAction.getStyleClass().add("Center");

        ////Gestion des local 
        StockDB Stock = new StockDB();
        // The same list feeds the ChoiceBox and ListLocale, keeping their indexes aligned.
        ListLocale = Stock.getAllListLocal();
        ChoiceBoxLocalReception.getItems().addAll(ListLocale);

        ////////////////// get Liste Fournisseur
        ListFournisseur = new FournisseurDB().getAllFournisseur("CONCAT(`id_fourisseur`,' - ',`nom`)");
        TextFields.bindAutoCompletion(TextFieldFournisseur, ListFournisseur);

        // Registers the edit-commit handlers for the three editable columns.
        ReferenceMouseClick();
        QantiteMouseClick();
        RemiseMouseClick();

        TabColAddAction.setSortable(true);
        TabColAddAction.setCellValueFactory((TableColumn.CellDataFeatures<ListeProduit, Boolean> p) -> new SimpleBooleanProperty((p.getValue() != null)));
        TabColAddAction.setCellFactory((TableColumn<ListeProduit, Boolean> personBooleanTableColumn) -> new ButtonCell());

        // The table shows ListProd directly, so add, set and remove calls on the list update the
        // rows.
        TableViewListeProduit.setItems(ListProd);

        TableViewListeProduit.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // A click adds a blank row only when the table is empty or the last row already
                // has a TotalTTC. Repeated clicks therefore never stack several blank rows, since
                // a blank row's TotalTTC is "".
                int nbrligne = TableViewListeProduit.getItems().size();
                if (nbrligne == 0) {
                    ListProd.add(new ListeProduit("", "", "", "", "", "", "", ""));
                    TableViewListeProduit.setItems(ListProd);
                } else {
                    ListeProduit Liste = TableViewListeProduit.getItems().get(nbrligne - 1);
                    if (!Liste.getTotalTTC().isEmpty()) {
                        ListProd.add(new ListeProduit("", "", "", "", "", "", "", ""));
                        TableViewListeProduit.setItems(ListProd);
                        // Selects the newly added row, whose index equals the old row count.
                        TableViewListeProduit.getSelectionModel().select(nbrligne);
                    }
                }
            }
        });

//        Enregistering Facture Frs
        ButtonFactureFrsAjouter.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Shows the progress indicator in place of the button text while the save runs.
                ButtonFactureFrsAjouter.setText("");
                ButtonFactureFrsAjouter.setDisable(true);
                ProgressIndicatorSaveFactureFrs.setVisible(true);

                // The && chain stops at the first failing check. For example, a bad number leaves
                // the supplier, date, hour and local unchecked, and nothing is saved.
                if (Controle.ContrNumeriqueNotnull(TextFieldNumero, TextNumero)
                        && Controle.ContrNull(TextFieldFournisseur, TextFournisseur)
                        && Controle.ContrNullDatePicker(DatePickerDateReception, TextDateReception)
                        && Controle.ContrHour(TextFieldHeur, TextHeur)
                        && Controle.ContrNullValue(ChoiceBoxLocalReception, TextLocalReception)) {

//                  Save Last facture 
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    // Takes the supplier id from the text before the first " - ",
                                    // for example "12" from "12 - Dupont".
                                    String Numero = TextFieldNumero.getText(),
                                            IdFournisseur = TextFieldFournisseur.getText().split(" - ", -1)[0];

                                    FactureFrsDB FactureDB = new FactureFrsDB();
                                    // A non-null id means an invoice with this number already
                                    // exists for this supplier; the number field is then outlined
                                    // and the message is shown under it.
                                    String IdFactureFrs = FactureDB.getFactureFrs(null, Numero, IdFournisseur).getIdFactureFrs();
                                    if (IdFactureFrs != null) {
                                        TextFieldNumero.setStyle("-fx-border-color:#f20606;");
                                        TextNumero.setText("Facture Fournisseur existe déja");
                                    } else if (ListProd.stream().anyMatch(p -> !p.getReference().isEmpty())) {
                                        FactureFrs FactureFrs = SetFacture();
                                        // Persists the invoice built from the current fields, rows
                                        // and the totals from the last recalculation.
                                        FactureDB.setFactureFrsDB(FactureFrs);

                                        FXMLLoader fxmlLoader;
                                        try {
                                            fxmlLoader = new FXMLLoader(getClass()
                                                    .getResource("/Views/FactureFrs/FactureFrsDetail.fxml"));
                                            Parent ParentFxmlFournisseur = fxmlLoader.load();
                                            FactureFrsDetailController FactureFrsDetail
                                                    = (FactureFrsDetailController) fxmlLoader.getController();
                                            // The detail view receives the id read from the saved
                                            // invoice object and shows its success pane.
                                            FactureFrsDetail.setDataFactureDetailFrs(FactureFrs.getIdFactureFrs());
                                            FactureFrsDetail.PaneSucessFrs.setVisible(true);
                                            // Replaces this form with the detail view inside the
                                            // same pane.
                                            PaneFactureFrsAjouter.getChildren().clear();
                                            PaneFactureFrsAjouter.getChildren().add(ParentFxmlFournisseur);
                                        } catch (IOException ex) {
                                            Logger.getLogger(FactureFrsDetailController.class.getName()).log(Level.SEVERE, null, ex);
                                        }

                                    } else {
                                        // With no product rows, a notification explains the rule,
                                        // and its OK button hides the notification's stack pane.
                                        MessageControle messagecontrol = new MessageControle();
                                        Text text3 = new Text();
                                        text3.setText("Vous devez ajouter au moin un produit à la liste des produits");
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
                                    }
                                }
                            });
                        }
                    };
                    Thread backgroundThread = new Thread(task);
                    backgroundThread.setDaemon(true);  // Thread will not prevent application shutdown.
                    backgroundThread.start();
                }

                // Restores the button and hides the indicator once the task is queued or
                // validation has failed.
                ButtonFactureFrsAjouter.setText("Enregister La Facture");
                ButtonFactureFrsAjouter.setDisable(false);
                ProgressIndicatorSaveFactureFrs.setVisible(false);
            }
        });
    }

    /**
     * Copies the form and the computed totals into a new FactureFrs; a field left empty or
     * unselected is simply not set on the invoice.
     */
    public FactureFrs SetFacture() {
        FactureFrs Facture = new FactureFrs();
// get Fournisseur 
        if (!TextFieldFournisseur.getText().equals("")) {
            // The -1 limit keeps trailing empty parts, and a text without " - " yields one part.
            // In that case the name falls back to "".
            String[] Fournisseur = TextFieldFournisseur.getText().split(" - ", -1);
            Fournisseur Frs = new Fournisseur();
            Frs.setCode(Fournisseur[0]);
            Frs.setNom(Fournisseur.length > 1 ? Fournisseur[1] : "");
            Facture.setFournisseur(Frs);
        }

        // Facture
        if (ChoiceBoxLocalReception.getValue() != null) {
            Facture.setLocal(ChoiceBoxLocalReception.getValue().toString());
        }
        if (DatePickerDateReception.getValue() != null) {
            Facture.setDateCreation(DatePickerDateReception.getValue().toString());
        }
        Facture.setNumero(TextFieldNumero.getText());
        Facture.setHeurCreation(TextFieldHeur.getText());
        // Each total is passed through Adaptateur.floatDeleZero before being stored, and the stamp
        // value is read from the Timbre text that CalculeListeProduit fills.
        Facture.setTotalHorsTaxNet(Adaptateur.floatDeleZero(total_H_T_Net));
        Facture.setTotalTVA(Adaptateur.floatDeleZero(totalTVA));
        Facture.setRemise(Adaptateur.floatDeleZero(Remises));
        Facture.setNetAPayer(Adaptateur.floatDeleZero(netaPayer));
        Facture.setTimbre(Timbre.getText());
        // The invoice receives ListProd itself, including any trailing blank row.
        Facture.setListProduit(ListProd);
        Facture.setTypeReglement(null);
        Facture.setEtatReglement(null);

        return Facture;
    }

    /**
     * Fills the header fields from a saved invoice; the product rows are restored separately by
     * SetDefaultSaveDataImport.
     */
    public void getFacture(FactureFrs Facture) {
        TextFieldNumero.setText(Facture.getNumero());
        TextFieldHeur.setText(Facture.getHeurCreation());
        DatePickerDateReception.setValue(Adaptateur.StringToLocalDate(Facture.getDateCreation()));

        Fournisseur Frs = Facture.getFournisseur();
        if (Frs != null) {
            // Rebuilds the "code - nom" text in the same format the autocompletion list uses.
            TextFieldFournisseur.setText(Frs.getCode() + " - " + Frs.getNom());
        }
        String Local = Facture.getLocal();
        if (Local != null) {
            // Position in ListLocale, which is the ChoiceBox item index because both are filled
            // from the same list.
            int indexLocale = ListLocale.indexOf(Local);
            ChoiceBoxLocalReception.getSelectionModel().select(indexLocale);
        }
    }

    /**
     * DynamIc TableCell
     */
    private class ButtonCell extends TableCell<ListeProduit, Boolean> {

        /**
         * One delete button per cell, with an icon graphic; it removes the row the cell currently
         * belongs to.
         */
        final Button cellButton = new Button();

        ButtonCell() {
            cellButton.getStyleClass().add("btn-danger");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/icondelete.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {
                    // The row index is read at click time because JavaFX reuses cells across rows.
                    int selectdIndex = getTableRow().getIndex();
                    ListProd.remove(selectdIndex);

                    // Totals are recomputed at once so the footer matches the remaining rows.
                    CalculeListeProduit();
                    TableViewListeProduit.setStyle(".table-row-cell:selected{ -fx-background-color:transparent ;}");

                }

            });
        }

        @Override

        protected void updateItem(Boolean t, boolean empty) {
            // Empty cells lose the button, so rows without an item show no delete action.
            if (!empty) {
                setGraphic(cellButton);

            } else {
                setGraphic(null);

            }
        }
    }

    //////// Gestion Panier
    @FXML
    private void AddLigneButtonAction(ActionEvent event) throws IOException {
        // Same rule as the table click handler: append a blank row only when the table is empty or
        // the last row has a TotalTTC.
        int nbrligne = TableViewListeProduit.getItems().size();
        if (nbrligne == 0) {
            ListProd.add(new ListeProduit("", "", "", "", "", "", "", ""));
            TableViewListeProduit.setItems(ListProd);
        } else {
            ListeProduit Liste = TableViewListeProduit.getItems().get(nbrligne - 1);
            if (!Liste.getTotalTTC().isEmpty()) {
                ListProd.add(new ListeProduit("", "", "", "", "", "", "", ""));
                TableViewListeProduit.setItems(ListProd);
                TableViewListeProduit.getSelectionModel().select(nbrligne);
            }
        }
    }

    /**
     * Turns a committed reference into a full row: a known product fills designation, purchase
     * price and purchase TVA, with quantity 1 and discount 0.
     */
    private void ReferenceMouseClick() {

        TabColReference.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<ListeProduit, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> t) {
                // The product is looked up by the typed text; a null reference on the result means
                // no product was found.
                produit = produitDB.getProduit(t.getNewValue());
                if (produit.getReference() != null) {

                    ListeProduit Liste
                            = new ListeProduit(produit.getReference(), produit.getDesignation(), "1", produit.getPrixachatht(),
                                    "0", "", produit.getTvaachat(), "0");
                    AffectationTableView(Liste, t.getTablePosition().getRow());
                } else {
                    // An unknown reference resets the edited row to blank, still routed through
                    // AffectationTableView so the totals are recomputed.
                    AffectationTableView(new ListeProduit("", "", "", "", "", "", "", ""), t.getTablePosition().getRow());
                }

            }
        });
    }

    /**
     * Normalises a committed quantity and rebuilds the row with it, keeping price, discount and
     * TVA from the existing row.
     */
    private void QantiteMouseClick() {
        TabColQuantite.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<ListeProduit, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> t) {
                String newquantite = t.getNewValue();
                try {
                    // A comma is accepted as the decimal separator. For example, "2,5" becomes
                    // "2.5", while "0" or "abc" both become "1".
                    newquantite = newquantite.replace(',', '.');
                    if (Float.parseFloat(newquantite) < 1) {
                        newquantite = "1";
                    }
                } catch (NumberFormatException nfe) {
                    newquantite = "1";
                }
                ListeProduit Liste = t.getRowValue();
                // Rows with no product cannot take a quantity, so the typed value is dropped.
                if (Liste.getReference().isEmpty()) {
                    // Hide and show the edited column to discard the edit
                    t.getTableColumn().setVisible(false);
                    t.getTableColumn().setVisible(true);
                } else {
                    Liste.setQuantite(newquantite);
                    // The new row is built with empty TotalHT and TotalTTC; the recalculation
                    // reads whatever TotalHT the ListeProduit holds.
                    ListeProduit NewList
                            = new ListeProduit(Liste.getReference(), Liste.getDesignation(), newquantite, Liste.getPrixHT(),
                                    Liste.getRemise(), "", Liste.getTVA(), "");
                    AffectationTableView(NewList, t.getTablePosition().getRow());
                }
            }
        });
    }

    /**
     * Normalises a committed discount and rebuilds the row with it; the edit is discarded on rows
     * with no product.
     */
    private void RemiseMouseClick() {
        TabColRemise.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<ListeProduit, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> t) {
                String newRemise = t.getNewValue();
                try {
                    // For example, "5,5" becomes "5.5", while a negative value or unparsable text
                    // becomes "0".
                    newRemise = newRemise.replace(',', '.');
                    if (Float.parseFloat(newRemise) < 0) {
                        newRemise = "0";
                    }
                } catch (NumberFormatException nfe) {
                    newRemise = "0";
                }
                ListeProduit Liste = t.getRowValue();
                if (Liste.getReference().isEmpty()) {
                    // Hide and show the edited column to discard the edit
                    t.getTableColumn().setVisible(false);
                    t.getTableColumn().setVisible(true);
                } else {

                    Liste.setRemise(newRemise);
                    ListeProduit NewList
                            = new ListeProduit(Liste.getReference(), Liste.getDesignation(), Liste.getQuantite(), Liste.getPrixHT(),
                                    newRemise, "", Liste.getTVA(), "");
                    AffectationTableView(NewList, t.getTablePosition().getRow());
                }
            }
        });
    }

    /**
     * Places a row by reference. EmplacementLigne is the edited row's index, or -1 when appending
     * from the product search. Afterwards the totals are recomputed and the table is redrawn.
     */
    private void AffectationTableView(ListeProduit ListeProd, int EmplacementLigne) {
        boolean result = false;
        int indise = 0, Position = 0;
        if (ListProd.size() > 0) {

            // Stops at the first row whose reference equals the new one; blank rows match each
            // other because their references are all "".
            do {
                if (ListProd.get(indise).getReference().equals(ListeProd.getReference())) {
                    result = true;
                    Position = indise;
                }
                indise++;
            } while (ListProd.size() > indise && result == false);
            // A reference found elsewhere is treated as a duplicate. For example, with rows [A, B,
            // blank], typing B into row 2 finds B at 1, so row 2 is blanked rather than holding a
            // second B.
            if (result) {
                if (EmplacementLigne != -1) {
                    // Found at the edited row itself, as in quantity or discount edits, so the row
                    // is replaced in place.
                    if (Position == EmplacementLigne) {
                        ListProd.set(Position, ListeProd);

                    } else {
                        ListProd.set(EmplacementLigne, new ListeProduit("", "", "", "", "", "", "", ""));
                    }

                }
            } else if (EmplacementLigne != -1) {
                // A new reference replaces the edited row; with -1 it is appended instead.
                ListProd.set(EmplacementLigne, ListeProd);

            } else {
                // Reached only with -1 and an unknown reference; a known reference with -1 leaves
                // the list unchanged, so a product already listed is not added again.
                ListProd.add(ListeProd);

            }

        } else {
            // An empty list always takes the row at the end, whatever EmplacementLigne is.
            ListProd.add(ListeProd);

        }
        /// Calcule Factures 
        CalculeListeProduit();
        // Hiding and showing the table forces its rows to repaint with the replaced items.
        TableViewListeProduit.setItems(ListProd);
        TableViewListeProduit.setVisible(false);
        TableViewListeProduit.setVisible(true);
    }

    /**
     * Recomputes the invoice totals from every row in ListProd and shows them in the footer Texts.
     */
    private void CalculeListeProduit() {

        float prix_U_H_T, totaht, remises, tva, Quantite, timbre;
        // Totals and footer Texts are cleared first, so an empty or zero-total list leaves them
        // blank.
        netaPayer = 0;
        Remises = 0;
        totalTVA = 0;
        total_H_T_Net = 0;

        TotalTVA.setText("");
        Remise.setText("");
        NetAPayer.setText("");
        Timbre.setText("");
        TotalHTNet.setText("");

        for (ListeProduit liste : ListProd) {
            totaht = Adaptateur.StringToFloat(liste.getTotalHT());
            prix_U_H_T = Adaptateur.StringToFloat(liste.getPrixHT());
            // A "%" sign is stripped before parsing, so "19%" and "19" give the same rate.
            remises = Adaptateur.StringToFloat(liste.getRemise().replace("%", ""));
            tva = Adaptateur.StringToFloat(liste.getTVA().replace("%", ""));
            Quantite = Adaptateur.StringToFloat(liste.getQuantite());

            // Per row: TVA is TotalHT times the rate. For example, TotalHT 200 at 19 adds 38 to
            // totalTVA.
            totalTVA = totalTVA + totaht * tva / 100;
            // The discount amount is price times quantity times the rate. For example, 50 × 4 at
            // 10 adds 20 to Remises.
            Remises = Remises + prix_U_H_T * Quantite * remises / 100;
            total_H_T_Net = total_H_T_Net + totaht;
        }
        // Totals are shown only when the summed TotalHT is positive.
        if (total_H_T_Net > 0) {
            timbre = Adaptateur.StringToFloat(ParametreSystem.Timbre);
            // Net to pay is TotalHT plus TVA plus the stamp from ParametreSystem. For example, 200
            // + 38 + stamp, with Remises shown but not subtracted.
            netaPayer = total_H_T_Net + totalTVA + timbre;

            TotalTVA.setText(Adaptateur.FloatToStringEspace(totalTVA));
            Remise.setText(Adaptateur.FloatToStringEspace(Remises));
            NetAPayer.setText(Adaptateur.FloatToStringEspaceCurrency(netaPayer));
            Timbre.setText(ParametreSystem.Timbre);
            TotalHTNet.setText(Adaptateur.FloatToStringEspace(total_H_T_Net));
        }
    }

    /**
     * Snapshots the form for the search round-trip: slot 0 holds the rows, slot 1 the invoice
     * built by SetFacture, and slot 6 is filled later by the search window with the chosen
     * product.
     */
    public Object[] getDefaultSaveDataImport() {
        Object[] ArrayObject = new Object[10];
        ArrayObject[0] = ListProd;
        ArrayObject[1] = SetFacture();

        return ArrayObject;
    }

    /* *
     * Restores the saved list, facture and picked produit
     */
    public void SetDefaultSaveDataImport(Object[] ArrayObject) {
        // The carried-over list becomes this controller's ListProd, so the rows from the earlier
        // view are reused as they are.
        if (ArrayObject[0] != null) {
            ListProd = (ObservableList<ListeProduit>) ArrayObject[0];
            CalculeListeProduit();
            TableViewListeProduit.setItems(ListProd);
        }
        if (ArrayObject[1] != null) {
            FactureFrs Facture = (FactureFrs) ArrayObject[1];
            getFacture(Facture);
        }        
        // Slot 6 holds the product picked in the search window, added after the rows and header
        // are restored.
        if (ArrayObject[6]!=null) {
            SetProduit((Produit)ArrayObject[6]);
        }
    }

    @FXML
    private void RechercheProduitButtonAction(ActionEvent event) throws IOException {
        // Hands the current state to the search window and swaps its action column for buttons
        // that return a picked product here.
        RechercherProduitController rechercheproduit = new RechercherProduitController(false);
        rechercheproduit.ArrayObjectDataSave = getDefaultSaveDataImport();
        rechercheproduit.Show();
        rechercheproduit.TabColAction.setCellFactory(new ProduitActionCellFactory(this, rechercheproduit));
    }

    /**
     * Drops a trailing blank row, then appends the product with quantity 1, discount 0 and its
     * purchase prices.
     */
    public void SetProduit(Produit produit) {
        if (ListProd.size() >0) {
           ListeProduit ProduitListe = ListProd.get(ListProd.size() -1);
           if (ProduitListe.getReference().isEmpty()) {
                ListProd.remove(ListProd.size()-1);
           }
        }
        // With a null product, only the trailing blank row is removed.
        if (produit != null) {
            ListeProduit ListeProd = new ListeProduit(produit.getReference(),
                    produit.getDesignation(), "1", produit.getPrixachatht(),
                    "0", produit.getPrixachatttc(), produit.getTvaachat(), "0");
            // The -1 index makes AffectationTableView append the product, or skip it if the
            // reference is already listed.
            AffectationTableView(ListeProd, -1);
        }
    }

    //fonction for table view colum btn
    //et il affiche un bouton dans chaque cellule de la colonne
    static class ProduitActionCellFactory implements Callback<TableColumn<Produit, String>, TableCell<Produit,String>> {

        /**
         * The search window whose saved state array receives the picked product.
         */
        final RechercherProduitController rechercheProduit;
        final FactureFrsAjouterController owner;

        /**
         * Keeps the owning form and the search window for the buttons this factory creates.
         */
        ProduitActionCellFactory(final FactureFrsAjouterController owner, final RechercherProduitController rechercheProduit) {
            this.rechercheProduit = rechercheProduit;
            this.owner = owner;
        }

        @Override
        public TableCell<Produit,String> call(TableColumn<Produit,String> column) {
            // Each cell carries one button that sends its row's product back to a freshly loaded
            // invoice form.
            return new TableCell<Produit,String>() {

                final Button cellButton = new Button("");

                {
                    cellButton.getStyleClass().add("btn-icon-primary");
                    Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
                    final ImageView buttonGraphic = new ImageView();
                    buttonGraphic.setImage(coffeeImage);
                    cellButton.setGraphic(buttonGraphic);
                    cellButton.setOnAction(new EventHandler<ActionEvent>() {

                        @Override
                        public void handle(ActionEvent event) {
                            FXMLLoader fxmlLoader;
                            try {
                                // Stores the row's product in slot 6, the slot
                                // SetDefaultSaveDataImport reads.
                                rechercheProduit.ArrayObjectDataSave[6] =((Produit) getTableRow().getItem());
                                // A new FactureFrsAjouter view is loaded and restored from the
                                // saved array instead of reusing the owner.
                                fxmlLoader = new FXMLLoader(getClass().getResource("/Views/FactureFrs/FactureFrsAjouter.fxml"));
                                Parent ParentBonReceptionAjouterFXML = (Parent) fxmlLoader.load();
                                FactureFrsAjouterController FactureFrsAjouter = (FactureFrsAjouterController) fxmlLoader.getController();
                                FactureFrsAjouter.SetDefaultSaveDataImport(rechercheProduit.ArrayObjectDataSave);
                                MyWindow mywindows = new MyWindow();
                                // Shows the restored form through MyWindow.Refresh.
                                mywindows.Refresh(ParentBonReceptionAjouterFXML, 2);
                            } catch (IOException ex) {
                                Logger.getLogger(CommandeCltPasserController.class.getName()).log(Level.SEVERE, null, ex);

                            }
                        }
                    });
                }

                @Override
                protected void updateItem(String item, boolean empty) {
                    // Calling super keeps the cell's item and empty state in step before the
                    // button is shown or removed.
                    super.updateItem(item, empty);               
                    if (!empty) {
                        setGraphic(cellButton);
                    } else {
                        setGraphic(null);
                    }

                }
            };

        }
    }

}
