/*
 * Shows a confirmation dialog for a client invoice. The constructor loads the dialog's FXML layout
 * with this object as its controller, so the FXML fields are injected and initialize runs during
 * that load. initialize sets up the product table columns and the save button icon. A caller then
 * passes an invoice to GetFactureClt to fill the text fields and the table. Show then builds a new
 * scene that stacks the loaded node over the shared main content and puts it on the shared stage.
 */
package Controllers.FactureClt;

import Controllers.Traitement.MyWindow;

import Models.FactureClt.FactureClt;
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

public class FactureCltDialogConfirmationController implements Initializable {

    /**
     * Root node returned by the FXML load in the constructor; it stays null if that load throws.
     */
    public Node nodeFxml;

    @FXML
    public AnchorPane AnchorPrincipal;

    @FXML
    public Button Enregister;

    @FXML
    private Text DateCreation;

    @FXML
    private Text Reglement;

    @FXML
    private Text NetAPayer;

    @FXML
    private Text TotalHorsTaxNet;

    @FXML
    private Text TotalTVA;

    @FXML
    private Text TypeClt;

    @FXML
    private Text Nom;

    @FXML
    private Text Prenom;

    @FXML
    private Text Adresse;

    @FXML
    private Text TELE1;

    @FXML
    private Text TELE2;

    @FXML
    private Text TextPrenom;

    @FXML
    private Text TextMatricule;

    @FXML
    public TableView<ListeProduit> TableViewListeProduitPassCommClt;

    @FXML
    public TableColumn<ListeProduit, String> TabColReference;

    @FXML
    public TableColumn<ListeProduit, String> TabColDesignaton;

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


    @Override
    public void initialize(URL url, ResourceBundle rb) {

        //Tableau
        TabColReference.setCellValueFactory(new PropertyValueFactory("reference"));

        TabColDesignaton.setCellValueFactory(new PropertyValueFactory("designation"));


        TabColQuantite.setCellValueFactory(new PropertyValueFactory("quantite"));
        // Only the quantity and TTC total columns get the bold, larger font so they stand out. The
        // other numeric columns are just centred, and the "Center" style class lets a stylesheet
        // target all of them.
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



        //Inserer Image Button Enregistrer
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconsave.png"));
        // The save icon is read from the classpath and shown as the button's graphic.
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        Enregister.setGraphic(buttonGraphic);
    }

    public void GetFactureClt(FactureClt factureclt) {

        // The invoice getters supply ready-made text, which is copied as is into the Text nodes
        // with no formatting here.
        DateCreation.setText(factureclt.getDateFacture());
        Reglement.setText(factureclt.getTypeRegement());

        NetAPayer.setText(factureclt.getNetAPayer());
        
        TotalHorsTaxNet.setText(factureclt.getTotalHorsTaxNet());
        TotalTVA.setText(factureclt.getTotalTVA());
        TypeClt.setText(factureclt.getTypeClientString());

        // The table takes the invoice's product list directly as its items.
        TableViewListeProduitPassCommClt.setItems(factureclt.getListeproduit());

    }

    public FactureCltDialogConfirmationController() {
        FXMLLoader fxmlLoader;
        try {
            fxmlLoader = new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltDialogConfirmation.fxml"));
            // The controller must be set before load so that @FXML injection and initialize target
            // this instance. The FXML file must therefore not declare its own fx:controller, or
            // the load fails.
            fxmlLoader.setController(this);
            nodeFxml = fxmlLoader.<Node>load();
        } catch (IOException ex) {
            // A failed load is only logged; the object is still built, with nodeFxml left null.
            Logger.getLogger(FactureCltDialogConfirmationController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    //Showing Scene 
    public void Show() {
        // StackPane layers its children in the order they are added.
        StackPane Sp = new StackPane();

        //the Source pane where nodes are viewed 
        Scene scene = new Scene(Sp);
        // set the full content size
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);

        //assign the nodes to the scene
        Sp.getChildren().add(MyWindow.myParent);
        // Added after the main content, so the dialog is drawn on top of it as an overlay.
        Sp.getChildren().add(nodeFxml);

        //setting the parents to the stage
        Stage stage = MyWindow.myStage;
        // Replaces whatever scene the shared stage was showing with this new one.
        stage.setScene(scene);
        stage.show();

    }

    @FXML
    private void ExitButtonAction(ActionEvent event) throws IOException {
        // Only hides the pane. The node stays in the StackPane, and the stage keeps this scene.
        AnchorPrincipal.setVisible(false);

    }

}
