/*
 * Loads the success dialog layout from an FXML resource once, when the object is constructed, and
 * binds its Valider, Message and PaneDialog fields to this instance. Show then displays that
 * layout over the main window by replacing the stage's scene.
 */
package Controllers.Dialog;

import Controllers.Traitement.MyWindow;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

/**
 *Cette Classe gère la classe FXML DialogSuccess
 * 
 */
public class DialogSuccessController {
    
    public Node nodeFxml;
    @FXML
    public Button Valider;
    @FXML
    public Text Message;
    @FXML
    public AnchorPane PaneDialog;

    public DialogSuccessController() {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Dialog/DialogSuccess.fxml"));
            fxmlLoader.setController(this);
            // If loading throws, the error is logged and nodeFxml stays null, so a later Show call
            // would fail when it tries to add it.
            nodeFxml = fxmlLoader.load();
        } catch (IOException ex) {
            Logger.getLogger(DialogSuccessController.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    
    /**
     * la methode Show permet d'afficher la fenetre 
     * de Dialog chargee depuis le fichier FXML.
     */
    public void Show(){
        StackPane Sp = new StackPane();
        Scene scene = new Scene(Sp);
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        // The main content is added first, so the dialog added after it is drawn on top.
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(nodeFxml);
        Stage stage = MyWindow.myStage;
        stage.setScene(scene);
        stage.show();
    }
    
}
