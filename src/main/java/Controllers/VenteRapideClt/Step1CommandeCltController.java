/*
 * Runs the first step of a quick client sale: an editable product table and a client section.
 * Product rows are filled by typing a reference or by picking from a search dialog, and quantity
 * and discount can be edited per row. The client is either a ClientPassager typed into the form or
 * an existing person or company picked from search dialogs. Every row change goes through
 * AffectationTableView and then CalculeListeProduit, which keep references unique in the shared
 * data list and the total fields in step with it. Before a search dialog opens,
 * getDefaultSaveDataImport packs the table and client state into an Object array, which
 * SetDefaultSaveDataImport can restore. On Next, ControleObject must pass before SetObject builds
 * the CommandeClt that the delivery-note step receives, and that step's view then replaces this
 * pane's content.
 */
package Controllers.VenteRapideClt;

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
import Models.Client.ClientEntreprise;
import Models.Client.ClientPassager;
import Models.CommandeClt.CommandeClt;
import Models.DevisClt.DevisCltListe;
import Models.Produit.ListeProduit;
import Models.Produit.Produit;
import Models.Produit.ProduitDB;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;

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
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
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

public class Step1CommandeCltController implements Initializable {

    @FXML
    private AnchorPane PaneStep1CommandeClt;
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
    public Button Enregister;
    @FXML
    public Button ClientExisteDejat;
    @FXML
    public Button ClientDefault;
    @FXML
    public Button RechercheProduit;
    @FXML
    public TextField Nom;
    @FXML
    public TextField Prenom;
    @FXML
    public TextArea Adresse;
    @FXML
    public TextField TELE1;
    @FXML
    public TextField TELE2;
    @FXML
    public Text TextMatricule;
    @FXML
    public Text TextPrenom;
    @FXML
    public Text TextSexe;
    @FXML
    public Text TextDateNaissance;
    @FXML
    public Text TextCltExistCode;
    @FXML
    public Text CltExistCode;
    @FXML
    public Text CltExistNom;
    @FXML
    public Text CltExistPrenom;
    @FXML
    public Text CltExistAdresse;
    @FXML
    public Text CltExistDateNaissance;
    @FXML
    public Text CltExistTELE1;
    @FXML
    public Text CltExistTELE2;
    @FXML
    public TabPane TabPaneCommande;
    @FXML
    public DatePicker DateNaisssance;
    @FXML
    public ComboBox ModeReglement;
    @FXML
    public TableView<ListeProduit> TableViewListeProduit;
    @FXML
    public TableColumn<ListeProduit, String> TabColReference;
    @FXML
    public TableColumn<ListeProduit, String> TabColDesignation;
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

    //**********************      Declaration des Variables  *******************
    public Integer TypeClient = 2;

    /**
     * Existing person client picked from the search or restored from the saved array; used only
     * when TypeClient is 0.
     */
    Client client = new Client();
    /**
     * Existing company client, used only when TypeClient is 1.
     */
    ClientEntreprise CltEntreprise = new ClientEntreprise();
    /**
     * Form-entered client; getDefaultSaveDataImport and SetObject refill it from the text fields
     * when TypeClient is 2.
     */
    ClientPassager CltPassager = new ClientPassager();

    /**
     * Payment mode carried through slot 7 of the saved array and pushed into ModeReglement on
     * restore.
     */
    public String Mode;
    /**
     * Code of an imported quote, restored from slot 5 and copied into the order by SetObject.
     */
    public String CodeDevis;

    /**
     * Backing list of the product table. SetDefaultSaveDataImport can replace it with another
     * list, so the handlers read this field each time and rebind the table with setItems after
     * changes.
     */
    public ObservableList<ListeProduit> data = FXCollections.observableArrayList();

    /**
     * Order filled by SetObject and handed to the delivery-note step.
     */
    CommandeClt commandeclt = new CommandeClt();
    /**
     * Last product returned by the reference edit lookup.
     */
    Produit produit = new Produit();
    ProduitDB produitDB = new ProduitDB();

    /**
     * Running totals, reset and summed again by CalculeListeProduit; SetObject rounds them into
     * the order.
     */
    float netaPayer = 0;
    float Remises = 0f;
    float totalTVA = 0f;
    float total_H_T_Net = 0f;


    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Only the reference, quantity and discount columns get text-field cells below, so these
        // three are the only columns a user can edit.
        TableViewListeProduit.setEditable(true);
        TabColReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
        TabColDesignation.setCellValueFactory(new PropertyValueFactory<>("designation"));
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

