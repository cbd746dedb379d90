/*
 * Displays a client order that is already built in memory, without any database access. The
 * constructor loads the FXML with this object as controller, which injects the fields and runs
 * initialize to set up the product columns and the save-button icon. GetCommandeClt then copies
 * the order into the texts and the table. Show places the loaded node above the main window
 * content in a new scene on the main stage. The close action only hides AnchorPrincipal.
 */
package Controllers.CommandeClt;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.MyWindow;

import Models.CommandeClt.CommandeClt;
import Models.Produit.ListeProduit;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class CommandeCltDialogConfirmationController implements Initializable  {
    
    /**
     * Root of the loaded view; it stays null if the FXML failed to load.
     */
    public Node nodeFxml;
    //***************************************************************
    @FXML
    public AnchorPane AnchorPrincipal;
    @FXML
    public Button Enregister;
    @FXML
    private Text DateCreation,Reglement,NetAPayer,TotalHorsTaxNet,TotalTVA,CodeDevis,TypeClt;
    @FXML
    private Text Nom,Prenom,Adresse,TELE1,TELE2,TextPrenom,TextMatricule,TextCodeDevis;
    @FXML
    public TableView<ListeProduit> TableViewListeProduitPassCommClt;
    @FXML
    public TableColumn<ListeProduit, String> TabColReference,TabColDesignation,TabColQuantite,TabColPrixHT,TabColRemise,TabColTotalHT,TabColTVA,TabColTotalTTC;
    
    
    
    
    /**
     * Runs inside the constructor's load call, so the columns and icon are ready when the
     * constructor returns.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        TabColReference.setCellValueFactory(new PropertyValueFactory("reference"));
        TabColDesignation.setCellValueFactory(new PropertyValueFactory("designation"));
        TabColQuantite.setCellValueFactory(new PropertyValueFactory("quantite"));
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
        
        // The save icon is read from the classpath root and set as the graphic of the Enregister
        // button.
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconsave.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        Enregister.setGraphic(buttonGraphic);
        
        
        
    }    

    /**
     * Fills every field from the given order. The fields exist only after a successful constructor
     * load, and the product table shows the order's own list.
     */
    public void GetCommandeClt(CommandeClt commandeclt) {
        
        DateCreation.setText(Adaptateur.NormalDateFormat(commandeclt.getDate()));
        // A payment type of "0" shows "comptant" and "1" shows "facilité". Any other value leaves
        // the Reglement text as it was before.
        if(commandeclt.getTypeRegement().equals("0"))
            Reglement.setText("comptant");
        else if(commandeclt.getTypeRegement().equals("1")){
            Reglement.setText("facilité");
        }        
        NetAPayer.setText(commandeclt.getNetAPayer());
        TotalHorsTaxNet.setText(commandeclt.getTotalHorsTaxNet());
        TotalTVA.setText(commandeclt.getTotalTVA());
        // The quote code and its label are made visible only when a code exists. Otherwise their
        // visibility is left as it was.
        if(commandeclt.getCodeDevis() != null){
            CodeDevis.setVisible(true);
            TextCodeDevis.setVisible(true);
            CodeDevis.setText(commandeclt.getCodeDevis());
        }
        TypeClt.setText(commandeclt.getTypeClientString());
        //Origine Client
        if(commandeclt.getTypeClient()==0){
            TextPrenom.setVisible(true);
            TextMatricule.setVisible(false);

            Nom.setText(commandeclt.CltPersonne.getNom());
            Prenom.setText(commandeclt.CltPersonne.getPrenom());
            Adresse.setText(commandeclt.CltPersonne.getAdresse());
            TELE1.setText(commandeclt.CltPersonne.getTelefixString());
            TELE2.setText(commandeclt.CltPersonne.getTelemobileString());
        }
        if(commandeclt.getTypeClient()==1){
            TextPrenom.setVisible(false);
            TextMatricule.setVisible(true);

            Nom.setText(commandeclt.CltEntreprise.getNom());
            Prenom.setText(commandeclt.CltEntreprise.getMatricule());
            Adresse.setText(commandeclt.CltEntreprise.getAdresse());
            TELE1.setText(commandeclt.CltEntreprise.getTele1String());
            TELE2.setText(commandeclt.CltEntreprise.getTele2String());
        }
        
        if(commandeclt.getTypeClient()==2){
            TextPrenom.setVisible(true);
            TextMatricule.setVisible(false);

            Nom.setText(commandeclt.CltPassager.getNom());
            Prenom.setText(commandeclt.CltPassager.getPrenom());
            Adresse.setText(commandeclt.CltPassager.getAdresse());
            TELE1.setText(commandeclt.CltPassager.getTelefixString());
            TELE2.setText(commandeclt.CltPassager.getTelemobileString());
        }
        
        TableViewListeProduitPassCommClt.setItems(commandeclt.getListeproduit());
       
    }
    //**********************************************************************
    //*******************Chargement de la vue*****************************************
    public CommandeCltDialogConfirmationController() {

        try {
            
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/CommandeClt/CommandeCltDialogConfirmation.fxml"));
            // The controller must be set before load so the @FXML fields are injected into this
            // instance. On IOException the error is only logged and nodeFxml stays null.
            fxmlLoader.setController(this);
            nodeFxml = fxmlLoader.load();
            
            
        } catch (IOException ex) {
            Logger.getLogger(CommandeCltDialogConfirmationController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    public void Show() {
        // A new StackPane is built on every call and sized to the main content dimensions held by
        // MyWindow.
        StackPane Sp= new StackPane();
        Scene scene = new Scene(Sp);
        
        Sp.setPrefSize(MyWindow.PrincipalContentWidth,MyWindow.PrincipalContentHeight);
        
        // The dialog is stacked on top of the main window content
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(nodeFxml);
        Stage stage = MyWindow.myStage;
        // Replaces the scene of the shared main stage rather than opening a new window.
        stage.setScene(scene);
        stage.show();
    }
  
    /**
     * Only hides the dialog pane. The stage keeps the StackPane scene, with the main content still
     * underneath.
     */
    @FXML
    private void ExitButtonAction(ActionEvent event) throws IOException {    
        //*************Close Window When click Close ***************************
        AnchorPrincipal.setVisible(false);
        
    }
    
}
