/*
 * Saves a supplier settlement in the background and then shows the stored record. setDataReglement
 * keeps the given Reglement and calls LanchSaveReglement. That method starts a Service whose task
 * writes the settlement through ReglementDB.setReglementDB and then reloads it by number with
 * getReglementDB. On success, the handler hides the progress indicator, fills the view through
 * setReglement and shows PaneDetailTraite. On failure, it shows an error alert instead. The
 * reglement field is shared between the background task and the success handler, so setReglement
 * must only run after the task has finished.
 */
package Controllers.Reglement;

import Controllers.Traitement.Adaptateur;

import Models.FactureFrs.FactureFrs;
import Models.Reglement.ChequeFrs;
import Models.Reglement.Reglement;
import Models.Reglement.ReglementDB;
import Models.Reglement.TraiteFrs;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;
import javafx.util.Callback;

public class ReglementAjouter3Controller implements Initializable {

    @FXML
    public  ProgressIndicator ProgressReglement;
    @FXML
    private AnchorPane PaneDetailTraite;
    /**
     * A new Service is built on each LanchSaveReglement call. The failure handler reads this field
     * to get the exception, so it must point to the Service that is running.
     */
    private Service<Void> ThreadReglement ;
    @FXML
    private Text TextCodeReglement;
    @FXML
    private Text TextTypePaiement;
    @FXML
    private Text TextModePaiement;
    @FXML
    private Text TextDateCreation;
    @FXML
    private Text TextTotalReglement;
    @FXML
    private Text TextProfile;
    @FXML
    private Text TextCodeFrs;
    @FXML
    private Text TextNomFrs;
    @FXML
    private Text TextTele1Frs;
    @FXML
    private Text TextTele2Frs;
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
    private Button ButtonImprimer;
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
    @FXML
    private TableView<FactureFrs> TableViewFactureFrs;
    @FXML
    private TableColumn<FactureFrs, String>  TabColNumeroFact;
    @FXML
    private TableColumn<FactureFrs, String> TabColProfile;
    @FXML
    private TableColumn<FactureFrs, String> TabColDate;
    @FXML
    private TableColumn<FactureFrs, String> TabColHeur;
    @FXML
    private TableColumn<FactureFrs, String> TabColLocalReception;
    @FXML
    private TableColumn<FactureFrs, String> TabColNetPayer; 
    
    /**
     * Starts as an empty Reglement and is replaced by setDataReglement. The background task then
     * overwrites it twice, first with the result of the save and then with the reloaded record.
     * The success handler displays whatever it holds at that point.
     */
    Reglement reglement = new Reglement();
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {                
        // PropertyValueFactory looks up the named property on TraiteFrs by reflection, through a
        // property method or a getter. If the name matches neither, the cells show empty.
        TabColMontantTraite.setStyle("-fx-alignment: CENTER;");TabColMontantTraite.getStyleClass().add("Center");
        TabColMontantTraite.setCellValueFactory( new PropertyValueFactory<TraiteFrs, String>("Montant"));    
        TabColDateTraite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");TabColDateTraite.getStyleClass().add("Center");
        TabColDateTraite.setCellValueFactory( new PropertyValueFactory<TraiteFrs, String>("DatePaiement"));
        
        TabColNumeroCheque.setStyle("-fx-alignment: CENTER;");TabColNumeroCheque.getStyleClass().add("Center");
        TabColNumeroCheque.setCellValueFactory( new PropertyValueFactory<ChequeFrs, String>("NumeroChequeFrs"));
        TabColBanqueCheque.setStyle("-fx-alignment: CENTER;");TabColBanqueCheque.getStyleClass().add("Center");
        TabColBanqueCheque.setCellValueFactory( new PropertyValueFactory<ChequeFrs, String>("BanqueChequeFrs"));
        TabColDateCheque.setStyle("-fx-alignment: CENTER;");TabColDateCheque.getStyleClass().add("Center");
        TabColDateCheque.setCellValueFactory( new PropertyValueFactory<ChequeFrs, String>("DatePaiement"));
        TabColMontantCheque.setStyle("-fx-alignment: CENTER;");TabColMontantCheque.getStyleClass().add("Center");
        TabColMontantCheque.setCellValueFactory( new PropertyValueFactory<ChequeFrs, String>("MontantChequeFrs"));
        
       //Colonne facture
        TabColNumeroFact.setCellValueFactory(
        new PropertyValueFactory<FactureFrs, String>("Numero"));
        TabColProfile.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColProfile.getStyleClass().add("Center");
        TabColProfile.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<FactureFrs, String>, ObservableValue<String>>() {
        @Override
        public ObservableValue<String> call(TableColumn.CellDataFeatures<FactureFrs, String> data) {
            return new SimpleStringProperty(data.getValue().getProfile().getNom()+" "+data.getValue().getProfile().getPrenom() );                        }
        });

