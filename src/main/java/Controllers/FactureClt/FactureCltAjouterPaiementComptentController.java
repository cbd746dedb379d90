/*
 * A JavaFX controller that turns an order into a client invoice once the user picks a payment
 * mode. The radio handlers show the cheque or card pane and record the mode in TypeSelect. The
 * next action copies the order's client and totals into Facture, checks the fields for the chosen
 * mode, attaches a cheque or card record and saves through FactureCltDB. When a code comes back,
 * the pane's content is replaced by the invoice detail view, while the back button loads the
 * detail selection view for the same order. commande must be set before either button is used,
 * since both read it.
 */
package Controllers.FactureClt;

import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.Caisse.CarteBancaireClt;
import Models.ChequeClt.ChequeClt;
import Models.CommandeClt.CommandeClt;
import Models.FactureClt.FactureClt;
import Models.FactureClt.FactureCltDB;
import Models.User.User;

import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

public class FactureCltAjouterPaiementComptentController implements Initializable {

 @FXML
    public Text TextNetaPayer;



    @FXML
    private AnchorPane PaneFactureCltAjouterPaiementComptent;


    @FXML
    public AnchorPane PaneCheque;
    @FXML
    public AnchorPane PaneCarte;

       /**
     *    cheque
     */
    @FXML
    public TextField FactureCltChequeNomBanque;
    @FXML
    public TextField FactureCltChequeNumero;
    @FXML
    public TextField FactureCltChequeNomComple;
    @FXML
    public DatePicker FactureCltChequeDatePaiement;
    @FXML
    public Text MsgCltChequeNomBanque;
    @FXML
    public Text MsgCltChequeNumero;
    @FXML
    public Text MsgCltChequeNomComple;
    @FXML
    public Text MsgCltChequeDatePaiement;
    /**
     *    Carte
     */
    @FXML
    public TextField TextFieldCarteNumeroTransation;
    @FXML
    public TextField TextFieldCarteNomBanque;
    @FXML
    public TextField TextFieldCarteNumero;
    @FXML
    public TextField TextFieldCarteNomComplet;

    @FXML
    public Text MsgCltCarteNumeroTransation;
    @FXML
    public Text MsgCltCarteNumeroCarte;



    /**
     * Payment mode: 0 = cash, 1 = cheque, 2 = card.
     */
    public Integer TypeSelect=0;

    /**
     * Created once per controller and reused on every click of next, so each attempt overwrites
     * the same object's fields rather than starting from a fresh invoice.
     */
    public FactureClt Facture=new FactureClt();

    /**
     * Must be assigned by whoever loads this view; SetDataFacture and the back action both
     * dereference it without a null check.
     */
    public CommandeClt commande;

contro clt=new contro();





    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
       
    }  
    
      
 @FXML
public void RadioEspaceAction(ActionEvent event) throws IOException{
    // Cash needs no extra input, so both detail panes are hidden.
    PaneCheque.setVisible(false);
     PaneCarte.setVisible(false);
     TypeSelect=0;
}

@FXML
public void RadioChequeAction(ActionEvent event) throws IOException{
     PaneCarte.setVisible(false);
    PaneCheque.setVisible(true);
    TypeSelect=1;
}

 @FXML
public void RadioCarteAction(ActionEvent event) throws IOException{
    PaneCheque.setVisible(false);
    PaneCarte.setVisible(true);
    TypeSelect=2;

}



