/*
 * Drives the second step of creating a client delivery note from an existing client order.
 * SetDataCommandeClt must run first: it loads the order into Commande, fills the client details
 * and the editable delivery fields, and fills the product table with stock status. While that
 * table is filled, any unavailable product sets DisponibleProduit to false. The create button
 * validates the form and, after a warning dialog if stock is short, calls NextEtap. NextEtap
 * copies the order into BonLivraison, lays the form values over it, then swaps this pane's content
 * for the step 3 view, which starts saving at once.
 */
package Controllers.BonLivraisonClt;

import Controllers.Dialog.Dialog;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.contro;

import Models.BonLivraisonClt.BonLivraisonClt;
import Models.BonLivraisonClt.BonLivraisonCltDB;
import Models.BonLivraisonClt.BonLivraisonCltProduitList;
import Models.Client.Client;
import Models.Client.ClientEntreprise;
import Models.Client.ClientPassager;
import Models.CommandeClt.CommandeClt;
import Models.CommandeClt.CommandeCltDB;
import Models.Produit.ListeProduit;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Callback;

public class BonLivraisonCltAjouterEtape2Controller implements Initializable {


    @FXML
    private AnchorPane AnchorPaneBLCltAjouterEtape2;
    @FXML
    private Text TextType;
    @FXML
    private Text TextCode;
    @FXML
    private Text TextNom;
    @FXML
    private Text TextPrenom;
    @FXML
    private Text TextAdresse;
    @FXML
    private Text TextDateNaissance;
    @FXML
    private Text TextTele1;
    @FXML
    private Text TextTele2;
    @FXML
    private Text TxtPrenom;
    @FXML
    private Text TxtDateNaissance;
    @FXML
    public TableView<BonLivraisonCltProduitList> TableViewBonLivraisonCltProduitList;
    @FXML
    public TableColumn<BonLivraisonCltProduitList,String> TabColReference;
    @FXML
    public TableColumn<BonLivraisonCltProduitList,String> TabColDesignation;
    @FXML
    public TableColumn<BonLivraisonCltProduitList,String> TabColMarque;
    @FXML
    public TableColumn<BonLivraisonCltProduitList,String> TabColCategorie;
    @FXML
    public TableColumn<BonLivraisonCltProduitList,String> TabColProdDisponible;
    @FXML
    public TableColumn<BonLivraisonCltProduitList,String> TabColQuantite;
    @FXML
    public TableColumn<BonLivraisonCltProduitList,String> TabColPrixTTC;
    @FXML
    private TextField TextFieldHeurLivraison;
    @FXML
    private TextField TextFieldNumTele1;
    @FXML
    private TextField TextFieldNumTele2;
    @FXML
    private TextField TextFieldTransporteur;
    @FXML
    private TextField TextFieldPoidProduit;
    @FXML
    private DatePicker DatePickerDateLivraison;
    @FXML
    private TextArea TextAreaAdressLivraison;
    @FXML
    private TextField TextFieldFraisTransport;
    
     
    /**
     * Replaced wholesale in SetDataListeproduit by the stock lookup result, so the empty list
     * created here is only what the table holds before an order is loaded.
     */
    ObservableList<BonLivraisonCltProduitList> ObservableListBLCltPro = FXCollections.observableArrayList();
    /**
     * Filled in two passes, ConvertCommandeToBonLivraision then SetBonLivraision, and the same
     * instance is handed to step 3.
     */
    BonLivraisonClt BonLivraison = new BonLivraisonClt();
    /**
     * One shared Text handed to every contro check in the create handler as their message target.
     */
    Text Txt = new Text();
    contro clt = new contro();
    /**
     * Null until SetDataCommandeClt runs; ConvertCommandeToBonLivraision and NextEtap dereference
     * it without a check.
     */
    public CommandeClt Commande;
    /**
     * Starts true and is only ever set to false, never reset, so one unavailable product keeps the
     * warning dialog for the rest of this controller's life.
     */
    boolean DisponibleProduit = true;
    
