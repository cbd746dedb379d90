/*
 * Shows one client bill of exchange (traite) and records payments against it.
 * GetNodeTraiteCltDetail loads the FXML with this object as controller, and SetTraiteCltDetail
 * must come after it: it binds the payment history columns, starts the background load and wires
 * the pay button and payment-type radios. startTask reads the detail row off the UI thread, then
 * on success fills the header texts, prefills each amount field with the unpaid remainder and
 * picks which tabs can be used. Each accepted payment is written through TraiteCltDB and then
 * calls startTask again, so the view reloads from the database with the new paid total.
 */
package Controllers.TraiteClt;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.contro;

import Models.TraiteClt.TraiteCltDB;
import Models.TraiteClt.TraiteCltGestionDB;
import Models.TraiteClt.TraiteCltPaiementListe;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

/**
 * FXML Controller class
 *
 */
public class TraiteCltDetailController{

    @FXML
    private AnchorPane PaneDetailTraite;
    @FXML
    private AnchorPane AnchorPaneLoadingTraite;
    @FXML
    public TableView<TraiteCltPaiementListe> TableViewPaiement;
    @FXML
    public TableColumn<TraiteCltPaiementListe, String> TabColTypePaiement;
    @FXML
    public TableColumn<TraiteCltPaiementListe, String> TabColMontantPaiement;
    @FXML
    public TableColumn<TraiteCltPaiementListe, String> TabColDatePaiement;
    @FXML
    public TableColumn<TraiteCltPaiementListe, String> TabColHeurPaiement;
    @FXML
    public TableColumn<TraiteCltPaiementListe, String> TabColBanquePaiement;
    @FXML
    public TableColumn<TraiteCltPaiementListe, String> TabColNumeroPaiement;
    @FXML
    private Text TextIdTraite;
    @FXML
    private Text TextDate;
    @FXML
    private Text TextEtat;
    @FXML
    private Text TextMontant;
    @FXML
    private Text TextTypeClt;
    @FXML
    private Text TextIdClient;
    @FXML
    private Text TextNomClt;
    @FXML
    private Text TextPrenomClt;
    @FXML
    private Text TxtPrenomMatricule;
    @FXML
    private Text TextCodeFact;
    @FXML
    private Text TextTotalFact;
    @FXML
    private RadioButton RadioEspace;
    @FXML
    private RadioButton RadioCheque;
    @FXML
    private RadioButton RadioCarte;
    @FXML
    private GridPane GridEspace;
    @FXML
    private GridPane GridCheque;
    @FXML
    private GridPane GridCarte;
    @FXML
    private TextField MontantEspace;
    @FXML
    private TextField MontantCheque;
    @FXML
    private TextField MontantChequeBanque;
    @FXML
    private TextField MontantChequeNumero;
    @FXML
    private DatePicker DatePickerCheque;
    @FXML
    private TextField MontantCarte;
    @FXML
    private TextField MontantCarteBanque;
    @FXML
    private TextField MontantCarteNumero;
    @FXML
    private TabPane TabPanePayement;
    @FXML
    private Tab TabPayerTraite;
    @FXML
    private Tab TabDetailPaiement;
    @FXML
    private Text TextCtlEspace;
    @FXML
    private Text TextCtlBanque;
    @FXML
    private Text TextCtlCarte;
    @FXML
    private Text TextCtlDateCheque;
    @FXML
    private Text TextCtlNumCheque;
    @FXML
    private Text TextCtlNameBanque;
    @FXML
    private Text TextCtlNumCarte;
    @FXML
    private Text TextCtlNameCarteBq;
    @FXML
    private Button ButtonPayerTraite;
    
    /**
     * Payment mode chosen by the radios: 0 cash, 1 cheque, 2 card. As an int field it starts at 0,
     * so the button records cash until another radio is clicked.
     */
    private int TypePayement;

    /**
     * Key of the traite being shown; it is set by SetTraiteCltDetail and read by the background
     * load and by every payment call.
     */
    public String IdTraiteClt;
    /**
     * Amount already paid, as last loaded; it sets the remaining balance and is passed to each
     * payment write.
     */
    private float OldMontantPayer;
    private float MontantTraite;
    
