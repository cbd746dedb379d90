/*
 * Backs the screen for entering a customer order: a product table edited in place, a customer
 * block, and running totals. The customer block switches between a walk-in customer typed by hand
 * and an existing person or enterprise customer picked from search dialogs. Every edit to a
 * reference, quantity or discount cell goes through AffectationTableView, which places the row in
 * the shared static data list and calls CalculeListeProduit to refresh the totals. The customer
 * choice, payment mode and quote code live in static fields, so a new controller instance restores
 * them in initialize. Saving runs ControleObject, then SetObject copies the screen into the
 * CommandeClt, which a confirmation dialog persists before the order detail view is loaded into
 * the pane.
 */
package Controllers.CommandeClt;

import Controllers.Client.ListeClient;
import Controllers.Client.ListeClientEntreprise;
import Controllers.Client.RechercherClientEntrepriseController;
import Controllers.Client.RechercherClientPersonneController;
import Controllers.DevisClt.DevisImporterController;
import Controllers.Dialog.MessageControle;
import Controllers.Produit.RechercherProduitController;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.Client.Client;
import Models.Client.ClientDB;
import Models.Client.ClientEntreprise;
import Models.Client.ClientEntrepriseDB;
import Models.Client.ClientPassager;
import Models.CommandeClt.CommandeClt;
import Models.CommandeClt.CommandeCltDB;
import Models.DevisClt.DevisCltListe;
import Models.Produit.ListeProduit;
import Models.Produit.Produit;
import Models.Produit.ProduitDB;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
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

/**
 * The total Text nodes are both display and data source: SetObject reads the order amounts back
 * from their text, so they must be refreshed by CalculeListeProduit before saving.
 */
public class CommandeCltPasserController implements Initializable {
    @FXML
    private AnchorPane PaneAjouter;
    @FXML
    public Text TotalTVA, Remise, NetAPayer, Timbre, TotalHTNet;
    @FXML
    public Button Enregister;
    @FXML
    public Button ClientExisteDejat;
    @FXML
    public Button ClientDefault;
    @FXML
    public Button RechercheProduit;
    @FXML
    public TextField Nom, Prenom, Adresse, TELE1, TELE2;
    @FXML
    public Text TextMatricule, TextPrenom, TextSexe, TextDateNaisssance, TextCltExistCode,
            CltExistCode, CltExistNom, CltExistPrenom, CltExistDateNaissance, CltExistAdresse, CltExistTELE1, CltExistTELE2;
    @FXML
    public DatePicker DateNaisssance;
    @FXML
    public ComboBox ModeReglement;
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
    public TableColumn<ListeProduit, String> TabColRemise;
    @FXML
    public TableColumn<ListeProduit, String> TabColTotalHT;
    @FXML
    public TableColumn<ListeProduit, String> TabColTVA;
    @FXML
    public TableColumn<ListeProduit, String> TabColTotalTTC;
    @FXML
    public TableColumn<ListeProduit, Boolean> TabColAddAction;
    @FXML
    private ToggleGroup ToggleGroupSexe;
    @FXML
    private RadioButton SexeHomme;
    @FXML
    private RadioButton SexeFemme;
    //Pour la Sauvgarde des Traitements Actuel
    public static Integer TypeClient;
    /**
     * These are static so they survive the controller being reloaded. TypeClient is 0 for a person
     * client, 1 for an enterprise client and 2 for a walk-in customer, and the two codes hold the
     * last picked client of each kind for SauvgardeTraitement.
     */
    public static String codeclient;
    public static String codecliententre;
    /**
     * Mode is written back into ModeReglement in initialize, and CodeDevis goes unchanged into the
     * saved order.
     */
    public static String Mode;
    public static String CodeDevis;
    /**
     * One list is shared by every instance and bound as the table's items; all row edits, removals
     * and totals work on it. A last row with an empty reference or TotalTTC is the blank entry
     * line.
     */
    public static ObservableList<ListeProduit> data = FXCollections.observableArrayList();
    /**
     * The order being built: SetObject fills it, and the save handler replaces it with the object
     * returned by AddCommandeClt.
     */
    CommandeClt commandeclt = new CommandeClt();
    /**
     * Holds the last product looked up, overwritten by each reference edit or SetProduit call.
     */
    Produit produit = new Produit();
    ProduitDB produitDB = new ProduitDB();