        TabColReference.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColQuantite.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColRemise.setCellFactory(TextFieldTableCell.forTableColumn());

        // Installs the edit-commit handlers that route reference, quantity and discount edits
        // through AffectationTableView.
        ReferenceMouseClick();
        QantiteMouseClick();
        RemiseMouseClick();

        // The default shown on load comes from the "Comptant" selection at the end of this method;
        // slot 7 of SetDefaultSaveDataImport can replace it later.
        ModeReglement.setValue(Mode);

        TabColAddAction.setSortable(true);
        // Every non-null row gets true, so the delete button appears on each filled row while
        // empty table rows stay blank.
        TabColAddAction.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ListeProduit, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ListeProduit, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }
        });
        TabColAddAction.setCellFactory(new Callback<TableColumn<ListeProduit, Boolean>, TableCell<ListeProduit, Boolean>>() {
            @Override
            public TableCell<ListeProduit, Boolean> call(TableColumn<ListeProduit, Boolean> personBooleanTableColumn) {
                return new ButtonCell();
            }
        });

        TableViewListeProduit.setItems(data);

        // Totals are computed for whatever data holds; with an empty list every total field is
        // cleared.
        CalculeListeProduit();

        //Evenement lors qu'on clique la souris dans la table view

        TableViewListeProduit.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {

                // A click anywhere in the table adds a blank entry row if the table is empty or
                // its last row has a TotalTTC, then selects the new row. While a blank last row
                // exists, clicks add nothing, so at most one blank row is pending at the end.
                // Example: three filled rows plus a click gives a blank row at index 3, which is
                // selected.
                int nbrligne = TableViewListeProduit.getItems().size();
                if (nbrligne == 0) {
                    data.add(new ListeProduit("", "", "", "", "", "", "", ""));
                    TableViewListeProduit.setItems(data);
                } else {
                    ListeProduit Liste = TableViewListeProduit.getItems().get(nbrligne - 1);
                    if (!Liste.getTotalTTC().isEmpty()) {
                        data.add(new ListeProduit("", "", "", "", "", "", "", ""));
                        TableViewListeProduit.setItems(data);
                        TableViewListeProduit.getSelectionModel().select(nbrligne);
                    }
                }
            }
        });

        ModeReglement.getSelectionModel().select("Comptant");

    }

    @FXML
    private void NextBonLivraisonCltButtonAction(ActionEvent event) throws IOException {
        // When ControleObject fails, it has already flagged the faulty control, and nothing is
        // built or loaded.
        if (this.ControleObject() == true) {
            // SetObject must run before the order is handed over: it recomputes the totals,
            // attaches the client and drops the trailing blank row.
            this.SetObject();
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/VenteRapideClt/Step2BonLivraisonClt.fxml"));
            Parent NodeStep2BonLivraison = fxmlLoader.load();
            Step2BonLivraisonCltController Step2BonLivraisonClt = fxmlLoader.getController();
            Step2BonLivraisonClt.ConvertCommandeToBonLivraision(commandeclt);
            Step2BonLivraisonClt.SetDefaultTextFieldData();
            // The step 2 view replaces this step's content inside the same pane.
            PaneStep1CommandeClt.getChildren().clear();
            PaneStep1CommandeClt.getChildren().add(NodeStep2BonLivraison);
        }
    }

    @FXML
    private void AddLigneButtonAction(ActionEvent event) throws IOException {
        // Same rule as the table click handler: a new blank row is added only when none is pending
        // at the end.
        int nbrligne = TableViewListeProduit.getItems().size();
        if (nbrligne == 0) {
            data.add(new ListeProduit("", "", "", "", "", "", "", ""));
            TableViewListeProduit.setItems(data);
        } else {
            ListeProduit Liste = TableViewListeProduit.getItems().get(nbrligne - 1);
            if (!Liste.getTotalTTC().isEmpty()) {
                data.add(new ListeProduit("", "", "", "", "", "", "", ""));
                TableViewListeProduit.setItems(data);
                TableViewListeProduit.getSelectionModel().select(nbrligne);
            }
        }
    }

    //Initialiser Avec l'objet ObservableList <ListeProduit> et TypeClient et Client et CltEntreprise et ClientPassager et Mode et CodeDevis
    public void SetDefaultSaveDataImport(Object[] ArrayObject) {
        //ArrayObject[0] --> data,ArrayObject[1]--> TypeClient,ArrayObject[2]--> Client ,ArrayObject[3]--> CltEntreprise,ArrayObject[4] --> ClientPassager,
        //ArrayObject[5]-->CodeDevis, ArrayObject[6]-->Produit , ArrayObject[7]--> Mode
        // ArrayObject[0] --> data 
        if (ArrayObject[0] != null) {
            // The restored list replaces the field, so totals are recomputed from it before the
            // table is rebound to it.
            data = (ObservableList<ListeProduit>) ArrayObject[0];
            CalculeListeProduit();
            TableViewListeProduit.setItems(data);

        }

        // A missing client type is treated as type 2 and written back into the array. Slot 4 must
        // then hold a ClientPassager, since getNom is called on it.
        if (ArrayObject[1] == null) {
            TypeClient = 2;
            ArrayObject[1] = 2;
            CltPassager = (ClientPassager) ArrayObject[4];
            if (CltPassager.getNom() != null) {
                this.SetClientPassager();
            }
        } //ArrayObject[1]--> TypeClient    ArrayObject[2]--> Client  
        else {
            TypeClient = (Integer) ArrayObject[1]; //TypeClient = 0 ; Client Personne; 1 client Entreprise  ; 2 Cl passager
            if (TypeClient == 0) {
                client = (Client) ArrayObject[2];
                // Only a client with a code is displayed; otherwise the form keeps its entry
                // fields.
                if (client.getCodeclient() != null) {
                    this.SetClient();
                }
            } else if (TypeClient == 1) {
                CltEntreprise = (ClientEntreprise) ArrayObject[3];
                if (CltEntreprise.getCode() != null) {
                    this.SetClientEntre();
                }
            } else if (TypeClient == null || TypeClient == 2) {
                CltPassager = (ClientPassager) ArrayObject[4];
                if (CltPassager.getNom() != null) {
                    this.SetClientPassager();
                }
            }
        }
        // Slot 5 is copied even when null, which clears any earlier quote code.
        CodeDevis = (String) ArrayObject[5];

        //ArrayObject[6] --> Produit
        if (ArrayObject[6] != null) {
            // A product chosen in the search dialog arrives in slot 6. It is added like any picked
            // product, then the tab at index 1 is selected.
            this.SetProduit((Produit) ArrayObject[6]);
            TabPaneCommande.getSelectionModel().select(1);

        }
        //ArrayObject[7] --> Mode de reglemeent
        if (ArrayObject[7] != null) {
            Mode = (String) ArrayObject[7];
            ModeReglement.setValue(Mode);
        }
    }

    //Sauvegarde l'etat de l'interface dans un tableau d'objets
    public Object[] getDefaultSaveDataImport() {
        // Ten slots are allocated, but slots 6, 8 and 9 stay null, so restoring this array adds no
        // product by itself.
        Object[] ArrayObject = new Object[10];
        ArrayObject[0] = (ObservableList<ListeProduit>) data;
        // TypeClient is stored before the check below turns null into 2, so slot 1 can be null;
        // SetDefaultSaveDataImport treats that as type 2.
        ArrayObject[1] = TypeClient;
        ArrayObject[2] = client;
        ArrayObject[3] = CltEntreprise;
        // Form fields are copied back only for a form-entered client; for types 0 and 1 slot 4
        // stays null. A sex toggle must be selected, since its text is read.
        if (TypeClient == null || TypeClient == 2) {
            TypeClient = 2;
            RadioButton SelectedRadioSexe = (RadioButton) ToggleGroupSexe.getSelectedToggle();
            CltPassager.setNom(Nom.getText());
            CltPassager.setPrenom(Prenom.getText());
            CltPassager.setAdresse(Adresse.getText());
            CltPassager.setSexeString(SelectedRadioSexe.getEllipsisString());
            CltPassager.setTelefixString(TELE1.getText());
            CltPassager.setTelemobileString(TELE2.getText());
            CltPassager.setNaissance(Adaptateur.DatabaseDateLocalDate(DateNaisssance.getValue()));
            ArrayObject[4] = CltPassager;
        }
        ArrayObject[5] = CodeDevis;

        ArrayObject[7] = (String) ModeReglement.getValue();
        return ArrayObject;
    }

    /**
     * Fills the entry fields from the restored client and locks the payment mode to "Comptant".
     */
    private void SetClientPassager() {
        Nom.setText(CltPassager.getNom());
        Prenom.setText(CltPassager.getPrenom());
        Adresse.setText(CltPassager.getAdresse());
        DateNaisssance.setValue(Adaptateur.StringToLocalDate(CltPassager.getNaissance()));
        TELE1.setText(CltPassager.getTelefixString());
        TELE2.setText(CltPassager.getTelemobileString());
        // Sex 0 selects SexeFemme; any other value leaves the toggle group as it was.
        if (CltPassager.getSexe() == 0) {
            SexeFemme.setSelected(true);

        }
        ModeReglement.setDisable(true);
        ModeReglement.getSelectionModel().select("Comptant");
    }

    @FXML
    private void RechercheProduitButtonAction(ActionEvent event) throws IOException {

        // The current form state is stored in the dialog's ArrayObjectDataSave before the dialog
        // is shown.
        RechercherProduitController rechercheproduit = new RechercherProduitController(true);
        rechercheproduit.ArrayObjectDataSave = getDefaultSaveDataImport();
        rechercheproduit.Show();

        // The action column's cells are built after Show, and each cell gets this controller and
        // the dialog through the factory.
        rechercheproduit.TabColAction.setCellFactory(new ProduitActionCellFactory(this, rechercheproduit));

    }

    @FXML
    private void DevisCltImportButtonAction(ActionEvent event) throws IOException {

        // Unlike the product and client searches, the quote import dialog gets no saved state. Its
        // detail cells reach this controller through DevisActionCellFactory.
        DevisImporterController DevisImporter = new DevisImporterController();

        DevisImporter.Show();
        DevisImporter.TabColDetail.setCellFactory(new DevisActionCellFactory(this));

    }

    /**
     * Delete cell for the action column: a button with a delete icon on each filled row.
     */
    private class ButtonCell extends TableCell<ListeProduit, Boolean> {

        final Button cellButton = new Button();

        {
            cellButton.getStyleClass().add("btn-danger");
            Image Iconeacceder = new Image(getClass().getResourceAsStream("/Public/icon/icondelete.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(Iconeacceder);
            cellButton.setGraphic(buttonGraphic);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {

                    // Removes the row at this cell's row index and recomputes the totals, so the
                    // total fields match the remaining rows.
                    int selectdIndex = getTableRow().getIndex();

                    data.remove(selectdIndex);
                    CalculeListeProduit();
                    TableViewListeProduit.setStyle(".table-row-cell:selected{ -fx-background-color:transparent ;}");
                }
            });
        }

        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // Empty table rows show no button.
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }

    public void SetProduit(Produit produit) {
        // A trailing row with an empty reference is dropped first, so the product lands after the
        // last filled row and not after the blank entry row.
        if (data.size() > 0 && data.get(data.size() - 1).getReference().isEmpty()) {
            data.remove(data.size() - 1);
        }
        if (produit != null) {
            // The new line starts with quantity "1" and discount "0". Index -1 makes
            // AffectationTableView append it, or leave data unchanged if the reference is already
            // listed. Example: data [A, blank] with A picked again gives [A].
            ListeProduit ListeProd = new ListeProduit(produit.getReference(), produit.getDesignation(), "1", produit.getPrixventeht(), "0", produit.getPrixventettc(), produit.getTvavente(), "0");
            AffectationTableView(ListeProd, -1);
        }

    }

    @FXML
    private void ClientRessetDefautButtonAction(ActionEvent event) throws IOException {
        // Switches back to a form-entered client: entry fields are shown, the existing-client
        // labels are hidden, the payment mode is locked to "Comptant" and sex is reset to
        // SexeHomme.
        TypeClient = 2;
        ClientExisteDejat.setVisible(true);
        Nom.setVisible(true);
        Prenom.setVisible(true);
        Adresse.setVisible(true);
        TELE1.setVisible(true);
        TELE2.setVisible(true);
        DateNaisssance.setVisible(true);
        TextDateNaissance.setVisible(true);
        TextSexe.setVisible(true);
        SexeHomme.setVisible(true);
        SexeFemme.setVisible(true);

        TextCltExistCode.setVisible(false);
        ClientDefault.setVisible(false);
        CltExistCode.setVisible(false);
        CltExistNom.setVisible(false);
        CltExistPrenom.setVisible(false);
        CltExistDateNaissance.setVisible(false);
        CltExistAdresse.setVisible(false);
        CltExistTELE1.setVisible(false);
        CltExistTELE2.setVisible(false);

        ModeReglement.setDisable(true);
        ModeReglement.getSelectionModel().select("Comptant");
        SexeHomme.setSelected(true);

    }

    @FXML
    private void ClientExisteDejatButtonAction(ActionEvent event) throws IOException {
        // The current form state goes into the person search dialog before its action column is
        // wired and the dialog is shown.
        RechercherClientPersonneController RechercheClient = new RechercherClientPersonneController();
          RechercheClient.ArrayObjectDataSave=this.getDefaultSaveDataImport();
        //Definir l'action du boutton utilisiler
        RechercheClient.Action.setCellFactory(new ClientPersonneCellFactory(this, RechercheClient));

        RechercheClient.ShowDialg();

        // The company search is created here so the two buttons below can swap between the person
        // and company panels, each showing its own dialog.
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

        //Definir l'action du boutton utilisiler
        RechercheClientEntre.TableColumnActionEtre.setCellFactory(new ClientEntrepriseCellFactory(this,
                RechercheClient));

    }

    /**
     * Displays an existing person client: entry fields are hidden, the read-only labels are filled
     * from client, and the payment mode is unlocked.
     */
    public void SetClient() {
        ClientExisteDejat.setVisible(false);
        Nom.setVisible(false);
        Prenom.setVisible(false);
        DateNaisssance.setVisible(false);
        Adresse.setVisible(false);
        TELE1.setVisible(false);
        TELE2.setVisible(false);
        ModeReglement.setDisable(false);

        CltExistCode.setText(client.getCodeclient());
        CltExistNom.setText(client.getNom());
        CltExistPrenom.setText(client.getPrenom());
        CltExistDateNaissance.setText(" " + client.getDateNaissanceString());
        CltExistAdresse.setText(client.getAdresse());
        CltExistTELE1.setText(client.getTelefix().toString());
        CltExistTELE2.setText(client.getTelemobileString());
        // Sex 0 selects SexeFemme and 1 selects SexeHomme; other values keep the current
        // selection.
        if (client.getSexe() == 0) {
            SexeFemme.setSelected(true);
        } else if (client.getSexe() == 1) {
            SexeHomme.setSelected(true);
        }

        TextDateNaissance.setVisible(true);
        TextCltExistCode.setVisible(true);
        ClientDefault.setVisible(true);
        CltExistCode.setVisible(true);
        CltExistNom.setVisible(true);
        CltExistPrenom.setVisible(true);
        CltExistDateNaissance.setVisible(true);
        TextSexe.setVisible(true);
        SexeHomme.setVisible(true);
        SexeFemme.setVisible(true);
        CltExistAdresse.setVisible(true);
        CltExistTELE1.setVisible(true);
        CltExistTELE2.setVisible(true);

    }

    /**
     * Displays an existing company: the matricule label replaces the first-name label, and the
     * matricule value goes into CltExistPrenom. Birth date and sex controls are hidden, and the
     * payment mode is unlocked.
     */
    public void SetClientEntre() {
        TextMatricule.setVisible(true);
        TextPrenom.setVisible(false);
        DateNaisssance.setVisible(false);
        CltExistDateNaissance.setVisible(false);
        TextDateNaissance.setVisible(false);

        ClientExisteDejat.setVisible(false);
        Nom.setVisible(false);
        Prenom.setVisible(false);
        Adresse.setVisible(false);
        TELE1.setVisible(false);
        TELE2.setVisible(false);
        TextSexe.setVisible(false);
        SexeHomme.setVisible(false);
        SexeFemme.setVisible(false);
        ModeReglement.setDisable(false);

        CltExistCode.setText(CltEntreprise.getCode().toString());
        CltExistNom.setText(CltEntreprise.getNom());
        CltExistPrenom.setText(CltEntreprise.getMatricule());
        CltExistAdresse.setText(CltEntreprise.getAdresse());
        CltExistTELE1.setText(CltEntreprise.getTele1String());
        CltExistTELE2.setText(CltEntreprise.getTele2String());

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
     * Runs its checks in a fixed order and stops at the first failure, flagging that control with
     * a red border or a message dialog. It returns true only when every check for the current
     * client type passes.
     */
    private boolean ControleObject() {
        boolean resulta = false;
        // allMatch is also true for an empty list, so an empty table and a table holding only
        // blank rows (no TotalTTC) both raise the message dialog.
        if (data.stream().allMatch(l -> l.getTotalTTC().isEmpty())) {
            MessageControle messagecontrol = new MessageControle();
            Text text3 = new Text();
            text3.setText("Vous devez ajouter au moin un produit \u00e0 la liste des produits");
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
            contro clt = new contro();
            // Each branch clears the previous field's red border before flagging the next, so the
            // highlight moves forward as the user fixes fields one at a time.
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
            ModeReglement.setStyle("-fx-border-color:#b5b5b5;");
            resulta = true;
        }
        return resulta;
    }

    private void SetObject() {
        CalculeListeProduit(); // un devis importé (DevisActionHandler) ne remplit que les Text des totaux
        // getValue is non-null here because ControleObject rejects a null payment mode before this
        // runs.
        commandeclt.setTypeRegementString(ModeReglement.getValue().toString());

        commandeclt.setCodeDevis(CodeDevis);
        // Totals come from the float fields just recomputed, not from the text shown on screen.
        commandeclt.setNetAPayer(Adaptateur.ArrondFloatToStringOrigin(netaPayer));
        commandeclt.setTotalTVA(Adaptateur.ArrondFloatToStringOrigin(totalTVA));
        commandeclt.setTotalHorsTaxNet(Adaptateur.ArrondFloatToStringOrigin(total_H_T_Net));
        commandeclt.setRemise(Adaptateur.ArrondFloatToStringOrigin(Remises));

        commandeclt.setTypeClient(TypeClient);

        if (TypeClient == 0) {
            commandeclt.setCltPersonne(client);
        } else if (TypeClient == 1) {
            commandeclt.setCltEntreprise(CltEntreprise);
        } else if (TypeClient == 2) {
            // The client is rebuilt from the form at this point, so edits made after the last
            // state save are included; a sex toggle must be selected.
            CltPassager.setNom(Nom.getText());
            CltPassager.setPrenom(Prenom.getText());
            CltPassager.setAdresse(Adresse.getText());
            CltPassager.setTelefixString(TELE1.getText());
            CltPassager.setTelemobileString(TELE2.getText());
            CltPassager.setNaissance(Adaptateur.DatabaseDateLocalDate(DateNaisssance.getValue()));
            RadioButton SelectedRadioSexe = (RadioButton) ToggleGroupSexe.getSelectedToggle();
            CltPassager.setSexeString(SelectedRadioSexe.getEllipsisString());
            commandeclt.setCltPassager(CltPassager);
        }
        // ControleObject guaranteed at least one row with a TotalTTC, so data is non-empty. A
        // trailing blank entry row is removed so it does not reach the order.
        ListeProduit ll = data.get(data.size() - 1);
        if (ll.getTotalTTC().isEmpty()) {
            data.remove(data.size() - 1);
        }
        commandeclt.setListeproduit(data);

    }

    /**
     * Sums over every row of data: TVA is TotalHT times the TVA rate over 100, and the discount
     * amount is PrixHT times the discount rate times the quantity over 100. Net excluding tax is
     * the sum of TotalHT. Example: TotalHT "200", PrixHT "100", Remise "10%", TVA "19%", quantity
     * "2" gives TVA 38, discount 20 and net 200.
     */
    private void CalculeListeProduit() {
        netaPayer = 0;
        Remises = 0;
        totalTVA = 0;
        total_H_T_Net = 0;

        TotalTVA.setText("");
        Remise.setText("");
        NetAPayer.setText("");
        Timbre.setText("");
        TotalHTNet.setText("");

        for (ListeProduit liste : data) {

            float totaht = Adaptateur.StringToFloat(liste.getTotalHT());
            float prix_U_H_T = Adaptateur.StringToFloat(liste.getPrixHT());
            // "%" signs are stripped so that text like "10%" parses as 10.
            float remises = Adaptateur.StringToFloat(liste.getRemise().replace("%", ""));
            float tva = Adaptateur.StringToFloat(liste.getTVA().replace("%", ""));
            float qnt = Adaptateur.StringToFloat(liste.getQuantite());

            totalTVA += (totaht * tva) / 100;
            Remises += (prix_U_H_T * remises * qnt) / 100;
            total_H_T_Net += totaht;
        }

        // The total fields stay blank unless net excluding tax is positive. netaPayer then adds
        // the TVA total and the ParametreSystem.Timbre value to it. The discount sum is shown
        // separately and is not subtracted here; in the example above, netaPayer is 238 plus the
        // Timbre value.
        if (total_H_T_Net > 0) {
            float timbre = Adaptateur.StringToFloat(ParametreSystem.Timbre);
            netaPayer = (total_H_T_Net + totalTVA + timbre);

            TotalTVA.setText(Adaptateur.ArrondFloatToString(totalTVA));
            Remise.setText(Adaptateur.ArrondFloatToString(Remises));
            NetAPayer.setText(Adaptateur.ArrondFloatToString(netaPayer));
            Timbre.setText(ParametreSystem.Timbre);
            TotalHTNet.setText(Adaptateur.ArrondFloatToString(total_H_T_Net));
        }
    }

    private void ReferenceMouseClick() {
        TabColReference.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<ListeProduit, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> editEvent) {

                // The typed reference is looked up. When the returned product has a null
                // reference, the edited row is reset to blank.
                produit = produitDB.getProduit(editEvent.getNewValue());
                if (produit.getReference() != null) {
                    // A found product starts at quantity "1" and discount "0".
                    // AffectationTableView blanks this row instead if the reference already sits
                    // in another row.
                    ListeProduit Liste = new ListeProduit(produit.getReference(), produit.getDesignation(), "1", produit.getPrixventeht(), "0", "", produit.getTvavente(), "0");
                    AffectationTableView(Liste, editEvent.getTablePosition().getRow());
                } else {
                    AffectationTableView(new ListeProduit("", "", "", "", "", "", "", ""), editEvent.getTablePosition().getRow());
                }
            }

        }
        );
    }

    private void QantiteMouseClick() {
        TabColQuantite.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<ListeProduit, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> editEvent) {

                String newquantite = editEvent.getNewValue();

                try {
                    // Commas become dots before parsing, and values below 1 or unparsable text
                    // become "1". Example: "0,5" parses to 0.5 and becomes "1", while "2,5" is
                    // kept as "2.5".
                    newquantite = newquantite.replace(',', '.');
                    float qnt = Float.parseFloat(newquantite);
                    if (qnt < 1) {
                        newquantite = "1";
                    }
                } catch (NumberFormatException nfe) {
                    newquantite = "1";
                }

                ListeProduit Liste = editEvent.getRowValue();

                // A blank row has no product, so the edit is discarded; hiding and showing the
                // column redraws its cells with the row's unchanged value.
                if (Liste.getReference().isEmpty()) {
                    editEvent.getTableColumn().setVisible(false);
                    editEvent.getTableColumn().setVisible(true);
                } else {
                    // The row is rebuilt with empty total fields. Its reference matches its own
                    // position in AffectationTableView, so it replaces that row in place.
                    Liste.setQuantite(newquantite);
                    ListeProduit NewList = new ListeProduit(Liste.getReference(), Liste.getDesignation(), newquantite, Liste.getPrixHT(), Liste.getRemise(), "", Liste.getTVA(), "");
                    AffectationTableView(NewList, editEvent.getTablePosition().getRow());
                }
            }

        }
        );
    }

    private void RemiseMouseClick() {
        TabColRemise.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<ListeProduit, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> editEvent) {

                String newRemise = editEvent.getNewValue();

                try {
                    // Same normalisation as quantity, with a floor of 0: "12,5" gives "12.5",
                    // while "-3" or unparsable text gives "0".
                    newRemise = newRemise.replace(',', '.');
                    float remise = Float.parseFloat(newRemise);
                    if (remise < 0) {
                        newRemise = "0";
                    }
                } catch (NumberFormatException nfe) {
                    newRemise = "0";
                }

                ListeProduit Liste = editEvent.getRowValue();

                if (Liste.getReference().isEmpty()) {
                    editEvent.getTableColumn().setVisible(false);
                    editEvent.getTableColumn().setVisible(true);
                } else {
                    Liste.setRemise(newRemise);
                    ListeProduit NewList = new ListeProduit(Liste.getReference(), Liste.getDesignation(), Liste.getQuantite(), Liste.getPrixHT(), newRemise, "", Liste.getTVA(), "");
                    AffectationTableView(NewList, editEvent.getTablePosition().getRow());

                }
            }
        }
        );
    }

    /**
     * Places a row while keeping references unique, scanning data for the first row with the same
     * reference. If the match is the target row, that row is replaced (quantity or discount edit);
     * if it is elsewhere, the target row is blanked; with -1 nothing changes. Without a match the
     * row replaces the target, or is appended for -1. Example: [A, B, blank] with row 2 set to A
     * finds A at 0, so row 2 becomes blank.
     */
    private void AffectationTableView(ListeProduit ListeProd, int EmplacementLigne) {

        boolean result = false;
        int indise = 0;
        int Position = 0;
        if (data.size() > 0) {
            // The do-while runs only when data has at least one row, and it stops at the first
            // matching reference.
            do {
                if (data.get(indise).getReference().equals(ListeProd.getReference())) {
                    result = true;
                    Position = indise;
                }
                indise++;
            } while (data.size() > indise && result == false);

            if (result == true) {//Cas de Modification de quantite du prix ou bein de la réduction
                if (!(EmplacementLigne == -1)) {
                    if (Position == EmplacementLigne) {
                        data.set(Position, ListeProd);
                    } else {
                        data.set(EmplacementLigne, new ListeProduit("", "", "", "", "", "", "", ""));
                    }
                }

            } else {    //Cas de affectation
                if (!(EmplacementLigne == -1)) {
                    data.set(EmplacementLigne, ListeProd);
                } else {
                    data.add(ListeProd);
                }

            }
        } else {
            // An empty list just receives the row, whatever EmplacementLigne is.
            data.add(ListeProd);
        }
        // Totals are recomputed after every placement, and toggling visibility makes the table
        // redraw rows whose objects were replaced.
        CalculeListeProduit();
        TableViewListeProduit.setItems(data);
        TableViewListeProduit.setVisible(false);
        TableViewListeProduit.setVisible(true);
    }

    /**
     * Builds the action cells of the product search dialog. Each cell gets this factory and the
     * dialog; the factory's controller field links it back to this order step.
     */
    static class ProduitActionCellFactory implements Callback<TableColumn<Produit, String>, TableCell<Produit, String>> {

        final RechercherProduitController rechercheProduit;
        final Step1CommandeCltController controller;

        ProduitActionCellFactory(final Step1CommandeCltController controller, final RechercherProduitController rechercheProduit) {
            this.rechercheProduit = rechercheProduit;
            this.controller = controller;
        }

        @Override
        public TableCell<Produit, String> call(final TableColumn<Produit, String> column) {
            return new ProduitActionCell(this,rechercheProduit);
        }
    }

    /**
     * Builds the detail-column cells of the quote import dialog; each DevisActionCell receives
     * this factory, which holds the controller.
     */
    static class DevisActionCellFactory implements
            Callback<TableColumn<DevisCltListe, Boolean>, TableCell<DevisCltListe, Boolean>>
    {
        final Step1CommandeCltController controller;

        DevisActionCellFactory(Step1CommandeCltController controller) {
            this.controller = controller;
        }

        @Override
        public TableCell<DevisCltListe, Boolean> call(TableColumn<DevisCltListe, Boolean> p) {
            TableCell<DevisCltListe, Boolean> cell = new DevisActionCell(this);
            return cell;
        }
    }

    /**
     * Builds the action cells of the person search dialog, passing each cell this factory and the
     * dialog.
     */
    static class ClientPersonneCellFactory implements Callback<TableColumn<ListeClient, String>, TableCell<ListeClient, String>> {

        final RechercherClientPersonneController rechercheClient;
        final Step1CommandeCltController controller;

        ClientPersonneCellFactory(final Step1CommandeCltController controller, final RechercherClientPersonneController rechercheClient) {
            this.rechercheClient = rechercheClient;
            this.controller = controller;
        }

        @Override
        public TableCell<ListeClient, String> call(final TableColumn<ListeClient, String> column) {
            return new ClientPersonneCell(this,rechercheClient);
        }
    }

    /**
     * Builds the action cells of the company search table. It holds the person search controller,
     * the one passed in by ClientExisteDejatButtonAction.
     */
    static class ClientEntrepriseCellFactory implements Callback<TableColumn<ListeClientEntreprise, String>, TableCell<ListeClientEntreprise, String>> {

        final RechercherClientPersonneController rechercheClient;
        final Step1CommandeCltController controller;

        ClientEntrepriseCellFactory(final Step1CommandeCltController controller, final RechercherClientPersonneController rechercheClient) {
            this.rechercheClient = rechercheClient;
            this.controller = controller;
        }

        @Override
        public TableCell<ListeClientEntreprise, String> call(final TableColumn<ListeClientEntreprise, String> column) {
            return new ClientEntrepriseCell(this,rechercheClient);
        }
    }

}
