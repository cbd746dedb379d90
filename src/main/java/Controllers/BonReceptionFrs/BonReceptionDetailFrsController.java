/*
 * Shows the detail of one supplier reception note. initialize binds the product columns to
 * BonReceptionProduitList properties. setDataBonReceptionDetailFrs then loads the note through
 * BonReceptionDB on a background Service. Once that task succeeds, it fills the header, supplier
 * and product table on the JavaFX thread, sums the net amount and swaps the loading pane for the
 * detail pane. The BonReception field is the state handed from the worker thread to the success
 * handler, and setContainsDetailInformation pins the detail block 15 px from the top of its
 * AnchorPane parent.
 */
package Controllers.BonReceptionFrs;

import Controllers.Traitement.Adaptateur;

import Models.BonReceptionFrs.BonReceptionDB;
import Models.BonReceptionFrs.BonReceptionFrs;
import Models.BonReceptionFrs.BonReceptionProduitList;
import Models.Fournisseur.Fournisseur;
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
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

public class BonReceptionDetailFrsController implements Initializable {
    @FXML private AnchorPane PaneBonReceptionDetailFrs ;
    @FXML public AnchorPane PaneSucessFrs;
    @FXML public AnchorPane AnchorPaneDetailInformation ;
    @FXML private AnchorPane AnchorPaneLoading ;

    
    @FXML private Text TextNumero;      
    @FXML private Text TextDateReception;      
    @FXML private Text TextHeurReception;      
    @FXML private Text TextLocalReception;
    @FXML private Text TextTransporteur;
    @FXML private Text TextProfile;
    
    @FXML private Text TextNomFrs;      
    @FXML private Text TextSpecialiteFrs;      
    @FXML private Text TextFormesFrs;      
    @FXML private Text TextAdresseFrs;
    @FXML private Text TextTele1Frs;
    @FXML private Text TextTele2Frs;
    
    @FXML private Text TextNetPayer;
    
    @FXML public TableView<BonReceptionProduitList> TableViewListeProduit;
    @FXML public TableColumn<BonReceptionProduitList, String> TabColReference;
    @FXML public TableColumn<BonReceptionProduitList, String> TabColDesignation;
    @FXML public TableColumn<BonReceptionProduitList, String> TabColQuantite;
    @FXML public TableColumn<BonReceptionProduitList, String> TabColPrixHT;
    @FXML public TableColumn<BonReceptionProduitList, String> TabColTotalHT;
    @FXML public TableColumn<BonReceptionProduitList, String> TabColTVA;
    @FXML public TableColumn<BonReceptionProduitList, String> TabColTotalTTC;
    
    /**
     * Recreated on each call to setDataBonReceptionDetailFrs, so each call starts its own load.
     */
    private Service<Void> ThreadBonReceptionDetailFrs;
    
    /**
     * Written by the worker task and read in the success handler. JavaFX runs that handler on the
     * application thread after call has returned, so the handler sees the loaded note.
     */
    BonReceptionFrs BonReception;

        
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        TabColReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
        
        TabColDesignation.setCellValueFactory(new PropertyValueFactory<>("designation"));
        
        
        TabColQuantite.setCellValueFactory(new PropertyValueFactory<>("quantite"));
        TabColQuantite.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");
        
        // The unit price column reads PrixUnitaireHorsTaxe, the total HT column below reads
        // PrixUnitaireHorsTaxenNet and the TTC column reads Montant. PropertyValueFactory finds
        // each one through the matching property or getter method and leaves the cell empty if
        // none exists.
        TabColPrixHT.setCellValueFactory(new PropertyValueFactory<>("PrixUnitaireHorsTaxe"));
        TabColPrixHT.setStyle( "-fx-alignment: CENTER;");
        TabColPrixHT.getStyleClass().add("Center");
        
