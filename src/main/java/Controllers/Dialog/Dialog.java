package Controllers.Dialog;

import Controllers.Traitement.MyWindow;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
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
 * Controleur des dialogues FXML (notification et alert)
 */
public class Dialog {

    /**
     * Read once from MyWindow.myStage when the object is built, so myStage must already be set,
     * and later resizes of the stage are not reflected here.
     */
    public double Height = MyWindow.myStage.getHeight();
    public double Width = MyWindow.myStage.getWidth();
    @FXML
    public Text Titre;
    @FXML
    public Text Message;
    @FXML
    public Button Valider;
    @FXML
    public Button Annuler;

    @FXML
    public AnchorPane PaneDialog;

    /**
     * la methode DialogNotification permet de recuperer le panneau de notification. il retourne
     * le noeud a afficher
     * @return Node
     * @throws IOException
     */
    public Node DialogNotification() throws IOException{
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Dialog/DialogNotification.fxml"));
        // Binds the @FXML fields of this instance to the loaded view, so the FXML file must not
        // name its own controller.
        fxmlLoader.setController(this);
        Node node = fxmlLoader.load();
        return  node;
    }
    /**
     * la methode DialogAlert permet de recuperer le panneau alert. il retourne
     * le noeud a afficher, ou null si le chargement echoue
     * @return Node
     */
    public Node DialogAlert(){
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Dialog/DialogAlert.fxml"));
            fxmlLoader.setController(this);
            Node node = fxmlLoader.load();
            return node;
        } catch (IOException ex) {
            // On failure the error is logged and null is returned, so callers must check for null
            // before passing the result to Show.
            Logger.getLogger(Dialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    /**
     * Associe au bouton d'annulation un gestionnaire qui masque le panneau du dialogue
     */
    public void DefaultAnnuler(){
        Annuler.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                PaneDialog.setVisible(false);
            }
        });
    }
    /**
     * la methode Show affiche le noeud par-dessus le contenu principal de la fenetre.
     * @param node
     */
    public void Show(Node node){
        StackPane Sp = new StackPane();
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        // myParent is added first so that the dialog node, added after it, is drawn on top of the
        // current content.
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(node);
        Scene scene = new Scene(Sp);
        Stage stage = MyWindow.myStage;
        stage.setScene(scene);
        stage.show();
    }
    
    
}
