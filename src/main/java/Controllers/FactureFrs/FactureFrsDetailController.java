/*
 * A JavaFX controller that shows one supplier invoice, its supplier, its product lines and any
 * linked reception vouchers. initialize binds every table column to a model property by name and
 * styles it. setDataFactureDetailFrs then loads the invoice on a worker thread through a Service.
 * The loaded invoice is kept in the shared Facture field, and the success handler uses it to fill
 * the texts and tables and to swap the loading pane for the detail pane. If the load fails, the
 * loading pane is hidden and an error alert appears instead.
 */
package Controllers.FactureFrs;

import Controllers.Traitement.Adaptateur;

import Models.BonReceptionFrs.BonReceptionFrs;
import Models.FactureFrs.FactureFrs;
import Models.FactureFrs.FactureFrsDB;
import Models.Fournisseur.Fournisseur;
import Models.Produit.ListeProduit;
import Models.User.Profile;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

public class FactureFrsDetailController  implements Initializable {
    
    @FXML
    private AnchorPane PaneFactureFrsDetail;
      
    @FXML
    private AnchorPane AnchorPaneLoading;
    @FXML
    public AnchorPane PaneSucessFrs;
        /**
         * Blanked and disabled by the success handler when the invoice has no reception voucher.
         * Otherwise its table is filled.
         */
        @FXML
    private Tab TabBonReception;
    
       //FICHE FOURNISSEUR - FACTURE FOURNISSEUR      
    @FXML
    private Text TextNumero;
    @FXML
    private Text TextDateReception;
    @FXML
    private Text TextTypeReglement;
    @FXML
    private Text TextLocalReception;
    @FXML
    private Text TextEtatReglement;
    @FXML
    private Text TextProfile;
    
   //FICHE FOURNISSEUR - FOURNISSEURS   
    @FXML
    private Text TextNomFrs;
    @FXML
    private Text TextSpecialiteFrs;
    @FXML
    private Text TextFormesFrs;
    @FXML
    private Text TextAdresseFrs;
    @FXML
    private Text TextTele1Frs;
    @FXML
    private Text TextTele2Frs;
    
   //TABLEAU LISTE DES PRODUIT 
        
    @FXML
    private Text TotalTVA;
    @FXML
    private Text Remise;
    @FXML
    private Text NetAPayer;
    @FXML
    private Text Timbre;
    @FXML
    private Text TotalHTNet;
    /**
     * Its items are replaced with the invoice's product list once loading succeeds.
     */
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
    /**
     * Filled from the invoice's reception-voucher list, only when getBonReception is non-null.
     */
    @FXML
    public TableView<BonReceptionFrs> TableViewBonReception;
    
    
    @FXML
    public TableColumn<BonReceptionFrs, String> TabColNumero;   
        
    @FXML
    public TableColumn<BonReceptionFrs, String> TabColDate;
    
        
    @FXML
    public TableColumn<BonReceptionFrs, String> TabColHeur;  
     @FXML
    public TableColumn<BonReceptionFrs, String> TabColLocalReception;
    @FXML
    public TableColumn<BonReceptionFrs, String> TabColTransporteur; 
    
    @FXML
    public TableColumn<BonReceptionFrs, String> TabColNetPayer;
     
    
  //Service   
    
    private Service<Void> ThreadFactureFrsDetail;
    /**
     * Written on the worker thread by the task's call. Read only in the onSucceeded handler, which
     * runs on the FX application thread after call has returned. Each load overwrites it.
     */
    FactureFrs Facture;
        

