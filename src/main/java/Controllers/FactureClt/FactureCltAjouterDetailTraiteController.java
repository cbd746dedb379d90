/*
 * Shows the summary of a facility payment for a new customer invoice, either a schedule of traites
 * or a set of cheques, and then either saves the invoice or returns to the facility entry form.
 * SetDataTraiteFacilite must be called on the loaded controller first. It stores the FactureClt,
 * fills the texts and builds the rows for the one table it makes visible. The back button reloads
 * FactureCltAjouterPaiementFacilite.fxml, refills its fields from this controller's state and
 * hands over data_List_Traite or data_List_Cheque. The save button writes the invoice through
 * FactureCltDB and replaces this pane with FactureCltDetail.fxml for the new code.
 */
package Controllers.FactureClt;

import Controllers.Traitement.ParametreSystem;

import Models.ChequeClt.ChequeClt;
import Models.ChequeClt.ChequeList;
import Models.CommandeClt.CommandeClt;
import Models.FactureClt.FactureClt;
import Models.FactureClt.FactureCltChequeListe;
import Models.FactureClt.FactureCltDB;
import Models.FactureClt.FactureCltTraiteListe;
import Models.TraiteClt.TraiteClt;
import Models.TraiteClt.TraiteList;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

public class FactureCltAjouterDetailTraiteController implements Initializable {

    @FXML
    private AnchorPane PaneFactureCltAjouterDetailTraite;
    @FXML
    public AnchorPane PaneTableViewTraites ;
    @FXML
    public AnchorPane PaneTableViewCheques;
    @FXML
    public Text TextNom ;
    @FXML
    public Text TextPrenomMatricule;
    @FXML
    public Text TextPrenom ;
    @FXML
    public Text TextAdress ;
    @FXML
    public Text TextAvance;
    @FXML
    public Text TextTypeReglement  ;
    @FXML
    public Text TextMontantInteret  ;
    @FXML
    public Text TextDetail  ;
    @FXML
    public Text TextNbrTraite  ;
    @FXML
    public Text TextBanque  ;
    @FXML
    public Text Banque  ;
    @FXML
    public Text TextMontantTraite  ;
    @FXML
    public Text ValMontantTraite  ;

    /************** TABLEVIEW  TRAITES ******************/
    @FXML
    public TableView<FactureCltTraiteListe> TableViewListeTraites;
    @FXML
    public TableColumn<FactureCltTraiteListe, String> TabColDateTraites;

    @FXML
    public TableColumn<FactureCltTraiteListe, String> TabColMontantTraites;
    /****************** TABLEVIEW  CHQUES ****************/
    @FXML
    public TableView<FactureCltChequeListe> TableViewListeCheques;

    @FXML
    public TableColumn<FactureCltChequeListe, String> TabColDateCheques;

    @FXML
    public TableColumn<FactureCltChequeListe, String> TabColNumeroCheques;

    @FXML
    public TableColumn<FactureCltChequeListe, String> TabColBanqueCheques;

    @FXML
    public TableColumn<FactureCltChequeListe, String> TabColMontantCheques;

    /**
     * Display rows built by SetDataTraiteFacilite. Rows are appended and never cleared, so a
     * second call on the same controller adds them again.
     */
    final ObservableList<FactureCltTraiteListe> dataListe = FXCollections.observableArrayList();
    final ObservableList<FactureCltChequeListe> dataListeCheque = FXCollections.observableArrayList();


    /**
     * Entry-form lists that the back button passes unchanged to the facility controller. Nothing
     * in this class fills them.
     */
    public ObservableList<TraiteList> data_List_Traite=FXCollections.observableArrayList();
    public ObservableList<ChequeList> data_List_Cheque=FXCollections.observableArrayList();

    /**
     * True for traites and false for cheques. It is set from the invoice, and both the display and
     * the back button use it to pick a branch.
     */
    public boolean  TypeFacilite=true;

    public CommandeClt commande;

    public FactureClt Facture;

    /**
     * Kept as plain strings because the back button writes them into the entry form's text fields.
     */
    public String  TextTauxInteret;
    public String  Net_A_Payer;
    public String  Avance;



