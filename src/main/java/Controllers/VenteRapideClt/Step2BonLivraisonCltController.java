/*
 * Second step of the quick sale with invoice: it collects the delivery details (phones, hour,
 * date, carrier, weight and address) for a delivery note built from the order held here, then
 * hands both objects to the invoice step. The Next button validates the form, copies the client
 * and totals from the order into BonLivraison, lays the form values over them, and swaps the pane
 * content for the step 3 view. The Back button packs the order back into the array that step 1
 * receives and swaps in the step 1 view. BonLivraison and Commande are the state that every method
 * reads or writes.
 */
package Controllers.VenteRapideClt;

import Controllers.Traitement.contro;

import Models.BonLivraisonClt.BonLivraisonClt;
import Models.CommandeClt.CommandeClt;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

public class Step2BonLivraisonCltController implements Initializable {

    @FXML
    private AnchorPane PaneStep2BonLivraison;
    @FXML
    public TextField TextFieldHeurLivraison;
    @FXML
    public TextField TextFieldNumTele1;
    @FXML
    public TextField TextFieldNumTele2;
    @FXML
    public TextField TextFieldTransporteur;
    @FXML
    public TextField TextFieldPoidProduit;
    @FXML
    public DatePicker DatePickerDateLivraison;
    @FXML
    public TextArea TextAreaAdressLivraison;
    @FXML
    public Text TextcltHeurLivraison;
    @FXML
    public Text TextcltNumTele1;
    @FXML
    public Text TextcltNumTele2;
    @FXML
    public Text TextcltPoidProduit;
    @FXML
    public Text TextcltAdressLivraison;

