/*
 * Shows a settlement for review before it is saved, in an overlay drawn over the main window. The
 * constructor loads the FXML with this instance as its controller. Because of that, initialize
 * runs during construction, and nodeFxml holds the loaded root. setReglement fills the fields from
 * the given Reglement, recomputing the total from the invoices' NetAPayer values. Show places
 * MyWindow.myParent and this root in a new StackPane scene on MyWindow.myStage. ExitButtonAction
 * only hides AnchorPrincipal.
 */
package Controllers.Reglement;

import Controllers.CommandeClt.CommandeCltDialogConfirmationController;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.MyWindow;

import Models.FactureFrs.FactureFrs;
import Models.Reglement.ChequeFrs;
import Models.Reglement.Reglement;
import Models.Reglement.TraiteFrs;
import Models.User.User;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class ReglementDialogConfirmationController implements Initializable {
    /**
     * Holds the root loaded by the constructor. It stays null if loading throws an IOException,
     * since that error is only logged.
     */
    public Node nodeFxml;          
    @FXML
    public AnchorPane AnchorPrincipal ;
    /**
     * Public field whose icon is set in initialize. No action handler is attached to it in this
     * class.
     */
    @FXML public  Button Enregister;
    
    @FXML
    private AnchorPane AnchorDetailReglement;
    @FXML
    private Text TextTypePaiement;
    @FXML
    private Text TextModePaiement;
    @FXML
    private Text TextDateCreation;
    @FXML
    private Text TextNombreFact;
    @FXML
    private Text TextTotalReglement;
    @FXML
    private Text TextProfile;
    @FXML
    private Text TextCodeFrs;
    @FXML
    private Text TextNomFrs;
    @FXML private Text TextFormesFrs;    
    @FXML
    private Text TextTele1Frs;
    @FXML
    private Text TextTele2Frs;
    @FXML
    private Text TextmailFrs;
    @FXML
    private GridPane GridPaneCheque;
    @FXML
    private GridPane GridPaneCarte;
    @FXML
    private Text TextCartNomBanque;
    @FXML
    private Text TextCartNumeroCart;
    @FXML
    private Text TextCartNumeroTransaction;
    @FXML
    private Text TextCartDateHeurTransaction;
    @FXML
    private Text TextChequeNomBanque;
    @FXML
    private Text TextChequeNumero;
    @FXML
    private Text TextChequeNomComple;
    @FXML
    private Text TextChequeDate;
    @FXML
    private TableView<ChequeFrs> TableViewListeCheque;
    @FXML
    private TableColumn<ChequeFrs, String> TabColDateCheque;
    @FXML
    private TableColumn<ChequeFrs, String> TabColNumeroCheque; 
    @FXML
    private TableColumn<ChequeFrs, String> TabColBanqueCheque;
    @FXML
    private TableColumn<ChequeFrs, String> TabColMontantCheque;
    @FXML
    private TableView<TraiteFrs> TableViewListeTraite;
    @FXML
    private TableColumn<TraiteFrs, String> TabColDateTraite;
    @FXML
    private TableColumn<TraiteFrs, String> TabColMontantTraite;
    
    
       @Override
    public void initialize(URL url, ResourceBundle rb) {        
       //Colonne de cheque
        TabColNumeroCheque.setStyle("-fx-alignment: CENTER;");TabColNumeroCheque.getStyleClass().add("Center");
        TabColNumeroCheque.setCellValueFactory( new PropertyValueFactory<ChequeFrs, String>("NumeroChequeFrs"));
        TabColBanqueCheque.setStyle("-fx-alignment: CENTER;");TabColBanqueCheque.getStyleClass().add("Center");
        TabColBanqueCheque.setCellValueFactory( new PropertyValueFactory<ChequeFrs, String>("BanqueChequeFrs"));
        TabColMontantCheque.setStyle("-fx-alignment: CENTER;");TabColMontantCheque.getStyleClass().add("Center");
        TabColMontantCheque.setCellValueFactory( new PropertyValueFactory<ChequeFrs, String>("MontantChequeFrs"));                   
        TabColDateCheque.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");TabColDateCheque.getStyleClass().add("Center");
        TabColDateCheque.setCellValueFactory( new PropertyValueFactory<ChequeFrs, String>("DatePaiement"));
        //Colonne de traite        
        TabColDateTraite.setStyle("-fx-alignment: CENTER;");TabColDateTraite.getStyleClass().add("Center");
        TabColDateTraite.setCellValueFactory( new PropertyValueFactory<TraiteFrs, String>("DatePaiement"));
        TabColMontantTraite.setStyle("-fx-alignment: CENTER;");TabColMontantTraite.getStyleClass().add("Center");
        TabColMontantTraite.setCellValueFactory( new PropertyValueFactory<TraiteFrs, String>("Montant"));  
        
        
       // The icon is read from the classpath. If the resource is missing, getResourceAsStream
       // returns null and the Image constructor throws.
       Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconsave.png"));
       ImageView buttonGraphic = new ImageView();
       buttonGraphic.setImage(coffeeImage);        
       Enregister.setGraphic(buttonGraphic);              
    }    
    
    public void setReglement(Reglement reglement){
        TextModePaiement.setText(reglement.getModePaiementString());
        TextTypePaiement.setText(reglement.getTypePaiementString());
        //reglement cheque cash
        if(reglement.getTypePaiement().equals("0")){
            if(reglement.getModePaiement().equals("0")){
                //regleement cash
                AnchorDetailReglement.setVisible(false);
            }else{
                if(reglement.getModePaiement().equals("1")){
                //regleement cheque    
                    GridPaneCheque.setVisible(true);
                
                    TextChequeNomBanque.setText(reglement.getCheque().getBanqueChequeFrs());
                    TextChequeNumero.setText(reglement.getCheque().getNumeroChequeFrs());
                    TextChequeNomComple.setText(reglement.getCheque().getNomCompletChequeFrs());
                    TextChequeDate.setText(reglement.getCheque().getDatePaiement());
                }else{
                    if(reglement.getModePaiement().equals("2")){
                    // reglemnt carte
                        GridPaneCarte.setVisible(true);
                
                        TextCartNomBanque.setText(reglement.getCarte().getBanque());
                        // The card number field is filled from getCodeCarte.
                        TextCartNumeroCart.setText(reglement.getCarte().getCodeCarte());
                        TextCartNumeroTransaction.setText(reglement.getCarte().getNumeroTransaction());
                        // Only the transaction date goes through NormalDateFormat. The time is
                        // appended unchanged after a space.
                        TextCartDateHeurTransaction.setText(Adaptateur.NormalDateFormat(reglement.getCarte().getDateTransaction())+" "+reglement.getCarte().getHeurTransaction());
                    }                
                }                
            }
        }
        // This is a separate if, not an else, so both type checks run. For type "1" the choice is
        // made by which list is non-null, not by the mode code. The traite list wins when both
        // lists are present.
        if(reglement.getTypePaiement().equals("1")){
        // reglemnt echeance
            AnchorDetailReglement.setVisible(true);
            if(reglement.getListTraite() != null){
            // echeance traite
                TableViewListeTraite.setVisible(true);
                TableViewListeTraite.setItems(reglement.getListTraiteString());
            }else{
                if(reglement.getListCheque() != null){
                    // echeance cheque
                    TableViewListeCheque.setVisible(true);
                    // Each cheque is copied for display with its amount passed through
                    // StringDeleZero and its dates formatted. The reglement's cheque objects are
                    // left unchanged.
                    ObservableList<ChequeFrs> NewListCheque = FXCollections.observableArrayList();                                
                    for (ChequeFrs Cheque : reglement.getListCheque()) {
                    String CodeChequeFrs = Cheque.getCodeChequeFrs();
                    String NumeroChequeFrs = Cheque.getNumeroChequeFrs();
                    String BanqueChequeFrs = Cheque.getBanqueChequeFrs();
                    String MontantChequeFrs= Adaptateur.StringDeleZero(Cheque.getMontantChequeFrs()); 
                    String NomCompletChequeFrs = Cheque.getNomCompletChequeFrs();
                    String DatePaiement = Adaptateur.NormalDateFormat(Cheque.getDatePaiement());
                    String DateCreation = Adaptateur.NormalDateTimeFormat(Cheque.getDateCreation());
                    NewListCheque.add(new ChequeFrs(CodeChequeFrs,NumeroChequeFrs, BanqueChequeFrs,MontantChequeFrs,NomCompletChequeFrs,DatePaiement,DateCreation));
                       }
                    TableViewListeCheque.setItems(NewListCheque);
                }
            }
        }
        //calcule de la somme form factures
        ObservableList<FactureFrs> ListFacture= reglement.getListFacture();
        // Adds up each invoice's NetAPayer as converted by StringToFloat. For example, values
        // converted to 100.5 and 200 give Somme = 300.5, which FloatToStringEspaceCurrency then
        // formats. An empty list gives 0 and an invoice count of "0", while a null list throws.
        // float addition can round for large totals.
        float Somme=0;
        for (FactureFrs facture : ListFacture) {
            Somme += Adaptateur.StringToFloat(facture.getNetAPayer());
        }
        TextTotalReglement.setText(Adaptateur.FloatToStringEspaceCurrency(Somme));
        // Concatenating with "" turns the int size into text.
        TextNombreFact.setText(""+ListFacture.size());
        TextDateCreation.setText(Adaptateur.NormalDateFormat(reglement.getDateTimeCreation()));
        
        //profile
        TextProfile.setText(User.nom+"  "+User.prenom);
        //frs detail
        TextCodeFrs.setText(reglement.getFournisseur().getCode());
        // The profile line above reads the static User fields, the signed-in user, rather than
        // reglement.getProfile(), joined as nom, two spaces, prenom. The supplier fields assume
        // getFournisseur() is not null.
        TextNomFrs.setText(reglement.getFournisseur().getNom());
        TextFormesFrs.setText(reglement.getFournisseur().getFormes());
        TextTele1Frs.setText(reglement.getFournisseur().getTele1());
        TextTele2Frs.setText(reglement.getFournisseur().getTele2());
        TextmailFrs.setText(reglement.getFournisseur().getMail());
        
    } 

    
    /**
     * setController is called before load, so the FXML file must not declare fx:controller, or
     * FXMLLoader rejects it. A load failure is logged under
     * CommandeCltDialogConfirmationController's logger name.
     */
    public ReglementDialogConfirmationController() {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Reglement/ReglementDialogConfirmation.fxml"));
            fxmlLoader.setController(this);
            nodeFxml = (Node) fxmlLoader.load();
        } catch (IOException ex) {
            Logger.getLogger(CommandeCltDialogConfirmationController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }    
    
    
    /**
     * Only hides the dialog's root anchor. The scene built by Show stays on the stage.
     */
    @FXML
    private void ExitButtonAction(ActionEvent event) throws IOException {
         AnchorPrincipal.setVisible(false);
    }    
    /**
     * Builds a new Scene on each call. The dialog node is added after MyWindow.myParent, so it is
     * drawn on top. A JavaFX node can have one parent only, so adding myParent here removes it
     * from wherever it was attached before. The size comes from MyWindow's content dimensions.
     */
    public void Show(){
       StackPane Sp = new StackPane();
       Scene scene = new Scene(Sp);
       Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
       Sp.getChildren().add(MyWindow.myParent);
       Sp.getChildren().add(nodeFxml);      
       Stage stage = MyWindow.myStage;
       stage.setScene(scene);
       stage.show();
    }
    
}