    /**
     * Rebuilt on each startTask call, so every reload runs on a fresh Service instance.
     */
    public Service<Void> ThreadIdTraiteClt;
    /**
     * Written by the background task and read in the success handler on the FX thread, which runs
     * only after the task has finished.
     */
    ResultSet Resultat;
    
    contro clt=new contro();
    
    public Node GetNodeTraiteCltDetail(){
        Node nodeFxml = null;
        try{
            FXMLLoader fxmlLoader = new  FXMLLoader(getClass().getResource("/Views/TraiteClt/TraiteCltDetail.fxml"));
            fxmlLoader.setController(this);
            nodeFxml = fxmlLoader.load();
        }catch (IOException ex) {
            Logger.getLogger(TraiteCltDetailController.class.getName()).log(Level.SEVERE, null, ex);
        }  
        return nodeFxml;
    }  
    
    /**
     * Each handler shows only the matching input grid and records the mode in TypePayement for the
     * pay button to branch on.
     */
    public void SetSelectPayement(){
        RadioEspace.setOnMouseClicked(new EventHandler<MouseEvent>() {
               @Override
               public void handle(MouseEvent me) {
                   GridEspace.setVisible(true);
                   GridCheque.setVisible(false);
                   GridCarte.setVisible(false);
                   
                   TypePayement=0;
               }
        }); 
        
        RadioCheque.setOnMouseClicked(new EventHandler<MouseEvent>() {
               @Override
               public void handle(MouseEvent me) {
                   GridCheque.setVisible(true);
                   GridEspace.setVisible(false);
                   GridCarte.setVisible(false);
                   
                   TypePayement=1;
               }
        });
        
        RadioCarte.setOnMouseClicked(new EventHandler<MouseEvent>() {
               @Override
               public void handle(MouseEvent me) {
                   GridCarte.setVisible(true);
                   GridEspace.setVisible(false);
                   GridCheque.setVisible(false);
                    
                   TypePayement=2;
               }
        });
    }

    /**
     * Stores the id before startTask runs, because the background task reads IdTraiteClt. Each
     * column is centred and bound by name to a TraiteCltPaiementListe property.
     */
    public void SetTraiteCltDetail(String id_traite){
        IdTraiteClt=id_traite;
        
        TabColTypePaiement.setStyle( "-fx-alignment: CENTER;");
        TabColTypePaiement.getStyleClass().add("Center");
        TabColTypePaiement.setCellValueFactory(new PropertyValueFactory("TypePaiement") );   
        
        TabColMontantPaiement.setStyle( "-fx-alignment: CENTER;");
        TabColMontantPaiement.getStyleClass().add("Center");
        TabColMontantPaiement.setCellValueFactory(new PropertyValueFactory("MontantPaiement") );  
        
        TabColDatePaiement.setStyle( "-fx-alignment: CENTER;");
        TabColDatePaiement.getStyleClass().add("Center");
        TabColDatePaiement.setCellValueFactory(new PropertyValueFactory("DatePaiement") );  
        
        TabColHeurPaiement.setStyle( "-fx-alignment: CENTER;");
        TabColHeurPaiement.getStyleClass().add("Center");
        TabColHeurPaiement.setCellValueFactory(new PropertyValueFactory("HeurPaiement") );
        
        TabColBanquePaiement.setStyle( "-fx-alignment: CENTER;");
        TabColBanquePaiement.getStyleClass().add("Center");
        TabColBanquePaiement.setCellValueFactory(new PropertyValueFactory("BanquePaiement") );
        
        TabColNumeroPaiement.setStyle( "-fx-alignment: CENTER;");
        TabColNumeroPaiement.getStyleClass().add("Center");
        TabColNumeroPaiement.setCellValueFactory(new PropertyValueFactory("NumeroPaiement") );
        
        startTask();
        ButtonPayerTraiteAction();
        SetSelectPayement();
    }
    
