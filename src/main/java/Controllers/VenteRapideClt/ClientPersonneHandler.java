/*
 * Handles a click on a person client row. It loads the Step1CommandeClt view, copies the row's
 * fields into a Client model and stores it with a type flag in the search controller's
 * ArrayObjectDataSave array. It then hands that array to the new controller and shows the view
 * through MyWindow.Refresh.
 */
package Controllers.VenteRapideClt;

import Controllers.Client.ListeClient;
import Controllers.Client.RechercherClientPersonneController;
import Controllers.Traitement.MyWindow;

import Models.Client.Client;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

class ClientPersonneHandler implements EventHandler<ActionEvent> {

    final RechercherClientPersonneController rechercheClient;
    final ClientPersonneCell cell;

    ClientPersonneHandler(final ClientPersonneCell cell, final RechercherClientPersonneController rechercheClient) {
        this.rechercheClient = rechercheClient;
        this.cell = cell;
    }

    @Override
    public void handle(ActionEvent t) {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/Views/VenteRapideClt/Step1CommandeClt.fxml"));
            Parent ParentCommandeClt = (Parent) fxmlLoader.load();
            // Here the row is read after the FXML has loaded, but still during the click, so it is
            // the row the cell shows now.
            ListeClient ClientPerson = (ListeClient)cell.getTableRow().getItem();
            Step1CommandeCltController Step1CommandeClt = (Step1CommandeCltController) fxmlLoader.getController();
            //Conversiom des données
            Client CltPerson = new Client();
            CltPerson.setCodeclient(ClientPerson.getCode());
            CltPerson.setCinString(ClientPerson.getCin());
            CltPerson.setAdresse(ClientPerson.getAdresse());
            CltPerson.setNom(ClientPerson.getNom());
            CltPerson.setPrenom(ClientPerson.getPrenom());
            CltPerson.setDateNaissanceString(ClientPerson.getNaissanceString());
            CltPerson.setNomcomplet(ClientPerson.getNomcomplet());
            CltPerson.setTelefixString(ClientPerson.getTele());
            CltPerson.setTelemobileString(ClientPerson.getTele2());
            CltPerson.setSexe(ClientPerson.getSexe());
            //Affectation des données
            rechercheClient.ArrayObjectDataSave[1] = 0 ;
            rechercheClient.ArrayObjectDataSave[2] = CltPerson;
            // Both slots are set before the array is handed over, so the controller reads the
            // final values.
            Step1CommandeClt.SetDefaultSaveDataImport(rechercheClient.ArrayObjectDataSave);
            MyWindow mywindows = new MyWindow();
            mywindows.Refresh(ParentCommandeClt, 3);
        } catch (IOException ex) {
            // A failed view load is only logged, so the screen does not change on error.
            Logger.getLogger(RechercherClientPersonneController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