    /**
     * Initializes the controller class.
     */
    public void initialize(URL url, ResourceBundle rb){
        // PropertyValueFactory looks up a property or getter by each of these names on
        // BonLivraisonCltProduitList, so they must match that model's accessors.
        TabColReference.setCellValueFactory(new PropertyValueFactory<>("Reference"));
        TabColDesignation.setCellValueFactory(new PropertyValueFactory<>("Designation"));
        TabColMarque.setCellValueFactory(new PropertyValueFactory<>("Marque"));
        TabColCategorie.setCellValueFactory(new PropertyValueFactory<>("Categorie"));
        TabColProdDisponible.setCellValueFactory(new PropertyValueFactory<>("ProdDisponible"));
        TabColProdDisponible.setStyle("-fx-alignment: CENTER;");
        TabColProdDisponible.getStyleClass().add("Center");
        TabColQuantite.setStyle("-fx-alignment: CENTER;");
        TabColQuantite.getStyleClass().add("Center");
        
        TabColQuantite.setCellValueFactory(new PropertyValueFactory<>("QuantiteProd"));
        TabColPrixTTC.setStyle("-fx-alignment: CENTER;");
        TabColPrixTTC.getStyleClass().add("Center");
        TabColPrixTTC.setCellValueFactory(new PropertyValueFactory<>("PrixTTC"));
        
        // Availability is shown as coloured text rather than the raw value: "1" becomes a blue
        // bold "Oui", "0" a red bold "Non", and anything else, including empty rows, clears the
        // graphic.
        TabColProdDisponible.setCellFactory(new Callback<TableColumn<BonLivraisonCltProduitList, String>, TableCell<BonLivraisonCltProduitList, String>>() {
            @Override
            public TableCell<BonLivraisonCltProduitList, String> call(TableColumn<BonLivraisonCltProduitList, String> param) {
                final TableCell<BonLivraisonCltProduitList, String> cell = new TableCell<BonLivraisonCltProduitList, String>() {
                    @Override
                    public void updateItem(final String item, boolean empty) {
                        if(item != null && item.equals("1")){
                            Text text = new Text("Oui");
                            text.setFill(Color.web("#428BCA"));
                            text.setFont(Font.font("Arial", FontWeight.BOLD, 14));
                            setGraphic(text); 
                        }
                        else if(item != null && item.equals("0")){
                            // Rendering a "0" cell also lowers the availability flag, on top of
                            // the scan in SetDataListeproduit.
                            DisponibleProduit = false;
                           Text text = new Text("Non");
                            text.setFill(Color.web("#EA4335"));
                            text.setFont(Font.font("Arial", FontWeight.BOLD, 14));
                            setGraphic(text);
                        }else{
                            setGraphic(null);
                        }      
                    }
                };
                return cell;
            }
        });
        // Starts the transport fee at zero so the field holds a number before the user edits it.
        TextFieldFraisTransport.setText("0");
    }    
    @FXML
    private void CreateBonLivraisonCltButtonAction(ActionEvent event) throws IOException {
        // Checks run left to right and stop at the first failure: both phone numbers and the
        // weight numeric, the delivery address non-empty, the delivery hour in hour format.
        if(clt.ContrNumerique(TextFieldNumTele1,Txt) && clt.ContrNumerique(TextFieldNumTele2,Txt) && 
           clt.ContrNumerique(TextFieldPoidProduit,Txt) && clt.ContrNull(TextAreaAdressLivraison,Txt) &&
                clt.ContrHour(TextFieldHeurLivraison, Txt)){
            // With all products in stock, the user goes straight to step 3 with no confirmation.
            if (DisponibleProduit == true){
                NextEtap();
            }
            else {
               // If any product is out of stock, the user must confirm in a dialog warning that
               // stock will go negative. Only its Valider button continues: it hides the dialog
               // pane and then calls NextEtap.
               Dialog MyDialog = new Dialog();
               Node node = MyDialog.DialogNotification();
               MyDialog.Titre.setText("Attention produit non disponible en stock");
               MyDialog.Message.setText("Lorsque vous cliquez sur Valider votre stock sera négative");
               MyDialog.DefaultAnnuler();
               MyDialog.Valider.setOnAction(new EventHandler<ActionEvent>(){
                    @Override
                    public void handle(ActionEvent event) {
                        MyDialog.PaneDialog.setVisible(false);
                        NextEtap();
                    }
               });
               MyDialog.Show(node);
            }
        }
    }
    /**
     * Lays the editable form values over what ConvertCommandeToBonLivraision copied, so it must
     * run after it. The address typed here replaces the client address, and the fee is added to
     * the net copied from the order.
     */
    public void SetBonLivraision(){   
        BonLivraison.setTele1(TextFieldNumTele1.getText());
        BonLivraison.setTele2(TextFieldNumTele2.getText());
        BonLivraison.setHeurLivraison(TextFieldHeurLivraison.getText());
        // The planned date is set only when a date is picked; LocalDate.toString gives ISO
        // yyyy-MM-dd text.
        if (DatePickerDateLivraison.getValue() != null){
            BonLivraison.setDateLivraisonPreveu(DatePickerDateLivraison.getValue().toString());
        }
        BonLivraison.setTransporteur(TextFieldTransporteur.getText());
        BonLivraison.setPoidProduit(TextFieldPoidProduit.getText());
        BonLivraison.setAdresseLivraison(TextAreaAdressLivraison.getText());
        BonLivraison.setFrais(TextFieldFraisTransport.getText());
        //Recalculer le net a payé en prenant en considération le fraisTransport
        if (!clt.isFloatNotnull(TextFieldFraisTransport.getText())){
          float PayerAFraisT = Adaptateur.StringToFloat(BonLivraison.getNetAPayer()); 
          float FraisTransport = Adaptateur.StringToFloat(TextFieldFraisTransport.getText());
          float NetAPayer = PayerAFraisT + FraisTransport;
          BonLivraison.setNetAPayer(Adaptateur.floatDeleZero(NetAPayer));  
        }
    }
    /**
     * Called by the create handler or by the dialog's Valider button. The order copy and the form
     * overlay happen before the FXML load. If loading fails with an IOException, the error is
     * logged and step 2 stays on screen.
     */
    public void NextEtap(){
        try{
           ConvertCommandeToBonLivraision();
           SetBonLivraision();      
           FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/BonLivraisonClt/BonLivraisonCltAjouterEtape3.fxml")); 
           Parent NodeBonLivraisonCltAjouterEtape3 = (Parent) fxmlLoader.load(); 
           BonLivraisonCltAjouterEtape3Controller BonLivraisonCltAjouterEtape3 = (BonLivraisonCltAjouterEtape3Controller)fxmlLoader.getController();
           // Passing the note and order code here starts the save in step 3 right away.
           BonLivraisonCltAjouterEtape3.BonLivraisonStep2ToStep3(BonLivraison,Commande.getCodecommandeclt());
           // Clearing this pane's children before adding the step 3 root makes step 3 take over
           // the same container in place.
           AnchorPaneBLCltAjouterEtape2.getChildren().clear(); 
           AnchorPaneBLCltAjouterEtape2.getChildren().add(NodeBonLivraisonCltAjouterEtape3); 
        } 
        catch(IOException ex){
            Logger.getLogger(BonLivraisonCltAjouterEtape2Controller.class.getName()).log(Level.SEVERE, null, ex);
        }  
    }
    