    /**
     * The Service is started at the end of this method; its result is consumed in the onSucceeded
     * handler rather than returned.
     */
    public void startTask(){
    
        ThreadIdTraiteClt = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        
                        // The only work done off the FX thread is the detail query; the payment
                        // list is fetched later, inside the success handler.
                        Resultat = new TraiteCltGestionDB().GetDetailTraite(IdTraiteClt);
                        
                     return null;
                    }
                };
            }
        };
         
         // Runs on the FX thread once the task succeeds, so UI controls can be changed here. A
         // SQLException while reading columns is logged, and the loading pane is still swapped for
         // the detail pane afterwards.
         ThreadIdTraiteClt.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(final WorkerStateEvent event) {
                try {
                    TextIdTraite.setText(Resultat.getString("id_traite"));
                    TextDate.setText(Resultat.getString("date_traite_format"));
                    TextCodeFact.setText(Resultat.getString("id_factureclt"));
                    TextTotalFact.setText(Adaptateur.StringToStringEspaceCurrency(
                        Resultat.getString("net_a_payer")));
                    
                    // typeclt 0 fills the texts from the person columns; 1 uses the company
                    // columns, shows the tax number in the first-name slot and relabels it. Any
                    // other value leaves these texts unchanged.
                    if(Resultat.getInt("typeclt")==0){
                        TextTypeClt.setText("Personne");
                        TextIdClient.setText(Resultat.getString("codeclient"));
                        TextNomClt.setText(Resultat.getString("nom"));
                        TextPrenomClt.setText(Resultat.getString("prenom"));
                    }else if(Resultat.getInt("typeclt")==1){
                        TextTypeClt.setText("Entreprise");
                        TextIdClient.setText(Resultat.getString("idcliententreprise"));
                        TextNomClt.setText(Resultat.getString("nomentrepise"));
                        TextPrenomClt.setText(Resultat.getString("matricule_fiscale"));
                        TxtPrenomMatricule.setText("Matricule:");
                    } 
                    
                    MontantTraite=Resultat.getFloat("montant_traite");
                    OldMontantPayer=Resultat.getFloat("montant_payer");
                    // Remaining balance, used to prefill all three amount fields. Example:
                    // montant_traite 500 and montant_payer 200 give 300.
                    float RestMontantPayer=MontantTraite-OldMontantPayer;
                    String StrRestMontantPayer=Adaptateur.ArrondFloatToString(RestMontantPayer);
                    MontantCheque.setText(StrRestMontantPayer);
                    MontantCarte.setText(StrRestMontantPayer);
                    MontantEspace.setText(StrRestMontantPayer);
                    DatePickerCheque.setValue(LocalDate.now());
                    
                    TextMontant.setText(Adaptateur.StringToStringEspaceCurrency(
                        Resultat.getString("montant_traite")));
                    
                    String etat=Resultat.getString("etat");
                     
                    // etat 1 shows paid in blue, 2 in progress in black, 3 late in red; any other
                    // value leaves the previous text and colour.
                    if(etat.equals("1")){
                        TextEtat.setText("Payer");
                        TextEtat.setFill(Color.web("#428BCA"));
                        
                    }else if(etat.equals("2")){
                        TextEtat.setText("En Cours");
                        TextEtat.setFill(Color.web("#000000"));
                        
                    }else if(etat.equals("3")){
                        TextEtat.setText("En Retart");
                        TextEtat.setFill(Color.RED);
                    }
                    
                    // The payment history is fetched here on the FX thread, so this query blocks
                    // the UI while it runs.
                    TraiteCltDB TraiteDB=new TraiteCltDB();
                    ObservableList<TraiteCltPaiementListe> PaiementListe=
                        TraiteDB.getListPaiementTraiteClt(IdTraiteClt);
                    TableViewPaiement.setItems(PaiementListe);   
                    
                    // Fully paid: only the details tab stays usable. Partly paid: both tabs are
                    // enabled. Nothing paid: only the pay tab, since there is no history to show.
                    if(OldMontantPayer>=MontantTraite){
                        TabPanePayement.getSelectionModel().select(TabDetailPaiement);
                        TabPayerTraite.setDisable(true);
                        TabPayerTraite.setText("");
                        TabDetailPaiement.setDisable(false);
                        TabDetailPaiement.setText("Detail de paiement");
                    }else if(OldMontantPayer>0 && OldMontantPayer<MontantTraite){
                        TabPayerTraite.setDisable(false);
                        TabPayerTraite.setText("Payer Traite");
                        TabDetailPaiement.setDisable(false);
                        TabDetailPaiement.setText("Detail de paiement");
                        
                    }else if(OldMontantPayer==0){
                        TabPanePayement.getSelectionModel().select(TabPayerTraite);
                        TabDetailPaiement.setDisable(true);
                        TabDetailPaiement.setText("");
                    }
                    
                } catch (SQLException ex) {
                    Logger.getLogger(TraiteCltDetailController.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Reached after both success and SQLException, so the loading pane never stays up
                // once the task has succeeded.
                PaneDetailTraite.setVisible(true);
                AnchorPaneLoadingTraite.setVisible(false);
            }
        });
         
        ThreadIdTraiteClt.start();        
    }

    /**
     * Each mode validates its own fields before writing. The write receives the new amount and the
     * old paid total, and startTask then reloads the balance and tabs.
     */
    public void ButtonPayerTraiteAction(){
        ButtonPayerTraite.setOnAction(new EventHandler<ActionEvent>() {
           @Override
            public void handle(ActionEvent t) {
                TraiteCltDB TraiteDB=new TraiteCltDB();
                
                if(TypePayement==0){
                    String NewMontant=MontantEspace.getText();
                    if(ControleMontantPaiement(MontantEspace,TextCtlEspace)){
                        TraiteDB.SetPayerTraiteEnEspaceDB(IdTraiteClt,
                            Adaptateur.StringToFloat(NewMontant), OldMontantPayer);
                        startTask();
                    }
                }else if(TypePayement==1){
                    String NewMontant=MontantCheque.getText();
                    String NameBanque=MontantChequeBanque.getText();
                    String NumeroCheque=MontantChequeNumero.getText();
                    
                    // Cheque payment also needs a bank name, a numeric cheque number and a date;
                    // the && chain stops at the first failing check, so only that field's message
                    // is set.
                    if(ControleMontantPaiement(MontantCheque,TextCtlBanque)
                        && clt.ContrNull(MontantChequeBanque,TextCtlNameBanque) 
                        && clt.ContrNumeriqueNotnull(MontantChequeNumero,TextCtlNumCheque) 
                        && clt.ContrNullDatePicker(DatePickerCheque,TextCtlDateCheque) ){
                        
                        // LocalDate.toString gives ISO form yyyy-MM-dd, which is the string passed
                        // to the cheque write.
                        String DateCheque=DatePickerCheque.getValue().toString();
                        TraiteDB.SetPayerTraiteEnChequeDB(IdTraiteClt,
                            Adaptateur.StringToFloat(NewMontant), OldMontantPayer,
                            NameBanque,NumeroCheque,DateCheque);
                        
                        startTask();
                    }
                }else if(TypePayement==2){
                    String NewMontant=MontantCarte.getText();
                    String NameBanque=MontantCarteBanque.getText();
                    String NumeroCarte=MontantCarteNumero.getText();
                    
                    // Only the card amount is validated; bank name and card number are passed
                    // exactly as typed.
                    if(ControleMontantPaiement(MontantCarte,TextCtlCarte)){
                        TraiteDB.SetPayerTraiteEnCarteDB(IdTraiteClt,
                            Adaptateur.StringToFloat(NewMontant), OldMontantPayer,
                            NameBanque,NumeroCarte);
                        
                        startTask();
                    }
                }
            }
       });
    }
    
    /**
     * Returns true only for an amount greater than zero and no larger than the unpaid balance;
     * otherwise it marks the field with a red border and writes the reason into TextClt.
     */
    public boolean ControleMontantPaiement(TextField TextFieldMontant, Text TextClt){
        String NewMontant=TextFieldMontant.getText();
        boolean ResultClt=false;
        
        // A false result from clt.isFloatNotnull is treated as a valid number here; a true result
        // falls through to the not-a-number message.
        if(clt.isFloatNotnull(NewMontant) == false){
            float FolatNewMontant=Adaptateur.StringToFloat(NewMontant); 

            // With 500 due and 200 paid, 300 is accepted and 350 is rejected with a message ending
            // in 300.0, because the float limit is added to the text as is.
            if(FolatNewMontant>0 && FolatNewMontant<=MontantTraite-OldMontantPayer){
                TextFieldMontant.setStyle("-fx-border-color:transparent;");  
                ResultClt = true;
            }else{
                TextFieldMontant.setStyle("-fx-border-color:#f20606;");  
                TextClt.setText(" champ doit être entre 1 à "+(MontantTraite-OldMontantPayer));
            }
        }else{
            TextFieldMontant.setStyle("-fx-border-color:#f20606;");  
            TextClt.setText(" champ doit être réel");
        }
        
        return ResultClt;
    }
    
}