    /**
     * PropertyValueFactory resolves each name to a matching property or getter on the row type.
     * For example, "reference" looks for referenceProperty() or getReference(). A name with no
     * match leaves that column's cells empty and raises no error.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {   
        
        //Liste des produit
    
        TabColReference.setCellValueFactory(new PropertyValueFactory("reference"));
        TabColDesignation.setCellValueFactory(new PropertyValueFactory("designation"));
        
        // Quantity here and TotalTTC below get bold 10pt text. The other product columns are only
        // centred.
        TabColQuantite.setCellValueFactory(new PropertyValueFactory("quantite"));
        TabColQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");
        
        // These names start with a capital. PropertyValueFactory still resolves them, for example
        // to getPrixHT(), so the model's getter names must match exactly.
        TabColPrixHT.setCellValueFactory(new PropertyValueFactory("PrixHT"));
        TabColPrixHT.setStyle("-fx-alignment: CENTER;");
        TabColPrixHT.getStyleClass().add("Center");
        
        TabColRemise.setCellValueFactory(new PropertyValueFactory("Remise"));
        TabColRemise.setStyle("-fx-alignment: CENTER;");
        TabColRemise.getStyleClass().add("Center");
                
        TabColTotalHT.setCellValueFactory(new PropertyValueFactory("TotalHT"));
        TabColTotalHT.setStyle("-fx-alignment: CENTER;");
        TabColTotalHT.getStyleClass().add("Center");
        
        TabColTVA.setCellValueFactory(new PropertyValueFactory("TVA"));
        TabColTVA.setStyle("-fx-alignment: CENTER;");
        TabColTVA.getStyleClass().add("Center");
                
        TabColTotalTTC.setCellValueFactory(new PropertyValueFactory("TotalTTC"));
        TabColTotalTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTotalTTC.getStyleClass().add("Center");
        
        //Bon Reception
        
        TabColNumero.setCellValueFactory(new PropertyValueFactory("Numero"));
        
        // Every reception-voucher column except Numero is centred, bold and 10pt.
        TabColDate.setCellValueFactory(new PropertyValueFactory("Date"));
        TabColDate.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDate.getStyleClass().add("Center");
        
        TabColHeur.setCellValueFactory(new PropertyValueFactory("Heur"));
        TabColHeur.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColHeur.getStyleClass().add("Center");
       
        // Bound to the row's "Local" property, not to a property named after the column.
        TabColLocalReception.setCellValueFactory(new PropertyValueFactory("Local"));           
        TabColLocalReception.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColLocalReception.getStyleClass().add("Center");
        
        TabColTransporteur.setCellValueFactory(new PropertyValueFactory("Transporteur"));
        TabColTransporteur.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTransporteur.getStyleClass().add("Center");

        TabColNetPayer.setCellValueFactory(new PropertyValueFactory("NetPayer"));
        TabColNetPayer.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNetPayer.getStyleClass().add("Center");
    }    
    
    /**
     * A new Service is built on each call, so each call runs exactly one load. Service.start must
     * run on the FX application thread, so this method must be called from there too. The FXML
     * fields must already be injected, because the handlers below write to them.
     */
    public void setDataFactureDetailFrs(final String IdFactureFrs){ 
        
        ThreadFactureFrsDetail = new Service<Void>() {
            @Override
             protected Task<Void> createTask() {
                 return new Task<Void>() {
                     @Override
                     protected Void call() throws Exception {
                         
                         // Runs off the FX thread and touches no UI control. Any exception thrown
                         // here marks the service as failed and routes control to the onFailed
                         // handler.
                         Facture=new FactureFrsDB().getFactureFrs(IdFactureFrs, null, null);
                         
                           return null;
                       }
                   };
                }
            };
        
        // Runs on the FX application thread once call has returned, so it may update the controls
        // directly.
        ThreadFactureFrsDetail.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                
                //Détail de Facture
                    TextNumero.setText(Facture.getNumero());
                    TextDateReception.setText(Facture.getDateCreation()+" "+Facture.getHeurCreation());
                    TextTypeReglement.setText(Facture.getTypeReglementString());
                    TextLocalReception.setText(Facture.getLocal());
                    TextEtatReglement.setText(Facture.getEtatReglementString());
                    // The profile is dereferenced without a null check, so the loaded invoice must
                    // carry a profile. The supplier returned by getFournisseur below is used the
                    // same way.
                    Profile profile=Facture.getProfile();
                    TextProfile.setText(profile.getNom()+" "+profile.getPrenom());
                    
                    // The five amounts are float values turned into display text by
                    // Adaptateur.FloatToStringEspaceCurrency.
                    TotalTVA.setText(Adaptateur.FloatToStringEspaceCurrency(Facture.getFTotalTVA()));
                    Remise.setText(Adaptateur.FloatToStringEspaceCurrency(Facture.getFRemise()));
                    NetAPayer.setText(Adaptateur.FloatToStringEspaceCurrency(Facture.getFNetAPayer()));
                    Timbre.setText(Adaptateur.FloatToStringEspaceCurrency(Facture.getFTimbre()));
                    TotalHTNet.setText(Adaptateur.FloatToStringEspaceCurrency(Facture.getFTotalHorsTaxNet()));
                    
                 //Détail de Fournisseur
                    Fournisseur Frs=Facture.getFournisseur();
                    TextNomFrs.setText(Frs.getNom());
                    TextSpecialiteFrs.setText(Frs.getSpecialite());
                    TextFormesFrs.setText(Frs.getFormes());
                    TextAdresseFrs.setText(Frs.getAdresse());
                    TextTele1Frs.setText(Frs.getTele1());
                    TextTele2Frs.setText(Frs.getTele2());
                    
                   //GénérerListeProduit
                    ObservableList<ListeProduit> ProduitList= Facture.getListProduit();
                    // setItems replaces the table's whole list rather than adding to it. refresh
                    // forces every visible cell to be redrawn.
                    TableViewListeProduit.setItems(ProduitList);
                    TableViewListeProduit.refresh();
                    
                    // The test uses getBonReception, but the rows shown come from
                    // getListeBonReception. An invoice with a null voucher never fills that table.
                    if(Facture.getBonReception()==null){
                        TabBonReception.setText("");
                        TabBonReception.setDisable(true);                        
                    }else{
                     //GénérerListeBonReception
                      ObservableList<BonReceptionFrs> ListBonReception=Facture.getListeBonReception();
                        TableViewBonReception.setItems(ListBonReception);
                        TableViewBonReception.refresh();  
                    }
                   
                 
                    // The detail pane appears only after every field and table above is set, so a
                    // half-filled form is never shown.
                    PaneFactureFrsDetail.setVisible(true);
                    AnchorPaneLoading.setVisible(false);
            }
           
        });   
        
        // Runs on the FX application thread when call throws.
        ThreadFactureFrsDetail.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                // getException returns the throwable raised in call. It is printed to standard
                // error before the user is told.
                Throwable erreur = ThreadFactureFrsDetail.getException();
                if (erreur != null) {
                    erreur.printStackTrace();
                }
                // The detail pane is left hidden, so after a failure only the alert is visible.
                AnchorPaneLoading.setVisible(false);
                Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setHeaderText(null);
                alert.setContentText("Erreur lors du chargement de la facture.");
                // show does not block, so this handler returns while the alert is still open.
                alert.show();
            }
        });
        
        // The load begins here. Both handlers are registered before start, so neither outcome can
        // be missed.
        ThreadFactureFrsDetail.start();
        
    }
    
}
