package Controllers.CommandeClt;

import Controllers.Client.ListeClientEntreprise;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * A custom cell factory for adding a dynamic button to table cells of a TableView.
 */
class CommandeCltPasserControllerClosure10 implements Callback<TableColumn<ListeClientEntreprise, String>, TableCell<ListeClientEntreprise, String>>{

    final CommandeCltPasserController controller;

    CommandeCltPasserControllerClosure10(final CommandeCltPasserController controller) {
        this.controller = controller;
    }

    @Override
    public TableCell<ListeClientEntreprise, String> call(TableColumn<ListeClientEntreprise, String> column) {
        
       TableCell<ListeClientEntreprise, String> cell = new ClientEntrepriseActionCell(this);
       return cell;
        
    }
    
}
