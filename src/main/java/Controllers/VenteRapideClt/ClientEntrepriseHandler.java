/*
 * Handles a click on a company client row. It copies the row's fields into a ClientEntreprise
 * model and stores it, with a client type flag, in the search controller's shared
 * ArrayObjectDataSave array. It then loads the Step1CommandeClt view, hands the array to that
 * view's controller and shows the view through MyWindow.Refresh.
 */
package Controllers.VenteRapideClt;

import Controllers.Client.ListeClientEntreprise;
import Controllers.Client.RechercherClientEntrepriseController;
import Controllers.Client.RechercherClientPersonneController;
import Controllers.Traitement.MyWindow;

import Models.Client.ClientEntreprise;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

class ClientEntrepriseHandler implements EventHandler<ActionEvent> {

    final RechercherClientPersonneController rechercheClient;
    final ClientEntrepriseCell cell;

    ClientEntrepriseHandler(final ClientEntrepriseCell cell, final RechercherClientPersonneController rechercheClient) {
        this.rechercheClient = rechercheClient;
        this.cell = cell;
    }

    @Override
    public void handle(ActionEvent t) {
        try {
            // The row item is read at click time from the cell's current row, so it matches what
            // the user clicked even after the cell has been reused.
            ListeClientEntreprise currentEntreprise = (ListeClientEntreprise) cell.getTableRow().getItem();
            FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/Views/VenteRapideClt/Step1CommandeClt.fxml"));
            // load() must run before getController(), because FXMLLoader only creates the
            // controller while it loads; called earlier, getController() would return null.
            Parent commandeclt = (Parent) fxmlLoader.load();
            Step1CommandeCltController Step1CommandeClt = (Step1CommandeCltController) fxmlLoader.getController();
            //Conversion des données            
            ClientEntreprise CltEtr = new ClientEntreprise();
            CltEtr.setCodeString(currentEntreprise.getCode());            
            CltEtr.setMatricule(currentEntreprise.getMatricule());
            CltEtr.setAdresse(currentEntreprise.getAdresse());
            CltEtr.setTele1String(currentEntreprise.getTelephone());
            CltEtr.setTele2String(currentEntreprise.getTelephone2());
            CltEtr.setGerant(currentEntreprise.getGerant());
            CltEtr.setNom(currentEntreprise.getNomEntreprise());
            // Slot 1 holds the client type: 1 here for a company, and 0 from ClientPersonneHandler
            // for a person. The company goes in slot 3, and the person slot 2 is not touched.
            rechercheClient.ArrayObjectDataSave[1] = 1 ;
            rechercheClient.ArrayObjectDataSave[3] = CltEtr;
            // The array is passed only after both slots are set, so the order step gets the type
            // and the company together.
            Step1CommandeClt.SetDefaultSaveDataImport(rechercheClient.ArrayObjectDataSave);
            MyWindow mywindows = new MyWindow();
            mywindows.Refresh(commandeclt, 3);
        } catch (IOException ex) {
            // Only a failed FXML load is caught here; it is logged and the current view stays on
            // screen.
            Logger.getLogger(RechercherClientEntrepriseController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
