/*
 * Runs a screen that records a sale without an invoice and lists past sales of that kind. The
 * upper table edits an ObservableList of ListeProduit rows. Reference, quantity and discount edits
 * are normalised and passed through AffectationTableView, then CalculeListeProduit updates
 * netaPayer, the shown amount and the VenteSansFacture being built. Radio buttons set a payment
 * code on that sale; SetVenteSansFacture copies the form into it and checks the cheque or card
 * fields, and SaveVenteButtonAction stores it through VenteSansFactureDB. The lower table lists
 * saved sales page by page: searches run on a javafx Service, and the search, the paging buttons
 * and the rows-per-page choice share the position, page and count fields.
 */
package Controllers.VenteRapideClt;

import Controllers.Dialog.Dialog;
import Controllers.Dialog.DialogSuccessController;
import Controllers.Dialog.ShowDialog;
import Controllers.Produit.RechercherProduitController;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.Caisse.CarteBancaireClt;
import Models.ChequeClt.ChequeClt;
import Models.Produit.ListeProduit;
import Models.Produit.Produit;
import Models.Produit.ProduitDB;
import Models.User.User;
import Models.VenteRapideClt.ListeVenteSansFacture;
import Models.VenteRapideClt.VenteSansFacture;
import Models.VenteRapideClt.VenteSansFactureDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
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
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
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
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Callback;

public class VenteSansFactureCltController implements Initializable {

    /**
     * Root pane: pressing Enter inside it starts a search, and after a successful save its
     * children are replaced by a freshly loaded copy of the view.
     */
    @FXML
    private AnchorPane PaneVenteSansFacture;
    /**
     * Only one of the two payment detail grids is shown at a time, matching the payment code on
     * Vente; cash shows neither.
     */
    @FXML
    private GridPane GridPaneCheque;
    @FXML
    private GridPane GridPaneCarteBancaire;
    
    @FXML
    private TextField TextFieldNumeroCheque;
    @FXML
    private TextField TextFieldBanqueCheque;
    @FXML
    private TextField TextFieldNomCompletCheque;
    @FXML
    private DatePicker DatePickerDateCheque;
    /**
     * The Text nodes are handed to the contro checks in SetVenteSansFacture together with the
     * field each one belongs to.
     */
    @FXML
    private Text TextControlNumeroCheque;
    @FXML
    private Text TextControlBanqueCheque;
    @FXML
    private Text TextControlNomCompletCheque;
    @FXML
    private Text TextControlDateCheque;
    
    @FXML
    private TextField TextFieldTransationCarte;
    @FXML
    private TextField TextFieldBanqueCarte;
    @FXML
    private TextField TextFieldNumeroCateCarte;
    @FXML
    private Text TextControlTransationCarte;
    @FXML
    private Text TextControlNumeroCate;
    
    @FXML
    private RadioButton RadioButtonEspece;
    @FXML
    private RadioButton RadioButtonCheque;
    @FXML
    private RadioButton RadioButtonCarteBancaire;
    
    /**
     * The client name typed here is copied into the sale by SetVenteSansFacture; it is never
     * checked.
     */
    @FXML
    private TextField TextFieldClient;
    @FXML
    private Text TextMontant;
    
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
    /**
     * Rows of the sale being entered. A row with an empty reference or an empty TotalTTC serves as
     * a blank entry line. The same list is bound to TableViewListeProduit, passed out by
     * getDefaultSaveDataImport and swapped for another list by SetDefaultSaveDataImport.
     */
    public ObservableList<ListeProduit> data = FXCollections.observableArrayList();
    /**
     * Holds the product returned by the most recent reference lookup in the reference edit
     * handler.
     */
    Produit produit = new Produit();
    ProduitDB produitDB = new ProduitDB();
    /**
     * Sale under construction. Its payment code is "0", "1" or "2", set by the radio buttons, and
     * the object is replaced by the one VenteSansFactureDB returns after saving.
     */
    VenteSansFacture Vente = new VenteSansFacture();
    /**
     * Last amount to pay computed by CalculeListeProduit; it changes only when the summed total HT
     * is positive.
     */
    float netaPayer = 0;
    
    @FXML
    public TableView<ListeVenteSansFacture> TableViewVenteSansFacture;
    @FXML
    public TableColumn<ListeVenteSansFacture, String> TabColCode;
    @FXML
    public TableColumn<ListeVenteSansFacture, String> TabColDate;
    @FXML
    public TableColumn<ListeVenteSansFacture, String> TabColNbrProd;
    @FXML
    public TableColumn<ListeVenteSansFacture, String> TabColPaiement;
    @FXML
    public TableColumn<ListeVenteSansFacture, String> TabColNomPrenomClient;
    @FXML
    public TableColumn<ListeVenteSansFacture, String> TabColMontant;
    @FXML
    public TableColumn<ListeVenteSansFacture, Boolean> TabColOperationAction;
    @FXML
    private ProgressBar ProgressBarVenteSansFacture;
    @FXML
    private TextField TextFieldCode;
    @FXML
    private TextField TextFieldMontant;
    @FXML
    private DatePicker DatePickerDateVente;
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
     * Rows-per-page choices. The listener parses the selected entry with Integer.parseInt, so
     * every entry must be a numeric string.
     */
    ObservableList cursors = FXCollections.observableArrayList("10","15","20");
    /**
     * Page size for the sales table; the starting value 10 matches the first choice selected in
     * initialize.
     */
    private  Integer nbrligne = 10;
    /**
     * Number of matching sales from the last full search; it stays 0 until a search runs.
     */
    private Integer totalcount = 0;
    private Integer nbrpage = 0;
    /**
     * One-based page number. While the paging handlers run, position stays equal to (actuellepage
     * - 1) * nbrligne, because every move changes both by the same step and every search or size
     * change resets both.
     */
    private Integer actuellepage = 1;
    Integer position =0;
    /**
     * Input checks used by SetVenteSansFacture to decide whether the cheque or card details may be
     * saved.
     */
    contro clt = new contro();
    /**
     * A new Service is built and started for each search or page move; the field keeps only the
     * latest one.
     */
    private Service<Void> ThreadSearchVenteSansFacture;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
                //Debut Pagination Search
        NbrLigne.setItems(cursors);
        // The first entry is selected before GestionSearchVenteSansFacture adds its listener, so
        // this selection triggers no fetch and the sales table starts empty until the user
        // searches.
        NbrLigne.getSelectionModel().selectFirst();
        //FIN Pagination Search
        