        TabColTotalHT.setCellValueFactory(new PropertyValueFactory<>("PrixUnitaireHorsTaxenNet"));
        TabColTotalHT.setStyle( "-fx-alignment: CENTER;");
        TabColTotalHT.getStyleClass().add("Center");
        
        TabColTVA.setCellValueFactory(new PropertyValueFactory<>("Tva"));
        TabColTVA.setStyle( "-fx-alignment: CENTER;");
        TabColTVA.getStyleClass().add("Center");
        
        TabColTotalTTC.setCellValueFactory(new PropertyValueFactory<>("Montant"));
        TabColTotalTTC.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTotalTTC.getStyleClass().add("Center");
        
    }    
    
    
    //<editor-fold defaultstate="collapsed" desc="BonReceptionDetailFrsController: SetData Detail Information ( setDataBonReceptionDetailFrs )">
    public void setDataBonReceptionDetailFrs(final String IdBonReceptionFrs){
             // The database lookup runs inside the Task so the UI thread is not blocked. Only the
             // id is passed; the two other arguments are null.
             ThreadBonReceptionDetailFrs = new Service <Void> (){
                    @Override
                    protected Task <Void> createTask (){
                        return new Task <Void> (){
                            @Override
                            protected Void call () throws Exception {
                                BonReception = new BonReceptionDB().getBonReceptionFrs(IdBonReceptionFrs,null,null);
                                return null;
                            }
                        };
                    }
                };
                 
            // No failure handler is registered, so if the lookup throws, the loading pane stays
            // shown and the detail pane stays hidden.
            ThreadBonReceptionDetailFrs.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
                    public void handle(WorkerStateEvent event) {  
                        
                        TextNumero.setText(BonReception.getNumero());
                        TextDateReception.setText(BonReception.getDate()); 
                        TextHeurReception.setText(BonReception.getHeur());  
                        TextLocalReception.setText(BonReception.getLocal());
                        TextTransporteur.setText(BonReception.getTransporteur());
                        Profile profile= BonReception.getProfile();
                        // The operator is printed last name first, joined by one space.
                        TextProfile.setText(profile.getNom()+" "+ profile.getPrenom());
                        
                        Fournisseur Frs= BonReception.getFournisseur();
                        TextNomFrs.setText(Frs.getNom());       
                        TextSpecialiteFrs.setText(Frs.getSpecialite());       
                        TextFormesFrs.setText(Frs.getFormes());       
                        TextAdresseFrs.setText(Frs.getAdresse());
                        TextTele1Frs.setText(Frs.getTele1());
                        TextTele2Frs.setText(Frs.getTele2());
                        
                        ObservableList<BonReceptionProduitList> BRProduitList = BonReception.getListProduit();
                        
                        // The net amount is recomputed from the rows' Montant strings rather than
                        // read from the note, e.g. rows of 100.00 and 20.50 give 120.5 before
                        // formatting. An empty list gives 0.
                        float NetPayer=0.00f;
                        for (int i=0;i<BRProduitList.size();i++){
                           String TTC= BRProduitList.get(i).getMontant();
                           NetPayer +=  Adaptateur.StringToFloat(TTC);
                        }
                        TextNetPayer.setText(Adaptateur.FloatToStringEspaceCurrency(NetPayer));
                        
                        // The note's own list becomes the table items, so the table reflects later
                        // changes to it.
                        TableViewListeProduit.setItems(BRProduitList);
                        
                        // The detail pane is shown only after every field is filled, so a partly
                        // filled view is never visible.
                        PaneBonReceptionDetailFrs.setVisible(true);
                        AnchorPaneLoading.setVisible(false);
                    } 
                });        
           ThreadBonReceptionDetailFrs.start();
    } 

    //</editor-fold>   
    
    
    public void setContainsDetailInformation(){
        // Sets a 15 px top anchor constraint, which only affects layout when the pane's parent is
        // an AnchorPane.
        AnchorPane.setTopAnchor(AnchorPaneDetailInformation,15.00);
    
    }
    
}
