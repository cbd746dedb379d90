/*
 * Swaps the body of the add-client screen between a person form and a company form. initialize
 * loads the person form by default, and each radio handler clears AnchorPaneCltBody before loading
 * the chosen FXML, so only one form is shown at a time.
 */
package Controllers.Client;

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
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;

public class AjouterClientController implements Initializable {

    @FXML
    private AnchorPane AnchorPaneCltBody;
    @FXML
    public StackPane typecompte;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        try {
            AnchorPaneCltBody.getChildren().add((Node) FXMLLoader.load(getClass().getResource("/Views/Client/AjouterClientPersonne.fxml")));
        } catch (IOException ex) {
            // A load failure here is only logged and leaves the body empty, while the radio
            // handlers pass the IOException on to their caller.
            Logger.getLogger(AjouterClientController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    @FXML
    public void AjouterClientEntrepriseRadioAction(ActionEvent event)throws IOException {
        AnchorPaneCltBody.getChildren().clear(); 
        AnchorPaneCltBody.getChildren().add((Node) FXMLLoader.load(getClass().getResource("/Views/Client/AjouterClientEntreprise.fxml")));

    }
    @FXML
    public void AjouterClientPersonneRadioAction(ActionEvent event)throws IOException {
        AnchorPaneCltBody.getChildren().clear(); 
        AnchorPaneCltBody.getChildren().add((Node) FXMLLoader.load(getClass().getResource("/Views/Client/AjouterClientPersonne.fxml")));

    }
    /**
     * Removes every child of typecompte; nothing in this class calls it.
     */
    public void delete(){
        typecompte.getChildren().clear();
    }
}
