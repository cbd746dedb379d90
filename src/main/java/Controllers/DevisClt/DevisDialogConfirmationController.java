/*
 * Confirmation dialog for a quote. The constructor loads its FXML with this object as controller.
 * Getdevis copies a Devis's stored values, unformatted, into the texts and table. Show lays the
 * loaded node over MyWindow.myParent in a new scene on the shared main stage. The choice between
 * first name and matricule reads the static DevisAjouterController.TypeClient rather than the
 * Devis passed in.
 */
package Controllers.DevisClt;

import Controllers.Traitement.MyWindow;

import Models.DevisClt.Devis;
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

public class DevisDialogConfirmationController implements Initializable {

    /**
     * Root node loaded by the constructor; it stays null if that load fails.
     */
    public Node nodeFxml;
    @FXML
    public AnchorPane AnchorPrincipal;
    @FXML
    public Button DevisEnregister;
    @FXML
    private Text DevisDateCreation;
    @FXML
    private Text DevisFinValidite;
    @FXML
    private Text DevisReglement;
    @FXML
    private Text DevisNetAPayer;
    @FXML
    private Text DevisTotalHorsTaxNet;
    @FXML
    private Text DevisTotalTVA;
    @FXML
    private Text DevisTypeClt;
    @FXML
    private Text DevisNom;
    @FXML
    private Text DevisPrenom;
    @FXML
    private Text DevisAdresse;
    @FXML
    private Text DevisTELE1;
    @FXML
    private Text DevisTELE2;
    @FXML
    private Text DevisTextPrenom;
    @FXML
    private Text DevisTextMatricule;
    @FXML
    public TableView<ListeProduit> TableViewListeProduitDevis;
    @FXML
    public TableColumn<ListeProduit, String> TabColDevisReference;
    @FXML
    public TableColumn<ListeProduit, String> TabColDevisDesignaton;
    @FXML
    public TableColumn<ListeProduit, String> TabColDevisQuantite;
    @FXML
    public TableColumn<ListeProduit, String> TabColDevisPrixHT;
    @FXML
    public TableColumn<ListeProduit, String> TabColDevisRemise;
    @FXML
    public TableColumn<ListeProduit, String> TabColDevisTotalHT;
    @FXML
    public TableColumn<ListeProduit, String> TabColDevisTVA;
    @FXML
    public TableColumn<ListeProduit, String> TabColDevisTotalTTC;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        TabColDevisReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
        TabColDevisDesignaton.setCellValueFactory(new PropertyValueFactory<>("designation"));
        TabColDevisQuantite.setCellValueFactory(new PropertyValueFactory<>("quantite"));
        TabColDevisQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDevisQuantite.getStyleClass().add("Center");
        TabColDevisPrixHT.setCellValueFactory(new PropertyValueFactory<>("PrixHT"));
        TabColDevisPrixHT.setStyle("-fx-alignment: CENTER;");
        TabColDevisPrixHT.getStyleClass().add("Center");
        TabColDevisRemise.setCellValueFactory(new PropertyValueFactory<>("Remise"));
        TabColDevisRemise.setStyle("-fx-alignment: CENTER;");
        TabColDevisRemise.getStyleClass().add("Center");
        TabColDevisTotalHT.setCellValueFactory(new PropertyValueFactory<>("TotalHT"));
        TabColDevisTotalHT.setStyle("-fx-alignment: CENTER;");
        TabColDevisTotalHT.getStyleClass().add("Center");
        TabColDevisTVA.setCellValueFactory(new PropertyValueFactory<>("TVA"));
        TabColDevisTVA.setStyle("-fx-alignment: CENTER;");
        TabColDevisTVA.getStyleClass().add("Center");
        TabColDevisTotalTTC.setCellValueFactory(new PropertyValueFactory<>("TotalTTC"));
        TabColDevisTotalTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDevisTotalTTC.getStyleClass().add("Center");
        
        // The save button's icon is loaded from the classpath on every initialize and set as the
        // button graphic.
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconsave.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        DevisEnregister.setGraphic(buttonGraphic);

    }

    /**
     * Relies on the fields injected during construction, so it works on any instance whose
     * constructor finished loading.
     */
    public void Getdevis(Devis devis) {
        // Values are shown as stored; unlike the detail view, the date and amounts are not passed
        // through Adaptateur.
        DevisDateCreation.setText(devis.getDate());
        DevisFinValidite.setText(devis.getValidite());
        DevisReglement.setText(devis.getTypeRegement());
        DevisNetAPayer.setText(devis.getNetAPayer());
        DevisTotalHorsTaxNet.setText(devis.getTotalHorsTaxNet());
        DevisTotalTVA.setText(devis.getTotalTVA());
        DevisTypeClt.setText(devis.getTypeClientString());
        DevisNom.setText(devis.getNom());
        // The first name is written first and then replaced by the matricule when the static
        // TypeClient is 1. Labels are toggled only in that case; other types keep the FXML's
        // default label visibility.
        DevisPrenom.setText(devis.getPrenom());
        if (DevisAjouterController.TypeClient == 1) {
            DevisTextPrenom.setVisible(false);
            DevisTextMatricule.setVisible(true);
            DevisPrenom.setText(devis.getMatricule());
        }
        DevisAdresse.setText(devis.getAdresse());
        DevisTELE1.setText(devis.getTele1());
        DevisTELE2.setText(devis.getTele2());
        TableViewListeProduitDevis.setItems(devis.getListeproduit());
    }

    public DevisDialogConfirmationController() {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Devis/DevisDialogConfirmation.fxml"));
            fxmlLoader.setController(this);
            nodeFxml = (Node) fxmlLoader.load();
        } catch (IOException ex) {
            Logger.getLogger(DevisDialogConfirmationController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Stacks the main content with this dialog on top, in a new scene sized to the principal
     * content area. Adding myParent here removes it from any parent it had, since a JavaFX node
     * has one parent.
     */
    public void Show() {
        StackPane Sp = new StackPane();
        Scene scene = new Scene(Sp);
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(nodeFxml);
        Stage stage = MyWindow.myStage;
        // The new scene replaces whatever scene the shared main stage was showing.
        stage.setScene(scene);
        stage.show();
    }

    @FXML
    private void ExitButtonAction(ActionEvent event) throws IOException {
        // Only hides the dialog's root pane; the scene built by Show stays on the stage, with
        // myParent beneath it.
        AnchorPrincipal.setVisible(false);
    }

}