    /**
     * Re-displays the client remembered in the static fields. A null TypeClient or the walk-in
     * value 2 leaves the customer block untouched.
     */
    public void SauvgardeTraitement() {
        if (TypeClient != null) {
            if (TypeClient == 0) {
                SetClient(codeclient);
            }
            if (TypeClient == 1) {
                SetClientEntre(codecliententre);
            }
        }
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Runs before the table is set up, so the client block reflects the choice made in an
        // earlier instance.
        SauvgardeTraitement();
        TableViewListeProduit.setEditable(true);
        TabColReference.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("reference"));
        TabColDesignaton.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("designation"));
        TabColQuantite.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("quantite"));
        TabColQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");
        TabColPrixHT.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("PrixHT"));
        TabColPrixHT.setStyle("-fx-alignment: CENTER;");
        TabColPrixHT.getStyleClass().add("Center");
        TabColRemise.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("Remise"));
        TabColRemise.setStyle("-fx-alignment: CENTER;");
        TabColRemise.getStyleClass().add("Center");
        TabColTotalHT.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("TotalHT"));
        TabColTotalHT.setStyle("-fx-alignment: CENTER;");
        TabColTotalHT.getStyleClass().add("Center");
        TabColTVA.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("TVA"));
        TabColTVA.setStyle("-fx-alignment: CENTER;");
        TabColTVA.getStyleClass().add("Center");
        TabColTotalTTC.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("TotalTTC"));
        TabColTotalTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTotalTTC.getStyleClass().add("Center");
        // Only reference, quantity and discount get text-field cells, so only these three columns
        // can be edited; their commits go to the three handlers installed below.
        TabColReference.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColQuantite.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColRemise.setCellFactory(TextFieldTableCell.forTableColumn());
//Mettre à Jour la Valeur du mode de Réglement ////////////////////////////////
        ModeReglement.setValue(Mode);
        // These calls only install edit-commit handlers; nothing runs until a cell edit is
        // committed.
        ReferenceMouseClick();
        QantiteMouseClick();
        RemiseMouseClick();
//colonne Actions de la Liste des produits avec des buttons
        TabColAddAction.setSortable(true);
        TabColAddAction.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ListeProduit, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ListeProduit, Boolean> cellData) {
                // The value only marks non-null rows; ButtonCell decides whether to show its
                // button from the empty flag, not from this value.
                return new SimpleBooleanProperty(cellData.getValue() != null);
            }
        });
//Définition et chargement des cellules avec un boutton pour chaque ligne 
        TabColAddAction.setCellFactory(new Callback<TableColumn<ListeProduit, Boolean>, TableCell<ListeProduit, Boolean>>() {
            @Override
            public TableCell<ListeProduit, Boolean> call(TableColumn<ListeProduit, Boolean> personBooleanTableColumn) {
                return new ButtonCell();
            }
        });
        TabColAddAction.setStyle("-fx-alignment: CENTER;");
        TabColAddAction.getStyleClass().add("Center");