/*
FactureCltAjouterSuivantButton
*/
    @FXML
    private void FactureCltAjouterSuivantAction(ActionEvent event)  throws IOException{
        // Runs before the mode branch so every branch saves the order's totals; the cheque and
        // card amounts below read the net amount filled in here.
        SetDataFacture();

        FactureCltDB FactureDB=new FactureCltDB();

if(TypeSelect==0){ //ESPECE IN

    // The mode is stored as the string form of the same code kept in TypeSelect.
    Facture.setModePaiement("0"); 
          String CodeFacture=FactureDB.AddFactureClt(Facture);
               // A null code leaves this pane on screen so the user can try again.
               if(CodeFacture!=null){
               FactureCltDetail(CodeFacture);
               }
    }else if(TypeSelect==1){//CHEQUE IN

         Facture.setModePaiement("1");
         // The && chain stops at the first failing check, so later checks are not run; if any
         // check fails, nothing is saved and no view changes.
         if(clt.ContrNull(FactureCltChequeNomBanque, MsgCltChequeNomBanque)&&
          clt.ContrNumeriqueNotnull(FactureCltChequeNumero, MsgCltChequeNumero)&&
         clt.ContrNullDatePicker(FactureCltChequeDatePaiement, MsgCltChequeDatePaiement)){
    
         ChequeClt Cheque=new ChequeClt();

         Cheque.setBanqueChequeClt(FactureCltChequeNomBanque.getText());
         Cheque.setNumeroChequeClt(FactureCltChequeNumero.getText());
         Cheque.setNomCompletChequeClt(FactureCltChequeNomComple.getText());
         // Reached only after the date picker check passed; LocalDate.toString gives the ISO
         // year-month-day form.
         Cheque.setDatePaiement(FactureCltChequeDatePaiement.getValue().toString());
         Cheque.setMontantChequeClt(Facture.getNetAPayer());

         Facture.setCheque(Cheque);

         String CodeFacture=FactureDB.AddFactureClt(Facture);
          if(CodeFacture!=null){
          FactureCltDetail(CodeFacture);
          }
         }
    }else if(TypeSelect==2) {//CARTE IN

         Facture.setModePaiement("2");

        // The card path checks only the transaction number and the card number; the bank name and
        // full name fields are copied as typed.
        if(clt.ContrNull(TextFieldCarteNumeroTransation, MsgCltCarteNumeroTransation)&&
           clt.ContrNumerique(TextFieldCarteNumero, MsgCltCarteNumeroCarte)){

    CarteBancaireClt CarteBancaire=new CarteBancaireClt();

         CarteBancaire.setNumeroTransation(TextFieldCarteNumeroTransation.getText());
         CarteBancaire.setNomBanque(TextFieldCarteNomBanque.getText());
         CarteBancaire.setNumeroCarte(TextFieldCarteNumero.getText());
         CarteBancaire.setNomComplet(TextFieldCarteNomComplet.getText());                       
         CarteBancaire.setMontant(Facture.getNetAPayer());
         // Besides the form fields, the card record carries the workstation name and the current
         // user's profile id, both read from static fields.
         CarteBancaire.setLocalNom(ParametreSystem.NomLocalPC);
         CarteBancaire.setIdProfile(User.idprofile);

         Facture.setCarteBancaire(CarteBancaire);
         String CodeFacture=FactureDB.AddFactureClt(Facture);
         if(CodeFacture!=null){
          FactureCltDetail(CodeFacture);
          }
        }
    } 
}















/*
FactureCltAjouterButton
*/
    @FXML
    private void FactureCltAjouterButtonAction(ActionEvent event) throws IOException {
        // Goes back a step by loading the detail selection view and handing it this order's code.
        FXMLLoader fxmlLoader=new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltAjouterDetailSelect.fxml"));
        Parent NodeFactureCltAjouterDetailSelect=(Parent)fxmlLoader.load();
        FactureCltAjouterDetailSelectController FactureCltAjouterDetailSelect=(FactureCltAjouterDetailSelectController)fxmlLoader.getController();
        FactureCltAjouterDetailSelect.setDataCommande(commande.getCodecommandeclt());

        // Clearing then adding swaps the whole content of this pane in place, with no new window.
        PaneFactureCltAjouterPaiementComptent.getChildren().clear();
        PaneFactureCltAjouterPaiementComptent.getChildren().add(NodeFactureCltAjouterDetailSelect);
    }



public void FactureCltDetail(String CodeFacture) throws IOException{   

        FXMLLoader fxmlLoader=new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltDetail.fxml"));
        Parent NodeFactureCltDetail=(Parent)fxmlLoader.load();
        FactureCltDetailController FactureCltDetail=(FactureCltDetailController)fxmlLoader.getController();
        FactureCltDetail.codeFactClt=CodeFacture;
        FactureCltDetail.SowDetailFactureClt(true);
    
     PaneFactureCltAjouterPaiementComptent.getChildren().clear();
     PaneFactureCltAjouterPaiementComptent.getChildren().add(NodeFactureCltDetail);
}

public  void SetDataFacture(){

    Facture.setIdCommandeClt(commande.getCodecommandeclt());
    Facture.setTypeClient(commande.getTypeClient());

    // Client type 0 copies the person, 1 the company and 2 the passenger; any other value leaves
    // no client set on the invoice.
    if(commande.getTypeClient()==0){
    Facture.setCltPersonne(commande.getCltPersonne());
    }else if(commande.getTypeClient()==1){
    Facture.setCltEntreprise(commande.getCltEntreprise());
    }else if(commande.getTypeClient()==2){
    Facture.setCltPassager(commande.getCltPassager());
    }

    // The invoice date is the current moment in Date.toString's default format, in the local time
    // zone, not the date of the order.
    Facture.setDateFacture(new Date().toString());

    Facture.setTypeRegement(commande.getTypeRegement());


    Facture.setNetAPayer(commande.getNetAPayer());
    Facture.setTotalTVA(commande.getTotalTVA());
    Facture.setTotalHorsTaxNet(commande.getTotalHorsTaxNet());
    Facture.setRemise(commande.getRemise());
    Facture.setTimbre(commande.getTimbre());
    Facture.setDevise(commande.getCodeDevis());
    // The invoice is attributed to the logged-in profile held in the static User.idprofile.
    Facture.setCodeUser(User.idprofile);

    // The product list is passed from the order as returned by its getter.
    Facture.setListeproduit(commande.getListeproduit());

}




}
