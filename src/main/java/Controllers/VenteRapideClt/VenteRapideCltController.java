/*
 * Entry screen of the quick sale: two buttons replace the contents of PaneVenteRapide with either
 * the sale-without-invoice view or step 1 of the sale-with-invoice flow.
 */
package Controllers.VenteRapideClt;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;

public class VenteRapideCltController implements Initializable {
    
    @FXML
    private AnchorPane PaneVenteRapide;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }
    
    @FXML
    private void VenteSansFactureButtonAction(ActionEvent event) throws IOException
    {
        // Clearing first makes the loaded view the pane's only child.
        PaneVenteRapide.getChildren().clear();
        PaneVenteRapide.getChildren().add((Node) FXMLLoader.load(getClass().getResource("/Views/VenteRapideClt/VenteSansFactureClt.fxml")));
    }
    
    @FXML
    private void VenteAvecFactureButtonAction(ActionEvent event) throws IOException
    {
        PaneVenteRapide.getChildren().clear();
        PaneVenteRapide.getChildren().add((Node) FXMLLoader.load(getClass().getResource("/Views/VenteRapideClt/Step1CommandeClt.fxml")));
    }
    
    
}
