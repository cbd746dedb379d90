/*
 * Opens the order-entry view for the person client in the clicked row. It loads the view, passes
 * the client code to the new controller, stores type 0 and the code in the controller's static
 * fields, and shows the view through MyWindow.
 */
package Controllers.CommandeClt;

import Controllers.Client.ListeClient;
import Controllers.Client.RechercherClientPersonneController;
import Controllers.Traitement.MyWindow;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

class ClientPersonneSelectHandler implements EventHandler<ActionEvent> {

    final ClientPersonneActionCell cell;

    ClientPersonneSelectHandler(final ClientPersonneActionCell cell) {
        this.cell = cell;
    }

    @Override
    public void handle(ActionEvent event) {
        try {
            ListeClient ClientPerson = (ListeClient) cell.getTableRow().getItem();
           
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/CommandeClt/CommandeCltPasser.fxml"));
        
            Parent commandeclt = fxmlLoader.load();
	
            CommandeCltPasserController CommandeCltPasser = fxmlLoader.getController();
            CommandeCltPasser.SetClient(ClientPerson.getCode());
            // Type 0 pairs with codeclient, the same pairing DevisSelectHandler applies to a quote
            // of type 0.
            CommandeCltPasserController.TypeClient=0;
            CommandeCltPasserController.codeclient=ClientPerson.getCode();
            MyWindow mywindows =new MyWindow();    
            mywindows.Refresh(commandeclt,3);

        } catch (IOException ex) {
            // A failed load is only logged, under the person-search controller's logger, and the
            // current screen stays.
            Logger.getLogger(RechercherClientPersonneController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
