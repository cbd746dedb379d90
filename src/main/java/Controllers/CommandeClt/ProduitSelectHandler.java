/*
 * Opens a freshly loaded order-entry view, passes it the reference of the product in the clicked
 * row via SetProduit, then shows the view through MyWindow.
 */
package Controllers.CommandeClt;

import Controllers.Traitement.MyWindow;

import Models.Produit.Produit;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

class ProduitSelectHandler implements EventHandler<ActionEvent> {

    final ProduitActionCell cell;

    ProduitSelectHandler(final ProduitActionCell cell) {
        this.cell = cell;
    }
    

    @Override
    public void handle(ActionEvent event) {
        try {
            Produit currentPerson = (Produit) cell.getTableRow().getItem();
            
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/CommandeClt/CommandeCltPasser.fxml"));
        
            Parent commandeclt = fxmlLoader.load();
            
            CommandeCltPasserController CommandeCltPasser = fxmlLoader.getController();
            // Unlike the client and quote handlers, this one sets no static fields of
            // CommandeCltPasserController, so the type, client codes and shared data list keep
            // whatever values they already had.
            CommandeCltPasser.SetProduit(currentPerson.getReference());
    
            
            MyWindow mywindows =new MyWindow();    
            mywindows.Refresh(commandeclt,3);

        } catch (IOException ex) {
            Logger.getLogger(CommandeCltPasserController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
