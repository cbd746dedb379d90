/*
 * Shows the detail of one client order, loaded by code. initialize sets up the product table
 * columns and the delivery-note button. SowDetailCommandeClt stores the order code and fetches the
 * order through CommandeCltDB on a background Service. On success it fills the texts and the table
 * on the JavaFX thread, then swaps the loading pane for the detail pane. The code kept in
 * idCommandeClt is shared with the button handler, which loads the next delivery-note step into
 * PaneAjouter and passes it that code, so SowDetailCommandeClt must run before the button is used.
 */
package Controllers.CommandeClt;

import Controllers.BonLivraisonClt.BonLivraisonCltAjouterEtape2Controller;
import Controllers.Traitement.Adaptateur;

import Models.CommandeClt.CommandeClt;
import Models.CommandeClt.CommandeCltDB;
import Models.Produit.ListeProduit;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

public class CommandeCltDetail implements Initializable {

    @FXML
    private AnchorPane PaneAjouter;
    @FXML
    private AnchorPane AnchorPaneCommandeCltDetail;
    @FXML
    private AnchorPane AnchorPaneLoadingCommandeDetail;
    @FXML
    public AnchorPane AnchorPaneSucces;
    @FXML
    public AnchorPane AnchorPaneInfoCommandeClt;
    
    @FXML
    private Text CodeCommande,DateCreation,Reglement,NetAPayer,TotalTVA,CodeDevis,TypeClt;
    @FXML
    private Text Nom,Prenom,Adresse,TELE1,TELE2,TextPrenom,TextMatricule;
    
    @FXML
    private TableView<ListeProduit> TableViewListeProduit;
    @FXML
    private TableColumn<ListeProduit, String> TabColReference,TabColDesignation,TabColQuantite,TabColPrixHT,TabColRemise,TabColTotalHT,TabColTVA,TabColTotalTTC;
    