//Ajouter au Table view
        TableViewListeProduit.setItems(data);
        CalculeListeProduit();
        TableViewListeProduit.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // A click appends a blank row only when the table is empty or its last row is
                // complete (non-empty TotalTTC), so clicking again while a blank last row exists
                // adds nothing.
                int nbrligne = TableViewListeProduit.getItems().size();
                if (nbrligne == 0) {
                    //Ajouter une Ligne vide au TableView
                    data.add(new ListeProduit("", "", "", "", "", "", "", ""));
                    TableViewListeProduit.setItems(data);
                } else {
                    ListeProduit Liste = TableViewListeProduit.getItems().get(nbrligne - 1);
                    if (!Liste.getTotalTTC().isEmpty()) {
                        //Ajouter une Ligne vide au TableView
                        data.add(new ListeProduit("", "", "", "", "", "", "", ""));
                        TableViewListeProduit.setItems(data);
                        // The appended row sits at index nbrligne. For example, with 3 rows before
                        // the click, the new blank row is index 3 and gets selected.
                        TableViewListeProduit.getSelectionModel().select(nbrligne);
                    }
                }
            }
        });
    }

    @FXML
    private void SaveButtonAction(ActionEvent event) throws IOException {
        // The dialog is built before validation but only shown when ControleObject passes.
        CommandeCltDialogConfirmationController CommandeCltDialogConfirmation = new CommandeCltDialogConfirmationController();
        if (ControleObject()) {
            // SetObject must run before GetCommandeClt so the dialog receives the filled order,
            // including the product list with its trailing blank row removed.
            SetObject();
            CommandeCltDialogConfirmation.GetCommandeClt(commandeclt);
            CommandeCltDialogConfirmation.Enregister.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    CommandeCltDialogConfirmation.AnchorPrincipal.setVisible(false);
                    CommandeCltDB commandecltDB = new CommandeCltDB();
                    // Persisting happens only on the dialog's Enregister button. The returned
                    // order replaces the field, and an empty code counts as no order created, so
                    // no detail view is loaded.
                    commandeclt = commandecltDB.AddCommandeClt(commandeclt);
                    if (!commandeclt.getCodecommandeclt().isEmpty()) {
                        //Détail de la Commande Client //////////////////////////////////
                        try {
                            // The detail view is loaded fresh and added on top of this pane's
                            // children, showing the saved order by its new code; a load failure is
                            // only logged.
                            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/CommandeClt/CommandeCltDetail.fxml"));
                            Parent NodeDetail = fxmlLoader.load();
                            CommandeCltDetail commandecltDetail = fxmlLoader.getController();
                            commandecltDetail.SowDetailCommandeClt(commandeclt.getCodecommandeclt());
                            PaneAjouter.getChildren().add(NodeDetail);
                        } catch (IOException ex) {
                            Logger.getLogger(CommandeCltDetail.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            });
            CommandeCltDialogConfirmation.Show();
        }
    }
//BotunAction sur Tableview
    private class ButtonCell extends TableCell<ListeProduit, Boolean> {

        /**
         * There is one delete button per cell, created with the cell and kept when the cell is
         * reused for another row.
         */
        final Button cellButton = new Button();

        ButtonCell() {
            cellButton.getStyleClass().add("btn-danger");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/icondelete.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
//Event click sur le Boutton
            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    // The row index is read at click time, because the cell may now show a
                    // different row than when it was created.
                    int selectdIndex = getTableRow().getIndex();
//Enlever Le ligne de TableView
                    data.remove(selectdIndex);
                    // Totals are recomputed right after removal so the summary no longer counts
                    // the deleted row.
                    CalculeListeProduit();
                    TableViewListeProduit.setStyle(".table-row-cell:selected{ -fx-background-color:transparent ;}");
                }
            });
        }

        // Display button if the row is not empty 
        @Override
        protected void updateItem(Boolean item, boolean empty) {
            // Empty cells, such as filler rows below the data, get no button, so a click never
            // targets a row without data.
            if (!empty) {
//Affiche le Boutton
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }
// Ajouter une Ligne au Table View

    @FXML
    private void AddLigneButtonAction(ActionEvent event) throws IOException {
        // Follows the same rule as the table click handler: a blank row is appended only to an
        // empty table or after a complete last row.
        int nbrligne = TableViewListeProduit.getItems().size();
        if (nbrligne == 0) {
            //Ajouter une Ligne vide au TableView
            data.add(new ListeProduit("", "", "", "", "", "", "", ""));
            TableViewListeProduit.setItems(data);
        } else {
            ListeProduit Liste = TableViewListeProduit.getItems().get(nbrligne - 1);
            if (!Liste.getTotalTTC().isEmpty()) {
                //Ajouter une Ligne vide au TableView
                data.add(new ListeProduit("", "", "", "", "", "", "", ""));
                TableViewListeProduit.setItems(data);
                TableViewListeProduit.getSelectionModel().select(nbrligne);
            }
        }
    }

    private boolean ControleObject() {
        // Checks stop at the first failure, mark only that control in red and return false; the
        // message dialog appears only for the empty-list case.
        boolean resulta = false;

        // The list counts as empty when no row has a TotalTTC, so blank entry lines alone do not
        // pass; allMatch on an empty data list is also true.
        if (data.stream().allMatch(l -> l.getTotalTTC().isEmpty())) {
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
        } else if (ModeReglement.getValue() == null) {
            ModeReglement.setStyle("-fx-border-color:#f20606;");
        } else if (TypeClient == 2) {
            ModeReglement.setStyle("-fx-border-color:transparent;");
            // Each branch resets the border of the field checked just before it and marks its own
            // field red. The phone checks go by what contro returns: TELE1 is marked when
            // isNumericNotnull returns true, and TELE2 when isNumeric returns true.
            contro clt = new contro();
            if (Nom.getText().isEmpty()) {
                Nom.setStyle("-fx-border-color:#f20606;");
            } else if (Prenom.getText().isEmpty()) {
                Nom.setStyle("-fx-border-color:transparent;");
                Prenom.setStyle("-fx-border-color:#f20606;");
            } else if (Adresse.getText().isEmpty()) {
                Prenom.setStyle("-fx-border-color:transparent;");
                Adresse.setStyle("-fx-border-color:#f20606;");
            } else if (clt.isNumericNotnull(TELE1.getText())) {
                Adresse.setStyle("-fx-border-color:transparent;");
                TELE1.setStyle("-fx-border-color:#f20606;");
            } else if (clt.isNumeric(TELE2.getText())) {
                TELE1.setStyle("-fx-border-color:transparent;");
                TELE2.setStyle("-fx-border-color:#f20606;");
            } else {
                TELE2.setStyle("-fx-border-color:transparent;");
                ModeReglement.setStyle("-fx-border-color:#b5b5b5;");
                resulta = true;
            }
        } else {
            // On success the payment box gets a neutral grey border rather than the transparent
            // one used during the walk-in checks.
            ModeReglement.setStyle("-fx-border-color:#b5b5b5;");
            resulta = true;
        }
        return resulta;
    }

    private void SetObject() {
        // Amounts are copied from the displayed total texts, so the order stores the rounded
        // strings shown on screen, not recomputed values.
        commandeclt.setTypeClient(TypeClient);
        commandeclt.setTypeRegementString(ModeReglement.getValue().toString());
        commandeclt.setCodeDevis(CodeDevis);
        commandeclt.setNetAPayer(NetAPayer.getText());
        commandeclt.setTotalTVA(TotalTVA.getText());
        commandeclt.setTotalHorsTaxNet(TotalHTNet.getText());
        commandeclt.setRemise(Remise.getText());

        // Only the client object matching TypeClient is set on the order; the other client fields
        // of commandeclt are not touched.
        if (TypeClient == 0) {
            Client CltPersonne = new Client();
            // Existing clients are rebuilt from the read-only labels filled by SetClient, not
            // re-read from the database.
            CltPersonne.setCodeclient(CltExistCode.getText());
            CltPersonne.setNom(CltExistNom.getText());
            CltPersonne.setPrenom(CltExistPrenom.getText());
            CltPersonne.setAdresse(CltExistAdresse.getText());
            CltPersonne.setTelefixString(CltExistTELE1.getText());
            CltPersonne.setTelemobileString(CltExistTELE2.getText());
            commandeclt.setCltPersonne(CltPersonne);

        } else if (TypeClient == 1) {
            ClientEntreprise CltEntreprise = new ClientEntreprise();
            CltEntreprise.setCodeString(CltExistCode.getText());
            CltEntreprise.setNom(CltExistNom.getText());
            // For an enterprise, the CltExistPrenom label holds the matricule, as written there by
            // SetClientEntre.
            CltEntreprise.setMatricule(CltExistPrenom.getText());
            CltEntreprise.setAdresse(CltExistAdresse.getText());
            CltEntreprise.setTele1String(CltExistTELE1.getText());
            CltEntreprise.setTele2String(CltExistTELE2.getText());
            commandeclt.setCltEntreprise(CltEntreprise);

        } else if (TypeClient == 2) {
            ClientPassager CltPassager = new ClientPassager();
            CltPassager.setNom(Nom.getText());
            CltPassager.setPrenom(Prenom.getText());
            CltPassager.setAdresse(Adresse.getText());
            CltPassager.setTelefixString(TELE1.getText());
            CltPassager.setTelemobileString(TELE2.getText());
            // The birth date is converted through Adaptateur; the sex comes from the text of
            // whichever radio button is selected in ToggleGroupSexe.
            CltPassager.setNaissance(Adaptateur.DatabaseDateLocalDate(DateNaisssance.getValue()));

            RadioButton SelectedRadioSexe = (RadioButton) ToggleGroupSexe.getSelectedToggle();
            CltPassager.setSexeString(SelectedRadioSexe.getEllipsisString());
            commandeclt.setCltPassager(CltPassager);
        }
        //Supprimer la Dernière Ligne si elle est vide
        if (data.get(data.size() - 1).getTotalTTC().isEmpty()) {
            data.remove(data.size() - 1);
        }
        commandeclt.setListeproduit(data);
    }

    @FXML
    private void DevisCltImportButtonAction(ActionEvent event) throws IOException {
        // Opens the quote import dialog and gives its detail column action cells built with this
        // controller.
        DevisImporterController DevisImporter = new DevisImporterController();
        DevisImporter.Show();
        DevisImporter.TabColDetail.setCellFactory(new DevisActionCellFactory(this));
    }

    @FXML
    private void ClientExisteDejatButtonAction(ActionEvent event) throws IOException {
        // Prepares two search dialogs: the person search is shown first, its cltEntreprise button
        // hides it and shows the enterprise search, and the enterprise dialog's cltPer button
        // switches back. Both tables get action cells built with this controller.
        RechercherClientPersonneController RechercheClient = new RechercherClientPersonneController();
        RechercheClient.Action.setCellFactory(new ClientPersonneActionCellFactory(this));
        RechercheClient.ShowDialg();
        RechercherClientEntrepriseController RechercheClientEntre = new RechercherClientEntrepriseController();
        RechercheClient.cltEntreprise.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                RechercheClient.AnchoreClientPerson.setVisible(false);
                RechercheClientEntre.AnchoreClientEntre.setVisible(true);
                RechercheClientEntre.Show();
            }
        });
        RechercheClientEntre.cltPer.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                RechercheClientEntre.AnchoreClientEntre.setVisible(false);
                RechercheClient.AnchoreClientPerson.setVisible(true);
                RechercheClient.ShowDialg();
            }
        });

        RechercheClientEntre.TableColumnActionEtre.setCellFactory(new ClientEntrepriseActionCellFactory(this));
    }