        Vente.setPaiement("0");

        //TableViewLigne de commande de vente
        TabColReference.setCellValueFactory( new PropertyValueFactory("reference"));

        // Each PropertyValueFactory name must match a property getter of ListeProduit; a name with
        // no match leaves that column blank.
        TabColDesignation.setCellValueFactory( new PropertyValueFactory("designation"));

        TabColQuantite.setCellValueFactory( new PropertyValueFactory("quantite"));
        TabColQuantite.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");

        TabColPrixHT.setCellValueFactory( new PropertyValueFactory("PrixHT"));
        TabColPrixHT.setStyle( "-fx-alignment: CENTER;");
        TabColPrixHT.getStyleClass().add("Center");

        TabColRemise.setCellValueFactory( new PropertyValueFactory("Remise"));
        TabColRemise.setStyle( "-fx-alignment: CENTER;");
        TabColRemise.getStyleClass().add("Center");

        TabColTotalHT.setCellValueFactory( new PropertyValueFactory("TotalHT"));
        TabColTotalHT.setStyle( "-fx-alignment: CENTER;");
        TabColTotalHT.getStyleClass().add("Center");  

        TabColTVA.setCellValueFactory( new PropertyValueFactory("TVA"));
        TabColTVA.setStyle( "-fx-alignment: CENTER;");
        TabColTVA.getStyleClass().add("Center");  

        TabColTotalTTC.setCellValueFactory( new PropertyValueFactory("TotalTTC"));
        TabColTotalTTC.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTotalTTC.getStyleClass().add("Center");

        // Only reference, quantity and discount get text-field cells; the edit-commit handlers for
        // these three columns are registered by the three calls just below.
        TabColReference.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColQuantite.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColRemise.setCellFactory(TextFieldTableCell.forTableColumn());

        ReferenceMouseClick();
        QantiteMouseClick();
        RemiseMouseClick();


        TabColAddAction.setSortable(true);
        TabColAddAction.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColAddAction.getStyleClass().add("Center");