    @Override
    public void initialize(URL url, ResourceBundle rb) {
        TabColDateTraites.setStyle( "-fx-alignment: CENTER;");
        TabColDateTraites.getStyleClass().add("Center");
        TabColDateTraites.setCellValueFactory(new PropertyValueFactory<FactureCltTraiteListe,String>("DateTraites"));


        TabColMontantTraites.setStyle( "-fx-alignment: CENTER;");
        TabColMontantTraites.getStyleClass().add("Center");
        TabColMontantTraites.setCellValueFactory(new PropertyValueFactory<FactureCltTraiteListe,String>("MontantTraites"));


        TabColDateCheques.setStyle( "-fx-alignment: CENTER;");
        TabColDateCheques.getStyleClass().add("Center");
        TabColDateCheques.setCellValueFactory(new PropertyValueFactory<FactureCltChequeListe,String>("DateCheques"));


        TabColNumeroCheques.setStyle( "-fx-alignment: CENTER;");
        TabColNumeroCheques.getStyleClass().add("Center");
        TabColNumeroCheques.setCellValueFactory(new PropertyValueFactory<FactureCltChequeListe,String>("NumeroCheques"));


        TabColBanqueCheques.setStyle( "-fx-alignment: CENTER;");
        TabColBanqueCheques.getStyleClass().add("Center");
        TabColBanqueCheques.setCellValueFactory(new PropertyValueFactory<FactureCltChequeListe,String>("BanqueCheques"));


        TabColMontantCheques.setStyle( "-fx-alignment: CENTER;");
        TabColMontantCheques.getStyleClass().add("Center");
        TabColMontantCheques.setCellValueFactory(new PropertyValueFactory<FactureCltChequeListe,String>("MontantCheques"));


    }

    /**
     * Copies the invoice's facility figures into the texts, adding ParametreSystem.CurrencySign to
     * the advance and to the traite total. It keeps the interest rate, net amount and facility
     * type for the back button. Only one of the two tables is made visible.
     */
    public void SetDataTraiteFacilite(FactureClt facture){
        this.Facture=facture;
        TextAvance.setText (Facture.getAvance()+" "+ParametreSystem.CurrencySign);
        TextMontantInteret.setText(Facture.getMontantInteret());
        ValMontantTraite.setText(Facture.getTotalMontantTraite()+" "+ParametreSystem.CurrencySign);
        TextNbrTraite.setText(Facture.getNbrTraite());
        this.TextTauxInteret=Facture.getTauxInteret();
        this.Net_A_Payer=Facture.getNetAPayer();
        this.TypeFacilite=Facture.getTypeFaciliteBoolean();
        if (TypeFacilite) {
            TextTypeReglement.setText("Traite");
            PaneTableViewCheques.setVisible(false);
            PaneTableViewTraites.setVisible(true);
            TextMontantTraite.setText("Montant Traite:");
            ArrayList<TraiteClt> ListTraites = Facture.getListeTraites();
            for (int i=0;i<ListTraites.size();i++){
                // Each traite becomes one row holding its date and its amount with the currency
                // sign added.
                dataListe.add(new FactureCltTraiteListe(ListTraites.get(i).getDateTraiteClt(), ListTraites.get(i).getMontantTraiteClt()+" "+ParametreSystem.CurrencySign));
            }
            TableViewListeTraites.setItems(dataListe);
        }
        else if (!TypeFacilite) { //cheque
            Banque.setVisible(true);
            TextTypeReglement.setText("Cheque");
            PaneTableViewTraites.setVisible(false);
            PaneTableViewCheques.setVisible(true);
            TextMontantTraite.setText("Montant Chéques:");
            ArrayList<ChequeClt> dataListCheque = Facture.getListeCheques();
            // Requires at least one cheque, because the bank shown is read from the first cheque
            // before the loop.
            TextBanque.setText(dataListCheque.get(0).getBanqueChequeClt());
            for (int i=0;i<dataListCheque.size();i++){
                // Cheque amounts are shown as returned, without the currency sign that traite
                // amounts get.
                dataListeCheque.add(new FactureCltChequeListe(dataListCheque.get(i).getDatePaiement(), dataListCheque.get(i).getNumeroChequeClt(), dataListCheque.get(i).getBanqueChequeClt(), dataListCheque.get(i).getMontantChequeClt()));
            }
            TableViewListeCheques.setItems(dataListeCheque);
        }

    }