//Modification de la quantité d'un produit de la liste
    private void QantiteMouseClick() {
        TabColQuantite.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<ListeProduit, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> event) {
                String newquantite = event.getNewValue();
                try {
                    // A comma is accepted as the decimal separator, and any value below 1 or not a
                    // number becomes "1". For example, "0,5" turns into "0.5" and then "1", while
                    // "2,5" is kept as "2.5".
                    newquantite = newquantite.replace(',', '.');
                    if (Float.parseFloat(newquantite) < 1) {
                        newquantite = "1";
                    }
                } catch (NumberFormatException nfe) {
                    newquantite = "1";
                }
                ListeProduit Liste = event.getRowValue();
                // A blank row has no product, so the typed value is dropped; hiding and showing
                // the column redraws its cells so the stale text disappears.
                if (Liste.getReference().isEmpty()) {
                    // Masquer la colonne de Table View pour actualiser la nouvelle valeur
                    event.getTableColumn().setVisible(false);
                    //Afficher la colonne de Table View pour actualiser la nouvelle valeur
                    event.getTableColumn().setVisible(true);
                } else {
                    // The row is rebuilt with the new quantity and empty strings in the remaining
                    // two slots. It goes back at the edited row index, where AffectationTableView
                    // finds the row's own reference and replaces it.
                    Liste.setQuantite(newquantite);
                    ListeProduit NewList = new ListeProduit(Liste.getReference(), Liste.getDesignation(), newquantite,
                            Liste.getPrixHT(), Liste.getRemise(), "", Liste.getTVA(), "");
                    AffectationTableView(NewList, (event.getTablePosition()).getRow());
                }
            }
        });
    }

    private void RemiseMouseClick() {
        TabColRemise.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<ListeProduit, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> event) {
                String newRemise = event.getNewValue();
                try {
                    // Parsing matches the quantity handler but with a floor of 0: "-5" becomes
                    // "0", "12,5" becomes "12.5", and text that is not a number becomes "0". No
                    // upper limit is applied.
                    newRemise = newRemise.replace(',', '.');
                    if (Float.parseFloat(newRemise) < 0) {
                        newRemise = "0";
                    }
                } catch (NumberFormatException nfe) {
                    newRemise = "0";
                }
                ListeProduit Liste = event.getRowValue();
                // As for quantity, a blank row keeps no discount, and toggling column visibility
                // redraws the cell to drop the typed text.
                if (Liste.getReference().isEmpty()) {
                    // Masquer la colonne de Table View pour actualiser la nouvelle valeur
                    event.getTableColumn().setVisible(false);
                    //Afficher la colonne de Table View pour actualiser la nouvelle valeur
                    event.getTableColumn().setVisible(true);
                } else {
                    Liste.setRemise(newRemise);
                    ListeProduit NewList = new ListeProduit(Liste.getReference(), Liste.getDesignation(),
                            Liste.getQuantite(), Liste.getPrixHT(), newRemise, "", Liste.getTVA(), "");
                    AffectationTableView(NewList, (event.getTablePosition()).getRow());
                }
            }
        });
    }

    private void ReferenceMouseClick() {
        TabColReference.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<ListeProduit, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> event) {
                // Looks up the typed reference; a returned product with a null reference is
                // treated as unknown, and the edited row is reset to blank.
                produit = produitDB.getProduit(event.getNewValue());
                if (produit.getReference() != null) {
                    // A found product starts with quantity "1" and discount "0" and lands on the
                    // edited row. If that reference already sits in another row,
                    // AffectationTableView blanks the edited row instead.
                    ListeProduit Liste = new ListeProduit(produit.getReference(), produit.getDesignation(), "1",
                            produit.getPrixventeht(), "0", "",
                            produit.getTvavente(), "0");
                    AffectationTableView(Liste, (event.getTablePosition()).getRow());
                } else {
                    AffectationTableView(new ListeProduit("", "", "", "", "", "", "", ""), (event.getTablePosition()).getRow());
                }
            }
        });
    }

