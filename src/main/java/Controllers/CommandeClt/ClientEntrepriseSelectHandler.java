/*
 * Handles the button of an enterprise-client row. It reads the row's client and loads the
 * order-entry view. It records the client as an enterprise client, both in static fields of
 * CommandeCltPasserController and on the new controller instance, then shows the view through
 * MyWindow.
 */
package Controllers.CommandeClt;

import Controllers.Client.ListeClientEntreprise;
import Controllers.Client.RechercherClientEntrepriseController;
import Controllers.Traitement.MyWindow;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

class ClientEntrepriseSelectHandler implements EventHandler<ActionEvent>{

    final ClientEntrepriseActionCell cell;

    ClientEntrepriseSelectHandler(final ClientEntrepriseActionCell cell) {
        this.cell = cell;
    }

    @Override
    public void handle(ActionEvent event) {
                    try {
            ListeClientEntreprise currentPerson = (ListeClientEntreprise) cell.getTableRow().getItem();
           
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/CommandeClt/CommandeCltPasser.fxml"));
        
            // Load must run before getController, which only yields the controller once the FXML
            // is loaded; an IOException here skips the screen switch and is only logged.
            Parent commandeclt = fxmlLoader.load();
			// Value 1 pairs with codecliententre, the same pairing DevisSelectHandler uses for a
			// quote of type 1.
			CommandeCltPasserController.TypeClient=1;
			CommandeCltPasserController.codecliententre=currentPerson.getCode();
            CommandeCltPasserController CommandeCltPasser = fxmlLoader.getController();
            CommandeCltPasser.SetClientEntre(currentPerson.getCode());
    
            
            MyWindow mywindows =new MyWindow();    
            mywindows.Refresh(commandeclt,3);

        } catch (IOException ex) {
            Logger.getLogger(RechercherClientEntrepriseController.class.getName()).log(Level.SEVERE, null, ex);
        }
                
    }
    
}
