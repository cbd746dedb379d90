/*
 * Handles a click on a quote row. It fetches the full quote from DevisDB by the row's quote code
 * and loads the Step1CommandeClt view. It then writes the quote's product lines, client type,
 * code, payment mode, client details and totals straight into that view's controller before
 * showing it with MyWindow.Refresh.
 */
package Controllers.VenteRapideClt;

import Controllers.CommandeClt.CommandeCltPasserController;
import Controllers.Traitement.MyWindow;

import Models.DevisClt.Devis;
import Models.DevisClt.DevisCltListe;
import Models.DevisClt.DevisDB;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

class DevisActionHandler implements EventHandler<ActionEvent> {

    final DevisActionCell cell;

    DevisActionHandler(final DevisActionCell cell) {
        this.cell = cell;
    }

    @Override
    public void handle(ActionEvent event) {
        try {
            //Chargement des devis
            DevisCltListe current = (DevisCltListe) cell.getTableRow().getItem();
            // The empty Devis is replaced at once by the result of getDevis, so only the database
            // copy is used.
            Devis devis = new Devis();
            DevisDB devisDB = new DevisDB();            
            devis = devisDB.getDevis(current.getCodeDevis());
            FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/Views/VenteRapideClt/Step1CommandeClt.fxml"));
            Parent ParentCommandeClt = (Parent) fxmlLoader.load();
            Step1CommandeCltController Step1CommandeClt = (Step1CommandeCltController) fxmlLoader.getController();
            //Chargement des lignes commande
            Step1CommandeClt.data.addAll(devis.getListeproduit());
            Step1CommandeClt.TypeClient = devis.getTypeClient();
            Step1CommandeClt.CodeDevis = devis.getCodeDevis();
            // The payment mode is stored both in the Mode field and as the ModeReglement control's
            // value, so the field and the screen agree.
            Step1CommandeClt.Mode = devis.getTypeRegementString();
            Step1CommandeClt.ModeReglement.setValue(devis.getTypeRegementString());
            // The client type picks how the client is shown. For 0 the controller's client object
            // is filled and SetClient is called. For 2 the values go straight into the text
            // fields. Any other type fills no client details here.
            if (devis.getTypeClient() == 0) {//----- typeclient < 0 >
                Step1CommandeClt.client.setCodeclientString(devis.getCodeClient());
                Step1CommandeClt.client.setNom(devis.getNom());
                Step1CommandeClt.client.setPrenom(devis.getPrenom());
                Step1CommandeClt.client.setTelefixString(devis.getTele1());
                Step1CommandeClt.client.setTelemobileString(devis.getTele2());
                Step1CommandeClt.client.setAdresse(devis.getAdresse());
                // SetClient is called only after every client field is set, so it works from the
                // complete client.
                Step1CommandeClt.SetClient();
                
            } else if (devis.getTypeClient() == 2) {//---------- typeclient < 2 >
                Step1CommandeClt.Nom.setText(devis.getNom());
                Step1CommandeClt.Prenom.setText(devis.getPrenom());
                Step1CommandeClt.Adresse.setText(devis.getAdresse());
                Step1CommandeClt.TELE1.setText(devis.getTele1());
                Step1CommandeClt.TELE2.setText(devis.getTele2());
            }
            // The totals are copied as the text strings stored on the quote, with no recalculation
            // here.
            Step1CommandeClt.TotalTVA.setText(devis.getTotalTVA());
            Step1CommandeClt.Remise.setText(devis.getRemise());
            Step1CommandeClt.NetAPayer.setText(devis.getNetAPayer());
            Step1CommandeClt.Timbre.setText(devis.getTimbre());
            Step1CommandeClt.TotalHTNet.setText(devis.getTotalHorsTaxNet());
            MyWindow mywindows = new MyWindow();
            mywindows.Refresh(ParentCommandeClt, 3);
        } catch (IOException ex) {
            // Only an IOException from the FXML load is caught; it is logged under
            // CommandeCltPasserController's logger name.
            Logger.getLogger(CommandeCltPasserController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