        // The boolean is true for any non-null row; it exists only so that ButtonCell receives a
        // non-empty item and shows its button.
        TabColAddAction.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ListeProduit, Boolean>, ObservableValue<Boolean>>() {
             @Override public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ListeProduit, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
             }
         });

         // Every cell builds its own ButtonCell, so each row has its own delete button bound to
         // that cell's row index.
         TabColAddAction.setCellFactory(
             new Callback<TableColumn<ListeProduit, Boolean>, TableCell<ListeProduit, Boolean>>() {
                 @Override public TableCell<ListeProduit, Boolean> call(TableColumn<ListeProduit, Boolean> personBooleanTableColumn) {
                     return new ButtonCell();
                 }
         });

        // The table is bound to data before the first calculation; with an empty list
        // CalculeListeProduit leaves the amount text blank.
        TableViewListeProduit.setItems(data);
        CalculeListeProduit();

        // Ajoute une ligne vide si la dernière ligne est complète
        TableViewListeProduit.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // A blank line is added only when the list is empty or its last row already has a
                // TotalTTC. For example, with three complete rows a click adds a fourth and
                // selects index 3, which is the old size; clicking again while that row is still
                // blank adds nothing.
                int nbrligne = TableViewListeProduit.getItems().size();
                if(nbrligne==0){
                    data.add(new ListeProduit( "","","","","","","",""));
                    TableViewListeProduit.setItems(data);
                }else{
                    ListeProduit Liste = (ListeProduit)TableViewListeProduit.getItems().get(nbrligne-1);
                     if(!Liste.getTotalTTC().isEmpty()){
                         data.add(new ListeProduit( "","","","","","","",""));
                         TableViewListeProduit.setItems(data);
                         TableViewListeProduit.getSelectionModel().select(nbrligne);
                     }
                }
            }
        });
        // These handlers set the payment code that SetVenteSansFacture branches on. They react to
        // mouse clicks only, so calling setSelected in SetDefaultSaveDataImport changes neither
        // the code nor the visible grids.
        RadioButtonEspece.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                GridPaneCheque.setVisible(false);
                GridPaneCarteBancaire.setVisible(false);
                Vente.setPaiement("0");
            }
        });
        RadioButtonCheque.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                GridPaneCheque.setVisible(true);
                GridPaneCarteBancaire.setVisible(false);
                Vente.setPaiement("1");
            }
        });
        RadioButtonCarteBancaire.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                GridPaneCheque.setVisible(false);
                GridPaneCarteBancaire.setVisible(true);
                Vente.setPaiement("2");
            }
        });
        
        
        //TableViewVenteSansFacture
        TabColCode.setCellValueFactory( new PropertyValueFactory("Code"));
        TabColCode.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColCode.getStyleClass().add("Center");
        
        TabColDate.setCellValueFactory( new PropertyValueFactory("Date"));
        TabColDate.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDate.getStyleClass().add("Center");
        
        TabColNbrProd.setCellValueFactory( new PropertyValueFactory("NbrProd"));
        TabColNbrProd.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNbrProd.getStyleClass().add("Center");
        
        TabColPaiement.setCellValueFactory( new PropertyValueFactory("Paiement"));
        TabColPaiement.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColPaiement.getStyleClass().add("Center");
        // Turns the stored payment code into a label: "0", "1", "2" and "3" each get their own
        // text, and null or any other value shows nothing.
        TabColPaiement.setCellFactory(new Callback<TableColumn<ListeVenteSansFacture, String>,  TableCell<ListeVenteSansFacture, String>>() {
            @Override
            public TableCell<ListeVenteSansFacture, String> call(TableColumn<ListeVenteSansFacture, String> param) {
                TableCell<ListeVenteSansFacture, String> cell = new TableCell<ListeVenteSansFacture, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        if (item != null && item.equals("0") ) {
                            Text text = new Text("Espace");
                            text.setFont(Font.font("Arial", FontWeight.NORMAL, 14));
                            setGraphic(text);
                        }else if (item != null && item.equals("1") ) {
                            Text text = new Text("Chèque");
                            text.setFont(Font.font("Arial", FontWeight.NORMAL, 14));
                            setGraphic(text);
                        }else if (item != null && item.equals("2") ) {
                            Text text = new Text("Carte Bancaire");
                            text.setFont(Font.font("Arial", FontWeight.NORMAL, 14));
                            setGraphic(text);
                        }else if (item != null && item.equals("3") ) {
                            Text text = new Text("Traite");
                            text.setFont(Font.font("Arial", FontWeight.NORMAL, 14));
                            setGraphic(text);
                        }else
                            setGraphic(null);
                        }
                };
                return cell;
            }
        });
        
        TabColNomPrenomClient.setCellValueFactory( new PropertyValueFactory("NomPrenomClient"));
        TabColNomPrenomClient.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNomPrenomClient.getStyleClass().add("Center");
        
        TabColMontant.setCellValueFactory( new PropertyValueFactory("Montant"));
        TabColMontant.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColMontant.getStyleClass().add("Center");
        
        TabColOperationAction.setSortable(true);
        TabColOperationAction.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColOperationAction.getStyleClass().add("Center");
        
        // As with the product table, the value is true for any non-null row so that
        // ButtonCellOperation draws its buttons.
        TabColOperationAction.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ListeVenteSansFacture, Boolean>, ObservableValue<Boolean>>() {
             @Override public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ListeVenteSansFacture, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
             }
         });

         TabColOperationAction.setCellFactory(
             new Callback<TableColumn<ListeVenteSansFacture, Boolean>, TableCell<ListeVenteSansFacture, Boolean>>() {
                 @Override public TableCell<ListeVenteSansFacture, Boolean> call(TableColumn<ListeVenteSansFacture, Boolean> personBooleanTableColumn) {
                     return new ButtonCellOperation();
                 }
         });
         
        //************************Function Recherche**************************//
        PaneVenteSansFacture.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                // Key events from focused children reach the pane, so Enter typed in the code,
                // amount or date filter starts a new search from page one.
                if (ke.getCode().equals(KeyCode.ENTER))
                {
                    SearchVenteSansFacture();
                }
            }
        });
        
        // Installs the rows-per-page listener and the four paging handlers, and shows the starting
        // page count.
        GestionSearchVenteSansFacture();
    }

    @FXML
    private void AddLigneButtonAction(ActionEvent event)  throws IOException{
        // Applies the same rule as the table click handler, so pressing the button repeatedly does
        // not pile up blank lines.
        int nbrligne = TableViewListeProduit.getItems().size();
        if(nbrligne==0){
            data.add(new ListeProduit( "","","","","","","",""));
            TableViewListeProduit.setItems(data);
        }else{
            ListeProduit Liste = (ListeProduit)TableViewListeProduit.getItems().get(nbrligne-1);
             if(!Liste.getTotalTTC().isEmpty()){
                 data.add(new ListeProduit( "","","","","","","",""));
                 TableViewListeProduit.setItems(data);
                 TableViewListeProduit.getSelectionModel().select(nbrligne);
             }
        }
    }
    
    @FXML
    private void RechercheProduitButtonAction(ActionEvent event)  throws IOException{
        // The search dialog gets a snapshot of the current list and sale; getDefaultSaveDataImport
        // also copies the form into Vente first. The action column's cell factory is set after
        // Show and receives both this controller and the dialog.
        RechercherProduitController rechercheproduit = new RechercherProduitController(false);
        rechercheproduit.ArrayObjectDataSave = getDefaultSaveDataImport();
        rechercheproduit.Show();  
        
        rechercheproduit.TabColAction.setCellFactory(new VenteSansFactureCltProduitActionCellFactory(this, rechercheproduit));
    }
    
    @FXML
    private void SaveVenteButtonAction(ActionEvent event)  throws IOException{
        // allMatch returns true for an empty list as well, so either no rows or only blank lines
        // lead to the alert, and nothing is saved.
        if(data.stream().allMatch(l -> l.getTotalTTC().isEmpty())){
            ShowDialog SD = new ShowDialog();
            SD.setTitre("Liste produits");
            SD.setDetail("Vous devez ajouter au moins un produit");
            SD.ShowAletDialog();
        }else if(SetVenteSansFacture()){
            // Runs only when the payment checks pass; the returned sale replaces Vente, and the id
            // check below decides whether the success dialog appears.
            Vente = new VenteSansFactureDB().SetVenteSansFacture(Vente);
        }
        
        // The success dialog depends only on Vente carrying an id at this point.
        if (Vente.getIdVenteSansFacture() != null){
            DialogSuccessController DialogSuccess = new DialogSuccessController();
            DialogSuccess.Valider.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try { 
                    
                        DialogSuccess.PaneDialog.setVisible(false);
                        
                        // Loading the view again creates a new controller for it and puts it in
                        // place of the pane's content, which clears the product list, the form and
                        // the payment choice.
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/VenteRapideClt/VenteSansFactureClt.fxml"));
                        Parent NodeVenteSansFactureClt = (Parent) fxmlLoader.load();
                        
                        PaneVenteSansFacture.getChildren().clear();
                        PaneVenteSansFacture.getChildren().add(NodeVenteSansFactureClt);
                        
                    } catch (IOException ex) {
                        Logger.getLogger(VenteSansFactureCltController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
            DialogSuccess.Show(); 
        }
    }
    
    private void ReferenceMouseClick() {
        
        // A committed reference is looked up in the database. A known product rebuilds the row
        // with quantity "1", discount "0", the sale price HT and the sale TVA; an unknown one
        // turns the row into a blank line. Both go through AffectationTableView so duplicates are
        // handled there.
        TabColReference.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<ListeProduit,String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> t){
                
                // The reference check below is how a lookup that found no product is told apart
                // from one that did.
                produit = produitDB.getProduit(t.getNewValue());
                
                if(produit.getReference()!= null){
                    ListeProduit Liste = new ListeProduit(produit.getReference(),produit.getDesignation(),"1",produit.getPrixventeht(),"0","",produit.getTvavente(),"0");
                    AffectationTableView(Liste, t.getTablePosition().getRow() );
                }else{
                    AffectationTableView(new ListeProduit("","","","","","","",""), t.getTablePosition().getRow());
                }
            }
        });
    }
    
    private void QantiteMouseClick() {
        
        TabColQuantite.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<ListeProduit,String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> t){
                // Quantity input is normalised before use: "2,5" becomes "2.5" and is kept, "0,5"
                // parses to 0.5 and becomes "1", and text that cannot be parsed, such as "abc",
                // also becomes "1".
                String newquantite = t.getNewValue();
                try{
                    newquantite = newquantite.replace(',', '.');
                    float quantitenotcomma = Float.parseFloat(newquantite);
                    if( quantitenotcomma < 1 ) newquantite="1";
                }catch(NumberFormatException nfe){
                    newquantite = "1";
                } 
                
                ListeProduit Liste = (ListeProduit)t.getRowValue();
                // A quantity typed on a line with no product is thrown away. The row object was
                // not changed, so redrawing the column shows its old value again.
                if(Liste.getReference().isEmpty()){
                    // Rafraîchit la colonne pour annuler la saisie
                    TableColumn col = t.getTableColumn();
                    col.setVisible(false);
                    col.setVisible(true);
                }else{
                    // The rebuilt row keeps the row's reference, so AffectationTableView finds
                    // that reference at the edited position and replaces the row there, then
                    // recalculates the amount.
                    Liste.setQuantite(newquantite);
                    ListeProduit NewList= new ListeProduit(Liste.getReference(), Liste.getDesignation(), newquantite, Liste.getPrixHT(), Liste.getRemise(), "", Liste.getTVA(), "");
                    
                    AffectationTableView(NewList, t.getTablePosition().getRow());
                } 
            }
        });
    }
    
    // Place le produit dans la liste ; une référence déjà présente sur une autre ligne vide la ligne éditée
    private void AffectationTableView(ListeProduit ListeProd, int EmplacementLigne){
        // Scans data from the top for the first row whose reference equals the incoming one and
        // stops at the first match. EmplacementLigne is the edited row, or -1 to append. With rows
        // [A, B, blank], setting row 2 to A finds A at 0, not 2, so row 2 is blanked; SetProduit
        // passing A with -1 changes nothing; a new C at row 2 replaces the blank.
        boolean result = false;
        int indise = 0;
        int Position = 0;
        if(data.size() > 0){
            do{
                if(data.get(indise).getReference().equals(ListeProd.getReference())){
                    result = true;
                    Position = indise;
                }
                indise++;
            }while((data.size()>indise) && (result == false)); 
            
            // A match at the edited row replaces that row. A match elsewhere blanks the edited row
            // so that a reference never appears twice. A match while appending is ignored, and the
            // existing row keeps its quantity.
            if(result == true){
                if(EmplacementLigne != -1 ){
                    if(Position == EmplacementLigne)
                        data.set(Position, ListeProd);
                    else 
                        data.set(EmplacementLigne, new ListeProduit("","","","","","","","")); 
                }
            }
            else
                if(EmplacementLigne != -1 )
                    data.set(EmplacementLigne, ListeProd);
                else
                    data.add(ListeProd);
        }
        else
            data.add(ListeProd);
        
        // Every change ends with a fresh total. setItems and refresh redraw the table because rows
        // are replaced rather than changed in place.
        CalculeListeProduit();  
        TableViewListeProduit.setItems(data);
        TableViewListeProduit.refresh();
    }
    public void  SetProduit(Produit produit){ 
        // A trailing blank line is removed first so that the appended product does not sit below
        // an empty row; a null product only removes that line.
        if(data.size() > 0 && data.get(data.size()-1).getReference().isEmpty()){
            data.remove(data.size()-1);
        }
        if(produit!=null){
            // Products picked from the search dialog start with quantity "1" and discount "0" and
            // are always appended (-1), unless their reference is already listed.
            ListeProduit ListeProd = new ListeProduit(produit.getReference(),produit.getDesignation(),"1",produit.getPrixventeht(),"0",produit.getPrixventettc(),produit.getTvavente(),"0");
            AffectationTableView(ListeProd, -1);
        }
    }
    
    private void RemiseMouseClick() {
        
        TabColRemise.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<ListeProduit,String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> t){
                // Discount input is normalised the same way: "5,5" becomes "5.5", "-3" becomes
                // "0", and text that cannot be parsed becomes "0". No upper limit is applied.
                String newRemise = t.getNewValue();
                try{
                    newRemise = newRemise.replace(',', '.');
                    float RemiseNotComma = Float.parseFloat(newRemise);
                    if( RemiseNotComma < 0 ) newRemise="0";
                }catch(NumberFormatException nfe){
                    newRemise = "0";
                } 
                ListeProduit Liste = (ListeProduit)t.getRowValue();
                // As with quantity, a discount typed on a line with no product is discarded and
                // the redraw shows the old value.
                if(Liste.getReference().isEmpty()){
                    // Rafraîchit la colonne pour annuler la saisie
                    TableColumn col = t.getTableColumn();
                    col.setVisible(false);
                    col.setVisible(true);
                }else{
                    Liste.setRemise(newRemise);
                    // The discount is kept as a number without "%". CalculeListeProduit strips any
                    // "%" before parsing, so both forms count the same.
                    ListeProduit NewList= new ListeProduit(Liste.getReference(), Liste.getDesignation(), Liste.getQuantite(), Liste.getPrixHT(), newRemise, "", Liste.getTVA(), "");
                    AffectationTableView(NewList, t.getTablePosition().getRow());
                } 
                
            }
        });
    }
    /**
     * Delete button for a product row. It works on data directly, so the row disappears from the
     * bound table and the total is recalculated.
     */
    private class ButtonCell extends TableCell<ListeProduit, Boolean> {
        final Button  cellButton = new Button();
        ButtonCell(){
             cellButton.getStyleClass().add("btn-danger");
             Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/icondelete.png"));
             final ImageView buttonGraphic = new ImageView();
             buttonGraphic.setImage(coffeeImage);
             cellButton.setGraphic(buttonGraphic);
             cellButton.setOnAction(new EventHandler<ActionEvent>() {
                 @Override 
                 public void handle(ActionEvent t) {
                     // The index comes from the row this cell is drawn in at the moment of the
                     // click, so it matches the position in data.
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
         if(!empty){
             setGraphic(cellButton);
         }else{
             setGraphic(null);
         }
        }
    }
    /**
     * Adds up, over every row, the TVA as TotalHT times rate / 100 and the net HT. For one row
     * with TotalHT 200 and TVA "19%" that gives 38 of TVA, and the amount to pay becomes 200 + 38
     * + the timbre from ParametreSystem.
     */
    private void CalculeListeProduit(){
        float totaht,prix_U_H_T,remises,tva,quantite, totalTVA=0, Remises=0,total_H_T_Net =0,timbre;
        // Cleared first, so when the summed total HT is zero or less the amount stays blank and
        // netaPayer keeps its previous value.
        TextMontant.setText("");
        for (ListeProduit liste : data) {
            totaht = Adaptateur.StringToFloat(liste.getTotalHT());
            prix_U_H_T = Adaptateur.StringToFloat(liste.getPrixHT());
            // "%" is removed before parsing, so "10%" and "10" give the same rate.
            remises = Adaptateur.StringToFloat(liste.getRemise().replace("%", ""));
            tva = Adaptateur.StringToFloat(liste.getTVA().replace("%", ""));
            quantite = Adaptateur.StringToFloat(liste.getQuantite());
            
            totalTVA += totaht*tva/100;
            Remises += prix_U_H_T*quantite*remises/100;
            total_H_T_Net += totaht;
            
        }
        // Only a positive total HT updates netaPayer, the sale's amount and the shown text,
        // formatted by Adaptateur.
        if(total_H_T_Net > 0){
            timbre = Adaptateur.StringToFloat(ParametreSystem.Timbre );
            netaPayer = total_H_T_Net+totalTVA+timbre;
            Vente.setFMontant(netaPayer);
            TextMontant.setText(Adaptateur.FloatToStringEspaceCurrency(netaPayer));
        }
    }
    
    public boolean SetVenteSansFacture()  {

        // The client name, the row list and the current amount are copied into Vente on every
        // call, whatever payment code is set.
        Vente.setNomPrenomClient(TextFieldClient.getText());
        Vente.setListProduit(data);
        Vente.setFMontant(netaPayer); 
        
        // The amount string, with commas turned into dots, is what the cheque or card record
        // stores as its amount.
        String Montant = Vente.getMontant().replace(",", "."); 
        // Cash needs no further input, so code "0" always passes.
        if(Vente.getPaiement().equals("0")){
            return true;
        } 
        else if(Vente.getPaiement().equals("1")){
            // The cheque is built from the fields and attached to Vente before any check runs, so
            // Vente keeps it even when this method returns false.
            ChequeClt Cheque= new ChequeClt();
            Cheque.setNumeroChequeClt(TextFieldNumeroCheque.getText());
            Cheque.setBanqueChequeClt(TextFieldBanqueCheque.getText());
            Cheque.setNomCompletChequeClt(TextFieldNomCompletCheque.getText());
            if(DatePickerDateCheque.getValue()!=null )
                Cheque.setDatePaiement(DatePickerDateCheque.getValue().toString());
            // Both cheque and card records are tagged with ParametreSystem.NomLocalPC; the card is
            // also tagged with User.idprofile.
            Cheque.setLocalNom(ParametreSystem.NomLocalPC);
            Cheque.setMontantChequeClt(Montant);
             
            Vente.setCheque(Cheque);
            // && stops at the first failing check, so the checks after it are not run for that
            // call.
            if(clt.ContrNull(TextFieldBanqueCheque, TextControlBanqueCheque)&& 
                clt.ContrNull(TextFieldNomCompletCheque, TextControlNomCompletCheque) &&
                clt.ContrNumeriqueNotnull(TextFieldNumeroCheque, TextControlNumeroCheque) && 
                clt.ContrNullDatePicker(DatePickerDateCheque,TextControlDateCheque))
            {
                return true;
                
            }
        } 
        else if(Vente.getPaiement().equals("2")){
            
            // Card details are attached before checking, just as for a cheque; only the
            // transaction field and the card number are checked.
            CarteBancaireClt CarteBancaire= new CarteBancaireClt();
            CarteBancaire.setNumeroCarte(TextFieldNumeroCateCarte.getText());
            CarteBancaire.setNomBanque(TextFieldBanqueCarte.getText());
            CarteBancaire.setNumeroTransation(TextFieldTransationCarte.getText());
            CarteBancaire.setIdProfile(User.idprofile);
            CarteBancaire.setLocalNom(ParametreSystem.NomLocalPC);
            CarteBancaire.setMontant(Montant);
            
            Vente.setCarteBancaire(CarteBancaire);
            
            //--Verification de Controle de saisi
            if(clt.ContrNull(TextFieldTransationCarte, TextControlTransationCarte) && 
                clt.ContrNumerique(TextFieldNumeroCateCarte, TextControlNumeroCate))
            {
                return true;  
            } 
        }   
        // A failed check, or a payment code other than "0", "1" or "2", ends here with false, and
        // the save is skipped.
        return false; 
    }
    // Restaure la liste des produits, la vente et le produit choisi sauvegardés
    public void SetDefaultSaveDataImport(Object[] ArrayObject){
        
        // Slot 0 holds the product list, slot 1 the sale and slot 6 a product picked in the search
        // dialog; other slots are not read, and the array needs at least seven entries.
        if(ArrayObject[0]!= null){
            // The field now points to another list, so the table is bound again. The delete
            // buttons and edit handlers read the field, so they act on the new list.
            data =(ObservableList)ArrayObject[0];
            CalculeListeProduit();
            TableViewListeProduit.setItems(data);
        }
        if(ArrayObject[1]!= null){
            Vente =(VenteSansFacture)ArrayObject[1];
            // setSelected does not trigger the click handlers, so the matching grid is shown here
            // directly, and the payment code is the one already stored in the restored sale.
            if (Vente.getPaiement().equals("1")) {
                if (Vente.getCheque() != null) {
                    TextFieldNumeroCheque.setText(Vente.getCheque().getNumeroChequeClt());
                    TextFieldBanqueCheque.setText(Vente.getCheque().getBanqueChequeClt());
                    TextFieldNomCompletCheque.setText(Vente.getCheque().getNomCompletChequeClt());
                    if(Vente.getCheque().getDatePaiement()!=null)
                        DatePickerDateCheque.setValue(Adaptateur.StringToLocalDate(Vente.getCheque().getDatePaiement()));
                }
                GridPaneCheque.setVisible(true);
                RadioButtonCheque.setSelected(true);
            }else if(Vente.getPaiement().equals("2")){
                if (Vente.getCarteBancaire() != null) {
                    TextFieldTransationCarte.setText(Vente.getCarteBancaire().getNumeroTransation());
                    TextFieldBanqueCarte.setText(Vente.getCarteBancaire().getNomBanque());
                    TextFieldNumeroCateCarte.setText(Vente.getCarteBancaire().getNumeroCarte());
                }
                GridPaneCarteBancaire.setVisible(true);
                RadioButtonCarteBancaire.setSelected(true);
            }else{
                // Any other code selects the cash button; the detail grids are left as they are.
                RadioButtonEspece.setSelected(true);
            }
        }
        
        if(ArrayObject[6]!= null){
            // The picked product is added after the list is restored, so SetProduit's duplicate
            // check sees the restored rows.
            SetProduit((Produit)ArrayObject[6]);
        }
            
        
    }
    // Sauvegarde la liste des produits et la vente en cours
    public Object[] getDefaultSaveDataImport(){
        // Ten slots, of which only 0 and 1 are filled here. SetVenteSansFacture is called only to
        // copy the form into Vente; its result is not checked, so unfinished cheque or card
        // details are passed along as they are.
        Object[] ArrayObject = new Object[10];
        
        ArrayObject[0] = data;
        SetVenteSansFacture(); 
        ArrayObject[1] = Vente;
        
        return ArrayObject;
    }
    
     /**
      * Action cell for a saved sale, holding a delete button and a detail button; rows whose
      * getOperation is set show only the detail button.
      */
     private class ButtonCellOperation extends TableCell<ListeVenteSansFacture, Boolean> {
        final Button  cellButtonSupprimer = new Button();
        final Button  cellButtonDetail = new Button();
        ButtonCellOperation(){
            
            cellButtonSupprimer.getStyleClass().add("btn-danger");
            Image coffeeImageSupprimer = new Image(getClass().getResourceAsStream("/Public/icon/icondelete.png"));
            final ImageView buttonGraphicSupprimer = new ImageView();
            buttonGraphicSupprimer.setImage(coffeeImageSupprimer);
            cellButtonSupprimer.setGraphic(buttonGraphicSupprimer);
            
            cellButtonSupprimer.setOnAction(new EventHandler<ActionEvent>() {
                 @Override 
                 public void handle(ActionEvent t) {
                     // The row index is taken when the button is pressed; the confirm handler
                     // later removes the table item at that index.
                     int selectdIndex = getTableRow().getIndex();
                     ListeVenteSansFacture ListVSF = (ListeVenteSansFacture)getTableRow().getItem();
                     String IdVenteSansFacture = ListVSF.getCode();
                     // The full sale is loaded by its code before the confirmation dialog appears,
                     // and that object is what is passed to the delete call.
                     VenteSansFacture VSF = new VenteSansFactureDB().getVenteSansFacture(IdVenteSansFacture);
                     
                     Dialog MyDialog = new Dialog();
                     Node node = MyDialog.DialogAlert();

                     MyDialog.Titre.setText("Suppression");
                     MyDialog.Message.setText("êtes-vous sûr de vouloir supprimer cette vente");
                     MyDialog.DefaultAnnuler();
                     // This second setText replaces the first, so the dialog title reads
                     // "Supprimer".
                     MyDialog.Titre.setText("Supprimer");
                     MyDialog.Valider.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                           boolean resultDelete =  new VenteSansFactureDB().DeleteVenteSansFacture(VSF);
                           
                           // The row is removed from the table only when the database delete
                           // reports success; the dialog is hidden in both cases.
                           if(resultDelete){
                               ObservableList<ListeVenteSansFacture> ListTempVSF = TableViewVenteSansFacture.getItems();
                                ListTempVSF.remove(selectdIndex);
                                TableViewVenteSansFacture.setItems(ListTempVSF);
                                TableViewVenteSansFacture.refresh();  
                           }
                           MyDialog.PaneDialog.setVisible(false);
                        }
                        });
                     MyDialog.Show(node);
                }
            });
            
            cellButtonDetail.getStyleClass().add("btn-primary");
            Image coffeeImageDetail = new Image(getClass().getResourceAsStream("/Public/icon/detailbutton.png"));
            final ImageView buttonGraphicDetail = new ImageView();
            buttonGraphicDetail.setImage(coffeeImageDetail);
            cellButtonDetail.setGraphic(buttonGraphicDetail);
            
            cellButtonDetail.setOnAction(new EventHandler<ActionEvent>() {
                 @Override 
                 public void handle(ActionEvent t) {
                     ListeVenteSansFacture VenteSansFacture = (ListeVenteSansFacture)getTableRow().getItem();
                     String IdVenteSansFacture = VenteSansFacture.getCode();
                    
                     VenteSansFactureCltDetailController VenteSansFactureCltDetail = new VenteSansFactureCltDetailController();
                     // The detail window is shown first and only then given the sale code.
                     VenteSansFactureCltDetail.Show();
                     VenteSansFactureCltDetail.SetIdVenteSansFacture(IdVenteSansFacture);
                }
            });
        }
        
        @Override
        protected void updateItem(Boolean t, boolean empty) {

            // For a non-empty row a non-null operation shows the detail button alone; otherwise a
            // new HBox with delete and detail is built on each update.
            if( !empty ){
                ListeVenteSansFacture ListVSF = (ListeVenteSansFacture)getTableRow().getItem();
                if(ListVSF.getOperation()!= null) {
                    setGraphic(cellButtonDetail);
                }else {
                    HBox hbox = new HBox(5);
                    hbox.getChildren().addAll(cellButtonSupprimer,cellButtonDetail);
                    setGraphic(hbox);
                }
                    
            }
            else{
                setGraphic(null);
            } 
        }
    }
     
    private void SearchVenteSansFacture(){
        // The query runs on the Service's worker thread; the progress bar stays visible until the
        // task succeeds.
        ProgressBarVenteSansFacture.setVisible(true);
        ThreadSearchVenteSansFacture = new Service<Void>() {
            @Override
                protected Task<Void> createTask() {
                    return new Task<Void>() {
                        @Override
                    protected Void call() throws Exception {
                        // A new search always starts at offset 0 on page 1, so it discards any
                        // earlier paging.
                        position = 0;
                        actuellepage =1;
                        String DateVente ="";
                        // LocalDate.toString gives the ISO form yyyy-MM-dd; with no date picked an
                        // empty string is passed as the date filter.
                        if(DatePickerDateVente.getValue()!=null)
                            DateVente = DatePickerDateVente.getValue().toString();
                        
                        ObservableList<ListeVenteSansFacture> ListVSF =new VenteSansFactureDB().SearchVenteSansFactureGestion(position,nbrligne,TextFieldCode.getText(),TextFieldMontant.getText(),DateVente);
                        // call() runs off the JavaFX thread, so every change to the table and the
                        // page labels goes through Platform.runLater.
                        Platform.runLater(() -> TableViewVenteSansFacture.setItems(ListVSF));
                        totalcount = new VenteSansFactureDB().nbrVenteSansFactureGestion(TextFieldCode.getText(),TextFieldMontant.getText(),DateVente);
                         if(totalcount>0){
                             Platform.runLater(() -> ActuellePage.setText("1"));
                         }else{
                             Platform.runLater(() -> ActuellePage.setText("0"));
                         }
                         
                         // Page count is a rounded-up division: 23 sales at 10 per page give 3
                         // pages, 20 give 2, and 0 give 0.
                         if(totalcount% nbrligne == 0){
                            nbrpage = (totalcount/nbrligne);
                         }else{
                            nbrpage = (totalcount/nbrligne) + 1;
                         }
                         Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));
                        return null;
                    }
                    };
                }
        };
        // onSucceeded runs on the JavaFX thread after call() returns, so the count label shows the
        // total from this search.
        ThreadSearchVenteSansFacture.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
               ProgressBarVenteSansFacture.setVisible(false);
               LabelCount.setText(totalcount.toString());
            }
        });
        ThreadSearchVenteSansFacture.start();
    }
    /**
     * Fetches one page at the given offset and size with the current filters, leaving the count
     * and the page labels to the caller.
     */
    private void NextLastSearchVenteSansFacture(Integer ParmPosition,Integer ParamNbrligne){
        ProgressBarVenteSansFacture.setVisible(true);
        ThreadSearchVenteSansFacture = new Service<Void>() {
            @Override
                protected Task<Void> createTask() {
                    return new Task<Void>() {
                        @Override
                    protected Void call() throws Exception {
                        String DateVente ="";
                        if(DatePickerDateVente.getValue()!=null)
                            DateVente = DatePickerDateVente.getValue().toString();
                        
                        ObservableList<ListeVenteSansFacture> ListVenteSansFacture =  new VenteSansFactureDB().SearchVenteSansFactureGestion(ParmPosition,ParamNbrligne,TextFieldCode.getText(),TextFieldMontant.getText(),DateVente);
                        Platform.runLater(() -> TableViewVenteSansFacture.setItems(ListVenteSansFacture));
                        return null;
                    }
                    };
                }
        };
        ThreadSearchVenteSansFacture.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
               ProgressBarVenteSansFacture.setVisible(false);
            }
        });
        ThreadSearchVenteSansFacture.start();
    }
    
    private void GestionSearchVenteSansFacture() {
        // Changing the page size keeps the last total, recalculates the page count, goes back to
        // page 1 and fetches that page.
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override 
            public void changed(ObservableValue ov, Number value, Number new_value) {
                // The selected index picks from cursors: index 1 gives 15 rows, and then 23 sales
                // make 2 pages.
                nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));
                if(totalcount% nbrligne == 0){
                    nbrpage = (totalcount/nbrligne);
                }else{
                    nbrpage = (totalcount/nbrligne) + 1;
                }
                NbrPage.setText(Integer.toString(nbrpage));
                
                position = 0;
                ActuellePage.setText("1");
                actuellepage = 1;
                
                NextLastSearchVenteSansFacture(position,nbrligne);
            } 
          });
        
        // At startup totalcount is still 0, so the page label starts at 0 until a search runs.
        if(totalcount% nbrligne == 0){
            nbrpage = (totalcount/nbrligne);
        }else{
            nbrpage = (totalcount/nbrligne) + 1;
        }
        NbrPage.setText(Integer.toString(nbrpage));
        
        
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) { //Bouton de suivant
                // Moves forward one page while pages remain: on page 1 of 3 with 10 rows the
                // offset becomes 10 and the page 2.
                if(actuellepage<nbrpage){
                    position =position+nbrligne;
                    NextLastSearchVenteSansFacture(position,nbrligne);
                    actuellepage =actuellepage+1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
         // Set on action for bouton précédent
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Moves back one page unless already on page 1, taking nbrligne off the offset.
                if(actuellepage>1){
                    position =position - nbrligne;
                    NextLastSearchVenteSansFacture(position,nbrligne);
                    actuellepage =actuellepage-1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        
        // Set on action for bouton avancer
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps three pages only while the target stays below the last page: page 1 of 5
                // goes to page 4 at offset 30, but page 2 of 5 does not move.
                if(actuellepage+3<nbrpage){
                    position =position + 3 * nbrligne;
                    NextLastSearchVenteSansFacture(position,nbrligne);
                    actuellepage =actuellepage + 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        
        // Set on action for bouton retour
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps back three pages only when the result stays above page 1: page 5 goes to
                // page 2, but page 4 does not move.
                if((actuellepage-3)>1){
                    position =position - 3 * nbrligne;
                    NextLastSearchVenteSansFacture(position,nbrligne);
                    actuellepage =actuellepage-3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
    }
    
}
