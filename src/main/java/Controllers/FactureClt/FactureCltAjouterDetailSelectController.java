/*
 * Loads a customer order by its code, shows its customer, totals and product lines, and copies
 * those values into a new FactureClt for the next step to complete. setDataCommande must run
 * before either button is used, because it fills Commande and TypeRegement and, through
 * SetDataFacture, Facture. The payment button swaps this pane's content for the cash or the
 * facility payment view, chosen by the order's settlement code. It passes the order on, and passes
 * the prepared Facture to the facility view as well. The other button loads FactureCltAjouter.fxml
 * into the same pane.
 */
package Controllers.FactureClt;

import Controllers.Traitement.Adaptateur;

import Models.CommandeClt.CommandeClt;
import Models.CommandeClt.CommandeCltDB;
import Models.FactureClt.FactureClt;
import Models.Produit.ListeProduit;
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
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

public class FactureCltAjouterDetailSelectController implements Initializable {


    @FXML
    private AnchorPane AnchorPaneFactAddDetailSelect;


    /**
     * Settlement code copied from the order in setDataCommande. The payment button compares it
     * with "0" and "1", so it stays null until that method has run.
     */
    private String TypeRegement;
    public CommandeClt Commande;
    /**
     * Created with the controller and filled by SetDataFacture. The same instance, not a copy, is
     * handed to the facility payment controller.
     */
    public FactureClt Facture= new FactureClt();

    @FXML
    private Text InfoCltNom;
    @FXML
    private Text InfoCltPrenom;
    @FXML
    private Text InfoCltAdress;
    @FXML
    private Text InfoCommCode;
    @FXML
    private Text InfoCommDateCreation;
    @FXML
    private Text InfoCommTypeReglement;
    @FXML
    private Text InfoCommTotalTVA;
    @FXML
    private Text InfoCommRemise;
    @FXML
    private Text InfoCommTotalHTNet;
    @FXML
    private Text InfoCommNetAPayer;
    @FXML
    private Text TextPrenomMatricule;
    @FXML
    private TableView<ListeProduit> TableViewListeProduitCommClt;

    @FXML
    private TableColumn<ListeProduit, String> TabColReference;

    @FXML
    private TableColumn<ListeProduit, String> TabColDesignaton;

    @FXML
    private TableColumn<ListeProduit, String> TabColQuantite;

    @FXML
    private TableColumn<ListeProduit, String> TabColPrixHT;

    @FXML
    private TableColumn<ListeProduit, String> TabColRemise;

    @FXML
    private TableColumn<ListeProduit, String> TabColTotalHT;

    @FXML
    private TableColumn<ListeProduit, String> TabColTVA;

    @FXML
    private TableColumn<ListeProduit, String> TabColTotalTTC;