    /**
     * Copies the order's client, products and totals into the note, choosing the client object by
     * type code: 0 for a person, 1 for a company, 2 for a passenger. Any other code sets no client
     * and no address. Every address copied here is later replaced by the form's address in
     * SetBonLivraision.
     */
    public void ConvertCommandeToBonLivraision(){
        BonLivraison.setIdCommande(Commande.getCodecommandeclt());
        Integer TypeClt = Commande.getTypeClient();
        BonLivraison.setTypeClient(TypeClt);
        if (TypeClt == 0){ //Type =0 = ancien client
            BonLivraison.setCltPersonne(Commande.getCltPersonne());
            BonLivraison.setAdresseLivraison(Commande.CltPersonne.getAdresse());
        }else if (TypeClt == 1){ //Type =1 =Entrepise
           BonLivraison.setCltEntreprise(Commande.getCltEntreprise());
           BonLivraison.setAdresseLivraison(Commande.CltEntreprise.getAdresse());
        }else if (TypeClt == 2){ // = Passager
            BonLivraison.setCltPassager(Commande.getCltPassager()); 
            BonLivraison.setAdresseLivraison(Commande.CltPassager.getAdresse());
        }
        // Totals are copied as they stand; only the net to pay is changed later, by adding the
        // fee.
        BonLivraison.setListeproduit(Commande.getListeproduit());
        BonLivraison.setTotalHorsTaxNet(Commande.getTotalHorsTaxNet());
        BonLivraison.setTotalTVA(Commande.getTotalTVA());
        BonLivraison.setRemise(Commande.getRemise());
        BonLivraison.setNetAPayer(Commande.getNetAPayer()); 
    }
    