//Bouton Recherche Produit
    @FXML
    private void RechercheProduitButtonAction(ActionEvent event) throws IOException {
        // Opens the product search, whose action column gets cells built with this controller.
        RechercherProduitController rechercheproduit = new RechercherProduitController(true);
        rechercheproduit.Show();
        rechercheproduit.TabColAction.setCellFactory(new ProduitActionCellFactory(this));
    }

    /**
     * Places ListeProd at row EmplacementLigne, or appends it when EmplacementLigne is -1, while
     * keeping each reference in one row only. The do-while stops at the first row with the same
     * reference; an empty reference also matches blank rows.
     */
    private void AffectationTableView(ListeProduit ListeProd, int EmplacementLigne) {
        boolean result = false;
        int indise = 0;
        int Position = 0;
        if (data.size() > 0) {
            do {
                if (data.get(indise).getReference().equals(ListeProd.getReference())) {
                    result = true;
                    Position = indise;
                }
                indise++;
            } while (data.size() > indise && result == false);
            // Example with data [A, B, blank]: committing reference A on row 2 finds A at 0, and
            // since 0 is not 2, row 2 is reset to blank. Committing a new quantity for B on row 1
            // finds B at 1 and replaces it. With -1 and a reference already present, data is left
            // unchanged.
            if (result) {
                if (EmplacementLigne != (-1)) {
                    if (Position == EmplacementLigne) {
                        data.set(Position, ListeProd);
                    } else {
                        data.set(EmplacementLigne, new ListeProduit("", "", "", "", "", "", "", ""));
                    }
                }
            } else {
                // When the reference is not yet in the list, it overwrites the edited row, or is
                // appended when called with -1 as SetProduit does.
                if (EmplacementLigne != (-1)) {
                    data.set(EmplacementLigne, ListeProd);
                } else {
                    data.add(ListeProd);
                }
            }
        } else {
            data.add(ListeProd);
        }
        // Totals are recomputed after every placement, and hiding then showing the table forces
        // the rows to redraw with the replaced objects.
        CalculeListeProduit();
        TableViewListeProduit.setItems(data);
        // Masquer la Table View pour actualiser la nouvelle valeur
        TableViewListeProduit.setVisible(false);
        //Afficher la Table View pour actualiser la nouvelle valeur
        TableViewListeProduit.setVisible(true);
    }

    private void CalculeListeProduit() {
        // Sums totals from the strings stored in each row; percent signs are stripped from
        // discount and TVA before conversion.
        float totaht, prix_U_H_T, remises, tva, netaPayer = 0, Remises = 0, totalTVA = 0, total_H_T_Net = 0, timbre;
        TotalTVA.setText("");
        Remise.setText("");
        NetAPayer.setText("");
        Timbre.setText("");
        TotalHTNet.setText("");
        for (ListeProduit liste : data) {
            totaht = Adaptateur.StringToFloat(liste.getTotalHT());
            prix_U_H_T = Adaptateur.StringToFloat(liste.getPrixHT());
            remises = Adaptateur.StringToFloat(liste.getRemise().replace("%", ""));
            tva = Adaptateur.StringToFloat(liste.getTVA().replace("%", ""));

            float quantite = Adaptateur.StringToFloat(liste.getQuantite());

            // Example row: TotalHT 100, PrixHT 50, quantity 2, discount 10%, TVA 19%. The TVA
            // total gains 100 × 19 / 100 = 19, the discount total gains 50 × 2 × 10 / 100 = 10,
            // and 100 goes to the net HT total. The discount is displayed but not subtracted
            // again, since the sum uses each row's TotalHT as stored.
            totalTVA += (totaht * tva / 100);
            Remises += ((prix_U_H_T * quantite * remises) / 100);
            total_H_T_Net += totaht;
        }
        // Totals are shown only when the HT sum is positive, so otherwise the labels stay cleared
        // from above. The net adds the stamp value from ParametreSystem, e.g. 100 + 19 + timbre.
        if (total_H_T_Net > 0) {
            timbre = Adaptateur.StringToFloat(ParametreSystem.Timbre);
            netaPayer = ((total_H_T_Net) + totalTVA + timbre);
            TotalTVA.setText(Adaptateur.ArrondFloatToString(totalTVA));
            Remise.setText(Adaptateur.ArrondFloatToString(Remises));
            NetAPayer.setText(Adaptateur.ArrondFloatToString(netaPayer));
            Timbre.setText(ParametreSystem.Timbre);
            TotalHTNet.setText(Adaptateur.ArrondFloatToString(total_H_T_Net));
        }
    }

    @FXML
    private void ClientRessetDefautButtonAction(ActionEvent event) throws IOException {
        // Switches back to a walk-in customer: the typed entry fields return and the
        // existing-client labels and reset button are hidden. The remembered client codes are not
        // cleared.
        TypeClient = 2;
        ClientExisteDejat.setVisible(true);
        Nom.setVisible(true);
        Prenom.setVisible(true);
        DateNaisssance.setVisible(true);
        Adresse.setVisible(true);
        TELE1.setVisible(true);
        TELE2.setVisible(true);
        TextSexe.setVisible(true);
        SexeHomme.setVisible(true);
        SexeFemme.setVisible(true);
        TextDateNaisssance.setVisible(true);
        TextCltExistCode.setVisible(false);
        ClientDefault.setVisible(false);
        CltExistCode.setVisible(false);
        CltExistNom.setVisible(false);
        CltExistPrenom.setVisible(false);
        CltExistAdresse.setVisible(false);
        CltExistTELE1.setVisible(false);
        CltExistTELE2.setVisible(false);
        CltExistDateNaissance.setVisible(false);
    }

    public void SetClient(String codeclt) {
        Client client = new Client();
        ClientDB clientdb = new ClientDB();
        // TypeClient is set before the labels are filled, so ControleObject and SetObject treat
        // the order as a person client.
        TypeClient = 0;
        client = clientdb.getClient(codeclt);
        ClientExisteDejat.setVisible(false);
        Nom.setVisible(false);
        Prenom.setVisible(false);
        DateNaisssance.setVisible(false);
        Adresse.setVisible(false);
        TELE1.setVisible(false);
        TELE2.setVisible(false);
        TextSexe.setVisible(true);
        SexeHomme.setVisible(true);
        SexeFemme.setVisible(true);
        // These labels are the source SetObject reads from when saving.
        CltExistCode.setText(client.getCodeclient().toString());
        CltExistNom.setText(client.getNom());
        CltExistPrenom.setText(client.getPrenom());
        CltExistDateNaissance.setText(" " + client.getDateNaissanceString());
        CltExistAdresse.setText(client.getAdresse());
        CltExistTELE1.setText(client.getTelefix().toString());
        CltExistTELE2.setText(client.getTelemobileString());
        // Sex code 1 selects SexeHomme and 0 selects SexeFemme; any other value leaves the
        // selection as it was.
        if (client.getSexe() == 1) {
            SexeHomme.setSelected(true);
        } else if (client.getSexe() == 0) {
            SexeFemme.setSelected(true);
        }
        TextDateNaisssance.setVisible(true);
        TextCltExistCode.setVisible(true);
        ClientDefault.setVisible(true);
        CltExistCode.setVisible(true);
        CltExistNom.setVisible(true);
        CltExistPrenom.setVisible(true);
        CltExistDateNaissance.setVisible(true);
        CltExistAdresse.setVisible(true);
        CltExistTELE1.setVisible(true);
        CltExistTELE2.setVisible(true);
    }

    /**
     * Adds a product chosen by reference. A blank last row is dropped first so the product takes
     * its place, and -1 tells AffectationTableView to append rather than overwrite; a product
     * already listed leaves the list unchanged.
     */
    public void SetProduit(String Refprod) {
        produit = produitDB.getProduit(Refprod);
        ListeProduit ListeProd = new ListeProduit(produit.getReference(), produit.getDesignation(), "1",
                produit.getPrixventeht(), "0", produit.getPrixventettc(),
                produit.getTvavente(), "0");
        //Supprimer la Dernière Ligne si elle est vide
        if (data.size() > 0) {
            if (data.get(data.size() - 1).getReference().isEmpty()) {
                data.remove(data.size() - 1);
            }
        }
        AffectationTableView(ListeProd, -1);
    }

    /**
     * Shows an enterprise client and sets TypeClient to 1. Person-only controls such as sex and
     * birth date are hidden, the matricule caption replaces the first-name caption, and the
     * matricule is written into CltExistPrenom.
     */
    public void SetClientEntre(String codecliententre) {
        ClientEntreprise ClientEtr = new ClientEntreprise();
        ClientEntrepriseDB ClientEtrDB = new ClientEntrepriseDB();
        ClientEtr = ClientEtrDB.GetClientEtr(codecliententre);
        TypeClient = 1;
        TextMatricule.setVisible(true);
        TextPrenom.setVisible(false);
        TextSexe.setVisible(false);
        SexeHomme.setVisible(false);
        SexeFemme.setVisible(false);
        DateNaisssance.setVisible(false);
        ClientExisteDejat.setVisible(false);
        CltExistDateNaissance.setVisible(false);
        TextDateNaisssance.setVisible(false);
        Nom.setVisible(false);
        Prenom.setVisible(false);
        Adresse.setVisible(false);
        TELE1.setVisible(false);
        TELE2.setVisible(false);
        CltExistCode.setText(ClientEtr.getCode().toString());
        CltExistNom.setText(ClientEtr.getNom());
        CltExistPrenom.setText(ClientEtr.getMatricule());
        CltExistAdresse.setText(ClientEtr.getAdresse());
        CltExistTELE1.setText(ClientEtr.getTele1().toString());
        CltExistTELE2.setText(ClientEtr.getTele2().toString());
        TextCltExistCode.setVisible(true);
        ClientDefault.setVisible(true);
        CltExistCode.setVisible(true);
        CltExistNom.setVisible(true);
        CltExistPrenom.setVisible(true);
        CltExistAdresse.setVisible(true);
        CltExistTELE1.setVisible(true);
        CltExistTELE2.setVisible(true);
    }

    /**
     * Builds action cells for the quote import table; each new cell receives this factory, whose
     * only state is the controller it was created with.
     */
    static class DevisActionCellFactory implements Callback<TableColumn<DevisCltListe, Boolean>, TableCell<DevisCltListe, Boolean>>{

        final CommandeCltPasserController controller;

        DevisActionCellFactory(final CommandeCltPasserController controller) {
            this.controller = controller;
        }

        @Override
        public TableCell<DevisCltListe, Boolean> call(TableColumn<DevisCltListe, Boolean> param) {
            
           TableCell<DevisCltListe, Boolean> cell = new DevisActionCell(this);
           return cell;
            
        }
        
    }

    /**
     * A custom cell factory for adding a dynamic button to table cells of a TableView.
     */
    static class ClientPersonneActionCellFactory implements Callback<TableColumn<ListeClient, String>, TableCell<ListeClient, String>>{

        /**
         * Holds the controller handed to each person-search action cell this factory creates.
         */
        final CommandeCltPasserController controller;

        ClientPersonneActionCellFactory(final CommandeCltPasserController controller) {
            this.controller = controller;
        }

        @Override
        public TableCell<ListeClient, String> call(TableColumn<ListeClient, String> column) {
            
           TableCell<ListeClient, String> cell = new ClientPersonneActionCell(this);
           return cell;
            
        }
        
    }

    /**
     * A custom cell factory for adding a dynamic button to table cells of a TableView.
     */
    static class ClientEntrepriseActionCellFactory implements Callback<TableColumn<ListeClientEntreprise, String>, TableCell<ListeClientEntreprise, String>>{

        /**
         * Holds the controller handed to each enterprise-search action cell this factory creates.
         */
        final CommandeCltPasserController controller;

        ClientEntrepriseActionCellFactory(final CommandeCltPasserController controller) {
            this.controller = controller;
        }

        @Override
        public TableCell<ListeClientEntreprise, String> call(TableColumn<ListeClientEntreprise, String> column) {
            
           TableCell<ListeClientEntreprise, String> cell = new ClientEntrepriseActionCell(this);
           return cell;
            
        }
        
    }

    /**
     * Builds action cells for the product search table, passing itself so each cell carries the
     * same controller.
     */
    static class ProduitActionCellFactory implements Callback<TableColumn<Produit, String>, TableCell<Produit, String>>{

        final CommandeCltPasserController controller;

        ProduitActionCellFactory(final CommandeCltPasserController controller) {
            this.controller = controller;
        }

        @Override
        public TableCell<Produit, String> call(TableColumn<Produit, String> column) {
            
           TableCell<Produit, String> cell = new ProduitActionCell(this);
           return cell;
            
        }
        
    }
}
