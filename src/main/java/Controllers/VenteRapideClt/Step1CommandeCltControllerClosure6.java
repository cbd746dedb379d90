package Controllers.VenteRapideClt;

import Controllers.Client.ListeClient;
import Controllers.Client.RechercherClientPersonneController;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

class Step1CommandeCltControllerClosure6 implements Callback<TableColumn<ListeClient, String>, TableCell<ListeClient, String>> {

    final RechercherClientPersonneController rechercheClient;
    final Step1CommandeCltController controller;

    Step1CommandeCltControllerClosure6(final Step1CommandeCltController controller, final RechercherClientPersonneController rechercheClient) {
        this.rechercheClient = rechercheClient;
        this.controller = controller;
    }

    @Override
    public TableCell<ListeClient, String> call(final TableColumn<ListeClient, String> column) {
        return new ClientPersonneCell(this,rechercheClient);
    }
}