    /**
     * Rebuilds the facility entry form from the values shown here so they can be edited again. The
     * new view replaces this pane's content only after it has been filled.
     */
    @FXML
    private void FactureCltAjouterLastButtonAction (ActionEvent event) throws IOException {
        FXMLLoader fxmlLoader=new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltAjouterPaiementFacilite.fxml"));
        Parent NodePaneFactureCltAjouterPaiementFacilite=fxmlLoader.load();
        FactureCltAjouterPaiementFaciliteController FactureCltAjouterPaiementFacilite=fxmlLoader.getController();
        FactureCltAjouterPaiementFacilite.TextFieldAvance.setText(Avance);
        FactureCltAjouterPaiementFacilite.TextFieldNbrTraite.setText(TextNbrTraite.getText());
        FactureCltAjouterPaiementFacilite.TextFieldTauxIntere.setText(TextTauxInteret);
        // The traite and interest texts are made visible before they are filled below.
        FactureCltAjouterPaiementFacilite.TextMontant_Traite.setVisible(true);
        FactureCltAjouterPaiementFacilite.TextMontant_Interet.setVisible(true);
        FactureCltAjouterPaiementFacilite.TextMontantTraite.setVisible(true);
        FactureCltAjouterPaiementFacilite.TextMontantInteret.setVisible(true);
        FactureCltAjouterPaiementFacilite.TextNetaPayer.setText(TextTauxInteret);
        FactureCltAjouterPaiementFacilite.TextMontantTraite.setText(ValMontantTraite.getText());
        FactureCltAjouterPaiementFacilite.TextMontantInteret.setText(TextMontantInteret.getText());
        // This is the last write to TextNetaPayer, so the form shows the net amount followed by
        // the currency sign.
        FactureCltAjouterPaiementFacilite.TextNetaPayer.setText(Net_A_Payer+" "+ParametreSystem.CurrencySign);
        FactureCltAjouterPaiementFacilite.commande=this.commande;
        // TypeSelect and the radio button follow the stored type. The matching SetTableView method
        // is called after its list has been assigned.
        if (TypeFacilite){
            FactureCltAjouterPaiementFacilite.TypeSelect=true;
            FactureCltAjouterPaiementFacilite.RadioTraite.setSelected(true);
            FactureCltAjouterPaiementFacilite.dataList=data_List_Traite;
            FactureCltAjouterPaiementFacilite.SetTableViewTraite();
        }
        else if (!TypeFacilite){
            FactureCltAjouterPaiementFacilite.TypeSelect=false;
            FactureCltAjouterPaiementFacilite.RadioCheque.setSelected(true);
            FactureCltAjouterPaiementFacilite.dataListCheque=data_List_Cheque;
            FactureCltAjouterPaiementFacilite.SetTableViewCheque();
        }
        PaneFactureCltAjouterDetailTraite.getChildren().clear();
        PaneFactureCltAjouterDetailTraite.getChildren().add(NodePaneFactureCltAjouterPaiementFacilite);
    }

    /**
     * The detail view is loaded before anything is written, so a failed load leaves the invoice
     * unsaved. AddFactureClt returns the new invoice code, which is set on the detail controller
     * before SowDetailFactureClt(true) runs. The detail view then replaces this pane.
     */
    @FXML
    private void FactureCltSaveButtonAction (ActionEvent event) throws IOException {
        FXMLLoader fxmlLoader=new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltDetail.fxml"));
        Parent NodeFactureCltDetail=fxmlLoader.load();
        FactureCltDetailController FactureCltDetail=fxmlLoader.getController();
        FactureCltDB FactureDB=new FactureCltDB();
        String CodeFacture=FactureDB.AddFactureClt(Facture);
        FactureCltDetail.codeFactClt=CodeFacture;
        FactureCltDetail.SowDetailFactureClt(true);
        PaneFactureCltAjouterDetailTraite.getChildren().clear();
        PaneFactureCltAjouterDetailTraite.getChildren().add(NodeFactureCltDetail);
    }
}