    /**
     * Binds each column to a ListeProduit property by name through PropertyValueFactory, and a
     * name that matches no property leaves that column's cells empty. Quantity and TTC total are
     * also bold and larger than the other centred columns.
     */
    public void initialize(URL url, ResourceBundle rb) {
        TableViewListeProduitCommClt.setEditable(false);
        TabColReference.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("reference"));
        TabColDesignaton.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("designation"));
        TabColQuantite.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("quantite"));
        TabColQuantite.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");

        TabColPrixHT.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("PrixHT"));
        TabColPrixHT.setStyle( "-fx-alignment: CENTER;");
        TabColPrixHT.getStyleClass().add("Center");

        TabColRemise.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("Remise"));
        TabColRemise.setStyle( "-fx-alignment: CENTER;");
        TabColRemise.getStyleClass().add("Center");

        TabColTotalHT.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("TotalHT"));
        TabColTotalHT.setStyle( "-fx-alignment: CENTER;");
        TabColTotalHT.getStyleClass().add("Center");

        TabColTVA.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("TVA"));
        TabColTVA.setStyle( "-fx-alignment: CENTER;");
        TabColTVA.getStyleClass().add("Center");

        TabColTotalTTC.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("TotalTTC"));
        TabColTotalTTC.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTotalTTC.getStyleClass().add("Center");
    }



    /**
     * Fetches the order through CommandeCltDB and fills the view from it. TypeClient picks which
     * client object supplies the name, second field and address: 0 the person, 1 the company, 2
     * the passenger. Any other value leaves those texts as they were.
     */
    public void setDataCommande (String CodeCommande){
        CommandeCltDB CommandeDB=new CommandeCltDB();
        Commande=CommandeDB.getCommandeClt(CodeCommande);
        if (Commande.getTypeClient().intValue()==0) {
            InfoCltNom.setText(Commande.CltPersonne.getNom());
            InfoCltPrenom.setText(Commande.CltPersonne.getPrenom());
            InfoCltAdress.setText(Commande.CltPersonne.getAdresse());
        }
        if (Commande.getTypeClient().intValue()==1) {
            InfoCltNom.setText(Commande.CltEntreprise.getNom());
            // For a company the second field holds the matricule, and its label is renamed to
            // match.
            InfoCltPrenom.setText(Commande.CltEntreprise.getMatricule());
            InfoCltAdress.setText(Commande.CltEntreprise.getAdresse());
            TextPrenomMatricule.setText("Matricule");
        }
        if (Commande.getTypeClient().intValue() == 2) {
            InfoCltNom.setText(Commande.CltPassager.getNom());
            InfoCltPrenom.setText(Commande.CltPassager.getPrenom());
            InfoCltAdress.setText(Commande.CltPassager.getAdresse());
        }


        InfoCommCode.setText( Commande.getCodecommandeclt());
        InfoCommDateCreation.setText( Adaptateur.NormalDateFormat(Commande.getDate()));
        InfoCommTypeReglement.setText(Commande.getTypeRegementString());
        // The raw code is kept apart from the display string above, because the payment button
        // branches on the code.
        TypeRegement=Commande.getTypeRegement();

        InfoCommTotalTVA.setText(Adaptateur.StringToStringEspaceCurrency(Commande.getTotalTVA()));
        InfoCommRemise.setText(Adaptateur.StringToStringEspaceCurrency(Commande.getRemise()));
        InfoCommTotalHTNet.setText(Adaptateur.StringToStringEspaceCurrency(Commande.getTotalHorsTaxNet()));
        InfoCommNetAPayer.setText(Adaptateur.StringToStringEspaceCurrency(Commande.getNetAPayer() ));

        // The table shows the order's own product list, which initialize made read-only.
        TableViewListeProduitCommClt.setItems(Commande.getListeproduit());
        // Runs last so that Commande is already loaded when the invoice is built from it.
        SetDataFacture ();
    }

    /**
     * Copies the order identifiers, client, settlement code, totals, timbre and devise into
     * Facture and records the current user. It reads Commande without a null check, so it must
     * follow the load in setDataCommande. As in the display, only the client object that matches
     * TypeClient 0, 1 or 2 is copied.
     */
    public void SetDataFacture (){
        Facture.setIdCommandeClt(Commande.getCodecommandeclt());
        Facture.setIdBonLivraisonClt(Commande.getCodeBonLivraison());
        Facture.setTypeClient(Commande.getTypeClient());
        if (Commande.getTypeClient().intValue()==0) {
            Facture.setCltPersonne(Commande.getCltPersonne());
        }
        else if (Commande.getTypeClient().intValue()==1) {
            Facture.setCltEntreprise(Commande.getCltEntreprise());
        }
        else if (Commande.getTypeClient().intValue()==2) {
            Facture.setCltPassager(Commande.getCltPassager());
        }

        // Stores the current time in the form Date.toString() gives, not through Adaptateur as the
        // displayed order date is.
        Facture.setDateFacture(new Date().toString());


        Facture.setTypeRegement(Commande.getTypeRegement());

        Facture.setNetAPayer(Commande.getNetAPayer());
        Facture.setTotalTVA(Commande.getTotalTVA());
        Facture.setTotalHorsTaxNet(Commande.getTotalHorsTaxNet());
        Facture.setRemise(Commande.getRemise());
        Facture.setTimbre(Commande.getTimbre());

        Facture.setDevise(Commande.getCodeDevis());

        // Read from the static User.idprofile field at the moment this method runs.
        Facture.setCodeUser(User.idprofile);
    }




    @FXML
    private void FactureCltAjouterButtonAction (ActionEvent event) throws IOException {
        // Removes this step's content before the FactureCltAjouter view is loaded into the same
        // pane.
        AnchorPaneFactAddDetailSelect.getChildren().clear();
        AnchorPaneFactAddDetailSelect.getChildren().add( FXMLLoader.load(getClass().getResource("/Views/FactureClt/FactureCltAjouter.fxml")));
    }




    @FXML
    private void FactureCltPaiementButtonAction (ActionEvent event) throws IOException {
        // The pane is cleared before the load, so a failed load, or a settlement code other than
        // "0" or "1", leaves it empty.
        AnchorPaneFactAddDetailSelect.getChildren().clear();

        if (TypeRegement.equals("0")){  // comptent
            FXMLLoader fxmlLoader=new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltAjouterPaiementComptent.fxml"));
            Parent NodeAjouterPaiementComptent=fxmlLoader.load();
            // The cash controller receives only the order and the formatted net amount, not the
            // prepared Facture.
            FactureCltAjouterPaiementComptentController FactureCltAjouterPaiementComptent=fxmlLoader.getController();
            FactureCltAjouterPaiementComptent.commande=Commande;
            FactureCltAjouterPaiementComptent.TextNetaPayer.setText(Adaptateur.StringToStringEspaceCurrency(Commande.getNetAPayer()));
            AnchorPaneFactAddDetailSelect.getChildren().add(NodeAjouterPaiementComptent);
        }
        else if (TypeRegement.equals("1")){ // facilite
            FXMLLoader fxmlLoader=new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltAjouterPaiementFacilite.fxml"));
            Parent NodeAjouterPaiementFacilite=fxmlLoader.load();
            FactureCltAjouterPaiementFaciliteController FactureCltAjouterPaiementFacilite=fxmlLoader.getController();
            FactureCltAjouterPaiementFacilite.commande=Commande;
            // For facility payment the prepared Facture is passed along with the order.
            FactureCltAjouterPaiementFacilite.Facture=Facture;
            FactureCltAjouterPaiementFacilite.TextNetaPayer.setText(Adaptateur.StringToStringEspaceCurrency(Commande.getNetAPayer()));
            AnchorPaneFactAddDetailSelect.getChildren().add(NodeAjouterPaiementFacilite);
        }
    }



}
