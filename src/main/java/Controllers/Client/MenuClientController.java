/*
 * Client menu controller: each of its two handlers clears AnchorPaneAjouterClient and loads a
 * different client view from FXML into it, either the add-client form or the individual-client
 * management screen.
 */
package Controllers.Client;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;

public class MenuClientController implements Initializable {
    
    @FXML
    private AnchorPane AnchorPaneAjouterClient;
    
    @FXML
    private void AjouterClientButtonAction(ActionEvent event) throws IOException{
        // Clearing first leaves only one view in the pane; if the load fails, the pane stays empty
        // and IOException propagates.
        AnchorPaneAjouterClient.getChildren().clear();
        AnchorPaneAjouterClient.getChildren().add(FXMLLoader.load(getClass().getResource("/Views/Client/AjouterClient.fxml")));
    }
    
    @FXML
    private void detailClientButtonAction(ActionEvent event) throws IOException{
        AnchorPaneAjouterClient.getChildren().clear();
        AnchorPaneAjouterClient.getChildren().add(FXMLLoader.load(getClass().getResource("/Views/Client/GestionClientPersonne.fxml")));
    }
    
    /**
     * No setup is needed here because the handlers only act on button events.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }    
    
}
