/*
 * Loads an add-category form from FXML and shows it on top of the main window. It checks the typed
 * name against the database and stores a new category with a unit of measure. The constructor
 * loads the view with this object as controller, which injects the fields and runs initialize.
 * Show then stacks the form over the main window. Saving happens when the caller invokes
 * AjouterCategorieTraitement and reads the name it returns.
 */
package Controllers.Categorie;

import Controllers.Traitement.MyWindow;

import Models.Categorie.Categorie;
import Models.Categorie.CategorieDB;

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
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class AjouterCategorieController implements Initializable {

    public Node nodeFxml;
    @FXML
    public AnchorPane AnchorPrincipal;
    @FXML
    public TextField NomCategorie;
    @FXML
    private Text erreurCategorie;
    @FXML
    public ToggleGroup unite;
    @FXML
    private RadioButton piece;
    @FXML
    private RadioButton kilo;
    @FXML
    private RadioButton metre;
    @FXML
    private RadioButton litre;
    @FXML public Button ButtonAjouterCategory;
    /**
     * Reused across calls: each successful save overwrites its name and unit before it is passed
     * to addCategorie.
     */
    Categorie categorie = new Categorie();
    CategorieDB dbcategorie = new CategorieDB();
   
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Each unit radio button carries its numeric unit code as a string, which is parsed when
        // saving, so choosing kilo stores 1.
        piece.setUserData("0");
        kilo.setUserData("1");
        metre.setUserData("2");
        litre.setUserData("3");
    }

    public AjouterCategorieController(){
        try{
            // Loading with this object as controller fills the @FXML fields and calls initialize
            // before the constructor returns. If loading fails, only a log entry is written and
            // nodeFxml stays null.
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Categorie/AjouterCategorie.fxml"));
            fxmlLoader.setController(this);
            nodeFxml = (Node) fxmlLoader.load();
        }
        catch(IOException ex){
            Logger.getLogger(AjouterCategorieController.class.getName()).log(Level.SEVERE,null, ex);
        }
    }
    /**
     * Returns the saved name on success, or an empty string when the name is empty, the name
     * already exists, or addCategorie returns false. The first two cases show an error text and a
     * red border; success clears them and hides the form.
     */
    public String AjouterCategorieTraitement() {
        if (NomCategorie.getText().length() == 0) {
            erreurCategorie.setText("catégorie vide");
            NomCategorie.setStyle("-fx-border-color:#f20606;");
        } else if (dbcategorie.verifyCategorie(NomCategorie.getText()) == true) {
            erreurCategorie.setText("catégorie existe déjà");
            NomCategorie.setStyle("-fx-border-color:#f20606;");
        } else {
            erreurCategorie.setText("");
            NomCategorie.setStyle("-fx-border-color: transparent;");
            categorie.setNomcategorie(NomCategorie.getText());
            categorie.setUnitemesure(Integer.parseInt(unite.getSelectedToggle().getUserData().toString()));
            if (dbcategorie.addCategorie(categorie) == true) {
                AnchorPrincipal.setVisible(false);
                return NomCategorie.getText();
            }
        }
        return "";
    }
    @FXML
    private void AnnulerCategorieButtonAction(ActionEvent event) throws IOException {
        AnchorPrincipal.setVisible(false);

    }
    
    public void Show(){
        // The main window's parent is added first so the form is drawn above it, and the stage's
        // current scene is replaced by this stack.
        StackPane Sp = new StackPane();
		Scene scene = new Scene(Sp);		
		Sp.setPrefSize(MyWindow.PrincipalContentWidth , MyWindow.PrincipalContentHeight );		
				
		Stage stage = MyWindow.myStage;
		Sp.getChildren().add(MyWindow.myParent);
		Sp.getChildren().add(nodeFxml);
		stage.setScene(scene);
		stage.show();	

    }
}