    @FXML
    private Button ButtonCreationBonLivraison;
    /**
     * A new Service is built and started on every SowDetailCommandeClt call, and earlier loads are
     * not cancelled.
     */
    private Service<Void> ThreadCommandeCltDetail ;
    //********************Variable******************
    CommandeClt commandeClt;
    /**
     * Set by SowDetailCommandeClt and read by the delivery-note button handler; it stays null
     * until the first call.
     */
    String idCommandeClt;
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        TableViewListeProduit.setEditable(false);
        // PropertyValueFactory looks up each value by name on the ListeProduit row, for example
        // "reference" through referenceProperty() or getReference(). If a name matches no
        // accessor, that column's cells stay empty.
        TabColReference.setCellValueFactory(new PropertyValueFactory("reference"));
        TabColDesignation.setCellValueFactory(new PropertyValueFactory("designation"));
        TabColQuantite.setCellValueFactory(new PropertyValueFactory("quantite"));
        // The inline style centers and bolds the cells, and the "Center" style class is added as
        // well so stylesheet rules can target the column.
        TabColQuantite.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");
        TabColPrixHT.setCellValueFactory(new PropertyValueFactory("PrixHT"));
        TabColPrixHT.setStyle( "-fx-alignment: CENTER;");
        TabColPrixHT.getStyleClass().add("Center");
        TabColRemise.setCellValueFactory(new PropertyValueFactory("Remise"));
        TabColRemise.setStyle( "-fx-alignment: CENTER;");
        TabColRemise.getStyleClass().add("Center");
        TabColTotalHT.setCellValueFactory(new PropertyValueFactory("TotalHT"));
        TabColTotalHT.setStyle( "-fx-alignment: CENTER;");
        TabColTotalHT.getStyleClass().add("Center");
        TabColTVA.setCellValueFactory(new PropertyValueFactory("TVA"));
        TabColTVA.setStyle( "-fx-alignment: CENTER;");
        TabColTVA.getStyleClass().add("Center");
        TabColTotalTTC.setCellValueFactory(new PropertyValueFactory("TotalTTC"));
        TabColTotalTTC.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTotalTTC.getStyleClass().add("Center");
        
        
        ButtonCreationBonLivraison.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                    try {
                        // A fresh view and controller are loaded on every click from the classpath
                        // root.
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/BonLivraisonClt/BonLivraisonCltAjouterEtape2.fxml"));
                        Parent NodeBonLivraisonCltAjouterEtape2 = fxmlLoader.load();
                        BonLivraisonCltAjouterEtape2Controller BonLivraisonCltAjouterEtape2 = fxmlLoader.<BonLivraisonCltAjouterEtape2Controller>getController();           
                        // Clearing first leaves only the new step in PaneAjouter, so each click
                        // replaces whatever was shown there before.
                        PaneAjouter.getChildren().clear();
                        PaneAjouter.getChildren().add(NodeBonLivraisonCltAjouterEtape2);
                        
                        // Passes the stored order code, which stays null if SowDetailCommandeClt
                        // has never run.
                        BonLivraisonCltAjouterEtape2.SetDataCommandeClt(idCommandeClt);
                        
                    } catch (IOException ex) {
                        // The failure is only logged, and PaneAjouter keeps its old content
                        // because load throws before the clear is reached.
                        Logger.getLogger(CommandeCltDetail.class.getName()).log(Level.SEVERE, null, ex);
                    }
                
            }
        });
        
        
        
    }

    public void SowDetailCommandeClt(final String codeCommande){
        
        idCommandeClt = codeCommande;
        //************************ Start the thread load data ****************************************      
        ThreadCommandeCltDetail = new Service<Void>() {

            @Override
            protected Task<Void> createTask() {

                return new Task<Void>() {

                    @Override
                    protected Void call() throws Exception {
                                 
                        // Runs off the JavaFX thread, so it touches no UI node and only fills the
                        // shared commandeClt field.
                        commandeClt = new CommandeCltDB().getCommandeClt(codeCommande);
                
                        return null;
                    }

                };
            }
        };
        // No failure handler is set, so if getCommandeClt throws, the loading pane stays visible
        // and the detail pane stays hidden.
        ThreadCommandeCltDetail.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
                public void handle(WorkerStateEvent t) {
                CodeCommande.setText(commandeClt.getCodecommandeclt());
                DateCreation.setText(Adaptateur.NormalDateFormat(commandeClt.getDate()));
                Reglement.setText(commandeClt.getTypeRegementString());
                TotalTVA.setText(commandeClt.getTotalTVA());
                TypeClt.setText(commandeClt.getTypeClientString());
                CodeDevis.setText(commandeClt.getCodeDevis());
                //Origine Client
                if(commandeClt.getTypeClient()==0){
                    TextPrenom.setVisible(true);
                    TextMatricule.setVisible(false);
                    
                    Nom.setText(commandeClt.CltPersonne.getNom());
                    Prenom.setText(commandeClt.CltPersonne.getPrenom());
                    Adresse.setText(commandeClt.CltPersonne.getAdresse());
                    TELE1.setText(commandeClt.CltPersonne.getTelefixString());
                    TELE2.setText(commandeClt.CltPersonne.getTelemobileString());
                }
                if(commandeClt.getTypeClient()==1){
                    TextPrenom.setVisible(false);
                    TextMatricule.setVisible(true);
                    
                    Nom.setText(commandeClt.CltEntreprise.getNom());
                    Prenom.setText(commandeClt.CltEntreprise.getMatricule());
                    Adresse.setText(commandeClt.CltEntreprise.getAdresse());
                    TELE1.setText(commandeClt.CltEntreprise.getTele1String());
                    TELE2.setText(commandeClt.CltEntreprise.getTele2String());
                }
                if(commandeClt.getTypeClient()==2){
                    TextPrenom.setVisible(true);
                    TextMatricule.setVisible(false);
                    
                    Nom.setText(commandeClt.CltPassager.getNom());
                    Prenom.setText(commandeClt.CltPassager.getPrenom());
                    Adresse.setText(commandeClt.CltPassager.getAdresse());
                    TELE1.setText(commandeClt.CltPassager.getTelefixString());
                    TELE2.setText(commandeClt.CltPassager.getTelemobileString());
                }
                // The delivery-note button is offered only when the order has no delivery-note
                // code yet.
                if(commandeClt.getCodeBonLivraison() == null)
                    ButtonCreationBonLivraison.setVisible(true);
                else 
                    ButtonCreationBonLivraison.setVisible(false);

                NetAPayer.setText(commandeClt.getNetAPayer());        
                // The table is given the order's product list as returned, with no copy.
                TableViewListeProduit.setItems(commandeClt.getListeproduit());
                //Afficher le détail de la commande
                AnchorPaneLoadingCommandeDetail.setVisible(false);
                AnchorPaneCommandeCltDetail.setVisible(true);
            }
                        
        });
        // start returns at once, and the task runs in the background.
        ThreadCommandeCltDetail.start();
        
    }

    
    
}