    /**
     * Delivery note being assembled: it is filled first from the order, then from the form, and
     * passed to step 3.
     */
    BonLivraisonClt BonLivraison = new BonLivraisonClt();
    /**
     * Order carried over from step 1; both navigation buttons read it, and it is passed to step 3
     * along with the note.
     */
    CommandeClt Commande = new CommandeClt();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Pre-fills the delivery hour with the current time without zero padding, so 9 h 05 shows
        // as 9:5; now() is called twice, so the hour and the minute come from two separate
        // readings.
        TextFieldHeurLivraison.setText(LocalDateTime.now().getHour() + ":" + LocalDateTime.now().getMinute());
    }

    @FXML
    private void NextBonLivraisonCltButtonAction(ActionEvent event) throws IOException
    {
        contro clt = new contro();
            // All five checks must return true; && stops at the first failing one, so later fields
            // are not checked in that click, and nothing is converted or navigated unless every
            // check passes.
            if (clt.ContrNumerique(TextFieldNumTele1,TextcltNumTele1)&&clt.ContrNumerique(TextFieldNumTele2, TextcltNumTele2)&&
                clt.ContrNumerique(TextFieldPoidProduit, TextcltPoidProduit)&&clt.ContrNull(TextAreaAdressLivraison, TextcltAdressLivraison)&&clt.ContrHour(TextFieldHeurLivraison, TextcltHeurLivraison)){
              // Conversion must come before SetBonLivraision: it sets the address from the client
              // record, and the form's address then overwrites it along with the other form
              // fields.
              ConvertCommandeToBonLivraision(Commande);
              SetBonLivraision();
        FXMLLoader fxmlLoader = new FXMLLoader( getClass().getResource("/Views/VenteRapideClt/Step3FactureClt.fxml"));
        Parent NodeStep3FactureClt = (Parent) fxmlLoader.load();
        Step3FactureCltController Step3FactureClt = (Step3FactureCltController) fxmlLoader.getController();
        // The step 3 view replaces this step inside the same pane, and the data is passed to its
        // controller once the node is attached.
        PaneStep2BonLivraison.getChildren().clear();
        PaneStep2BonLivraison.getChildren().add(NodeStep3FactureClt);
        Step3FactureClt.SetDataStep2ToStep3(BonLivraison,Commande);
        }
    }
    
    @FXML
    private void LastBonLivraisonCltButtonAction(ActionEvent event) throws IOException
    {
        FXMLLoader fxmlLoader = new FXMLLoader( getClass().getResource("/Views/VenteRapideClt/Step1CommandeClt.fxml"));
        Parent NodeStep1Commande = (Parent) fxmlLoader.load();
        Step1CommandeCltController Step1Commande = (Step1CommandeCltController) fxmlLoader.getController();
        // Slots used here: 0 products, 1 client type, 2, 3 or 4 the client for type 0, 1 or 2, 5
        // quote code, 7 payment type; slots 6, 8 and 9 stay null.
        Object[] ArrayObject = new Object[10];
        ArrayObject[0] = Commande.getListeproduit();
        Integer TypeClient;
        TypeClient = Commande.getTypeClient();
        ArrayObject[1] = TypeClient;
        // Only the slot matching the client type is filled; a type outside 0 to 2 sends no client
        // back.
        if (TypeClient == 0) {
            ArrayObject[2] = Commande.getCltPersonne();
        } else if (TypeClient == 1) {
            ArrayObject[3] = Commande.getCltEntreprise();
        } else if (TypeClient == 2) {
            ArrayObject[4] = Commande.getCltPassager();
        }
        ArrayObject[5] = Commande.getCodeDevis();
        ArrayObject[7] = Commande.getTypeRegementString();
        
        Step1Commande.SetDefaultSaveDataImport(ArrayObject);
        PaneStep2BonLivraison.getChildren().clear();
        PaneStep2BonLivraison.getChildren().add(NodeStep1Commande);
    }

    /**
     * Copies the note's stored values back into the form; the hour field keeps what initialize put
     * there.
     */
    public void SetDefaultTextFieldData()
    {
        TextFieldNumTele1.setText(BonLivraison.getTele1());
        TextFieldNumTele2.setText(BonLivraison.getTele2());
        // The date is reset to today rather than taken from BonLivraison.
        DatePickerDateLivraison.setValue(LocalDate.now());
        TextAreaAdressLivraison.setText(BonLivraison.getAdresseLivraison());
        TextFieldTransporteur.setText(BonLivraison.getTransporteur());
        TextFieldPoidProduit.setText(BonLivraison.getPoidProduit());
    }
    
    public void SetBonLivraision()
    {
        BonLivraison.setTele1(TextFieldNumTele1.getText());
        BonLivraison.setTele2(TextFieldNumTele2.getText());
        BonLivraison.setHeurLivraison(TextFieldHeurLivraison.getText());
        // An empty date picker leaves any earlier planned date on BonLivraison as it was;
        // otherwise LocalDate.toString stores it in ISO yyyy-MM-dd form.
        if (DatePickerDateLivraison.getValue() != null)
            BonLivraison.setDateLivraisonPreveu(DatePickerDateLivraison.getValue().toString());
        BonLivraison.setTransporteur(TextFieldTransporteur.getText());
        BonLivraison.setPoidProduit(TextFieldPoidProduit.getText());
        BonLivraison.setAdresseLivraison(TextAreaAdressLivraison.getText());
    }
    
    public void ConvertCommandeToBonLivraision(CommandeClt commande)
    {
        Integer TypeClt = commande.getTypeClient();
        BonLivraison.setTypeClient(TypeClt);
        // The delivery address defaults to the chosen client's address: type 0 uses the person, 1
        // the company, 2 the passenger.
        if (TypeClt == 0){
            BonLivraison.setCltPersonne(commande.getCltPersonne());
            BonLivraison.setAdresseLivraison(commande.CltPersonne.getAdresse());
        }else if (TypeClt == 1){
            BonLivraison.setCltEntreprise(commande.getCltEntreprise());
            BonLivraison.setAdresseLivraison(commande.CltEntreprise.getAdresse());
        } else if (TypeClt == 2) {
            BonLivraison.setCltPassager(commande.getCltPassager());
            BonLivraison.setAdresseLivraison(commande.CltPassager.getAdresse());
        }
        // The product list and amounts are taken from the order, so the note carries the same
        // lines and totals.
        BonLivraison.setListeproduit(commande.getListeproduit());
        BonLivraison.setTotalHorsTaxNet(commande.getTotalHorsTaxNet());
        BonLivraison.setTotalTVA(commande.getTotalTVA());
        BonLivraison.setRemise(commande.getRemise());
        BonLivraison.setNetAPayer(commande.getNetAPayer());
        // Also makes the passed order the current one; when it is called with Commande itself, as
        // Next does, this changes nothing.
        Commande = commande;
    }
}