        TabColDate.setCellValueFactory(
        new PropertyValueFactory<FactureFrs, String>("DateCreation"));
        TabColDate.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDate.getStyleClass().add("Center");
        TabColHeur.setCellValueFactory(
        new PropertyValueFactory<FactureFrs, String>("HeurCreation"));
        TabColHeur.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColHeur.getStyleClass().add("Center");
        TabColLocalReception.setCellValueFactory(
        new PropertyValueFactory<FactureFrs, String>("Local"));
        TabColLocalReception.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColLocalReception.getStyleClass().add("Center");
        TabColNetPayer.setCellValueFactory(
        new PropertyValueFactory<FactureFrs, String>("NetAPayer"));
        TabColNetPayer.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNetPayer.getStyleClass().add("Center");
    }    
    
    /**
     * Must be called after the FXML fields are injected, because the success handler writes to
     * them. It must also be called on the JavaFX application thread, because Service.start checks
     * the calling thread. Each call saves the settlement again.
     */
    public void setDataReglement(Reglement regl){
        reglement = regl;
        LanchSaveReglement();
    }
    
    /**
     * Chooses the detail panel from two string codes. Type "0" with mode "1" shows the single
     * cheque, and type "0" with mode "2" shows the card. Type "1" with mode "1" lists the cheques,
     * and type "1" with mode "3" lists the traites. Type "0" with mode "0" and any other pair show
     * only the header fields and the invoice table.
     */
    public void setReglement(){
        TextCodeReglement.setText(reglement.getNumero());
        TextTypePaiement.setText(reglement.getTypePaiementString());
        TextModePaiement.setText(reglement.getModePaiementString());
        TextDateCreation.setText(reglement.getDateTimeCreationString());
        TextTotalReglement.setText(Adaptateur.StringToStringEspaceCurrency(reglement.getMontant()));
        TextProfile.setText(reglement.getProfile().getPrenom()+" "+reglement.getProfile().getNom());
        TextCodeFrs.setText(reglement.getFournisseur().getCode());
        TextNomFrs.setText(reglement.getFournisseur().getNom());
        TextTele1Frs.setText(reglement.getFournisseur().getTele1());
        TextTele2Frs.setText(reglement.getFournisseur().getTele2());
        // The invoice table is bound directly to the list object returned by the reglement, so
        // changes to that list appear in the table.
        TableViewFactureFrs.setItems(reglement.getListFacture());
        
        // The codes are compared with equals called on the returned value. A null type or mode
        // therefore throws here.
        if(reglement.getTypePaiement().equals("0")){
            if(reglement.getModePaiement().equals("0")){
                
            }else{
                if(reglement.getModePaiement().equals("1")){
                        GridPaneCheque.setVisible(true);
                
                        TextChequeNomBanque.setText(reglement.getCheque().getBanqueChequeFrs());
                        TextChequeNumero.setText(reglement.getCheque().getNumeroChequeFrs());
                        TextChequeNomComple.setText(reglement.getCheque().getNomCompletChequeFrs());
                        // Shows the cheque's DateCreation string as returned, without passing it
                        // through an Adaptateur formatter.
                        TextChequeDate.setText(reglement.getCheque().getDateCreation());
                }else{
                    if(reglement.getModePaiement().equals("2")){
                        GridPaneCarte.setVisible(true);
                
                        TextCartNomBanque.setText(reglement.getCarte().getBanque());
                        TextCartNumeroCart.setText(reglement.getCarte().getNumeroCarte());
                        TextCartNumeroTransaction.setText(reglement.getCarte().getNumeroTransaction());
                        // The transaction date and time are joined with a single space, and
                        // neither is reformatted.
                        TextCartDateHeurTransaction.setText(reglement.getCarte().getDateTransaction()+" "+reglement.getCarte().getHeurTransaction());
                    }                
                }                
            }
        }else{
            if(reglement.getTypePaiement().equals("1")){
                if(reglement.getModePaiement().equals("1")){
                    TableViewListeCheque.setVisible(true);
                    // Each cheque is copied into a new ChequeFrs for display. The amount goes
                    // through StringDeleZero, and the dates go through NormalDateFormat and
                    // NormalDateTimeFormat. The reglement's own cheque objects are not modified
                    // here.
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
                }else{
                     if(reglement.getModePaiement().equals("3")){
                      TableViewListeTraite.setVisible(true);
                        // The print button is made visible only in the traite branch. Every other
                        // path leaves it as the FXML set it.
                        ButtonImprimer.setVisible(true);
                      TableViewListeTraite.setItems(reglement.getListTraiteString());
                    }    
                }
            }
        }       
    }
    

    public void LanchSaveReglement(){
        ThreadReglement = new Service<Void>(){
        @Override
        protected Task<Void> createTask(){
            return new Task<Void>(){
                @Override
                protected Void call() throws Exception {
                    ReglementDB reglementDB = new ReglementDB();
                    // Saves first, then reloads using the number on the object that setReglementDB
                    // returns. That result must therefore carry the stored number. The view shows
                    // the reloaded copy, not the one passed in.
                    reglement = reglementDB.setReglementDB(reglement);
                    reglement = reglementDB.getReglementDB(reglement.getNumero());
                    return null;
                }
            };
        }
        };
        // Service event handlers run on the JavaFX application thread, so updating nodes directly
        // here is allowed.
        ThreadReglement.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
        @Override
        public void handle(WorkerStateEvent event) {
            ProgressReglement.setVisible(false);
            setReglement();
            PaneDetailTraite.setVisible(true);
            
        }
        });
        // On failure the details pane stays hidden. The alert text is String.valueOf(ex), which is
        // the text "null" when no exception is recorded.
        ThreadReglement.setOnFailed(new EventHandler<WorkerStateEvent>() {
        @Override
        public void handle(WorkerStateEvent event) {
            ProgressReglement.setVisible(false);
            Throwable ex = ThreadReglement.getException();
            if (ex != null) ex.printStackTrace();
            new Alert(Alert.AlertType.ERROR, String.valueOf(ex)).show();
        }
        });
        // A freshly built Service is in the READY state, so start() is accepted on every call of
        // this method.
        ThreadReglement.start();
    }
    
}