    /**
     * Loads the order by code, then fills the read-only labels and prefills the editable phone and
     * address fields from the client, by type code 0, 1 or 2. For a company the first-name and
     * birth-date labels are renamed to show matricule and e-mail instead.
     */
    public void SetDataCommandeClt(String CodeCommande){
     CommandeCltDB CommandeDB = new CommandeCltDB();
     Commande = CommandeDB.getCommandeClt(CodeCommande);
     Integer TypeClient = Commande.getTypeClient();//Type =0 = ancien client ;//Type =1 =Entrepise; // Type 2 = Passager;
         if (TypeClient== 0){
            Client Personne = Commande.getCltPersonne();
            TextType.setText("ancien client");
            TextCode.setText(Personne.getCodeclient());
            TextNom.setText(Personne.getNom());
            TextPrenom.setText(Personne.getPrenom());
            TextAdresse.setText(Personne.getAdresse());
            TextAreaAdressLivraison.setText(Personne.getAdresse());
            // A person's birth date goes through toString and then NormalDateFormat, while a
            // passenger's birth date below is shown as the text stored.
            TextDateNaissance.setText(Adaptateur.NormalDateFormat(Personne.getNaissance().toString()));
            TextTele1.setText(Personne.getTelefixString());
            TextTele2.setText(Personne.getTelemobileString());
            TextFieldNumTele1.setText(Personne.getTelefixString());
            TextFieldNumTele2.setText(Personne.getTelemobileString());
         }else if (TypeClient== 1){
            ClientEntreprise Entreprise = Commande.getCltEntreprise();
            TextType.setText("Entrepise");
            TextCode.setText(Entreprise.getCodeString());
            TxtPrenom.setText("Matricule");
            TextPrenom.setText(Entreprise.getMatricule());
            TxtDateNaissance.setText("E-Mail");
            TextDateNaissance.setText(Entreprise.getMail());
            TextNom.setText(Entreprise.getNom());
            TextAdresse.setText(Entreprise.getAdresse());
            TextAreaAdressLivraison.setText(Entreprise.getAdresse());
            TextTele1.setText(Entreprise.getTele1String());
            TextTele2.setText(Entreprise.getTele2String());
            TextFieldNumTele1.setText(Entreprise.getTele1String());
            TextFieldNumTele2.setText(Entreprise.getTele2String());
         }else if (TypeClient== 2){
            ClientPassager Passager = Commande.getCltPassager();
            TextType.setText("Passager");
            TextCode.setText(Passager.getCodeclient());
            TextNom.setText(Passager.getNom());
            TextPrenom.setText(Passager.getPrenom());
            TextAdresse.setText(Passager.getAdresse());
            TextAreaAdressLivraison.setText(Passager.getAdresse());
            TextDateNaissance.setText(Passager.getNaissance());
            TextTele1.setText(Passager.getTelefixString());
            TextTele2.setText(Passager.getTelemobileString());
            TextFieldNumTele1.setText(Passager.getTelefixString());
            TextFieldNumTele2.setText(Passager.getTelemobileString());
         }
        // The planned delivery date defaults to today; the user can change it before creating.
        DatePickerDateLivraison.setValue(LocalDate.now());
        SetDataListeproduit();
    }
    
     /**
      * Replaces the table's list with the stock lookup for the order's products. It then reads
      * each row's availability through the column's cell value factory, and any "0" marks stock as
      * short before any cell is drawn.
      */
     public void SetDataListeproduit(){
        ObservableList<ListeProduit> DataListeproduit = Commande.getListeproduit();
        BonLivraisonCltDB BonLivraisonDB =  new BonLivraisonCltDB();
        ObservableListBLCltPro = BonLivraisonDB.GetListBonLivraisonCltSotck(DataListeproduit);
        TableViewBonLivraisonCltProduitList.setItems(ObservableListBLCltPro);
        for (BonLivraisonCltProduitList Prod : ObservableListBLCltPro) {
            if ("0".equals(TabColProdDisponible.getCellData(Prod))) {
                DisponibleProduit = false;
            }
        }
    }
    
}
