package Controllers.VenteRapideClt;

import Controllers.Client.ListeClientEntreprise;
import Controllers.Client.RechercherClientPersonneController;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

class Step1CommandeCltControllerClosure9 implements Callback<TableColumn<ListeClientEntreprise, String>, TableCell<ListeClientEntreprise, String>> {

    final RechercherClientPersonneController rechercheClient;
    final Step1CommandeCltController controller;

    Step1CommandeCltControllerClosure9(final Step1CommandeCltController controller, final RechercherClientPersonneController rechercheClient) {
        this.rechercheClient = rechercheClient;
        this.controller = controller;
    }

    @Override
    public TableCell<ListeClientEntreprise, String> call(final TableColumn<ListeClientEntreprise, String> column) {
        return new ClientEntrepriseCell(this,rechercheClient);
    }
}
