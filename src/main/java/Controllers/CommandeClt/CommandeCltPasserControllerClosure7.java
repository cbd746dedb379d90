package Controllers.CommandeClt;

import Controllers.Client.ListeClient;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * A custom cell factory for adding a dynamic button to table cells of a TableView.
 */
class CommandeCltPasserControllerClosure7 implements Callback<TableColumn<ListeClient, String>, TableCell<ListeClient, String>>{

    final CommandeCltPasserController controller;

    CommandeCltPasserControllerClosure7(final CommandeCltPasserController controller) {
        this.controller = controller;
    }

    @Override
    public TableCell<ListeClient, String> call(TableColumn<ListeClient, String> column) {
        
       TableCell<ListeClient, String> cell = new ClientPersonneActionCell(this);
       return cell;
        
    }
    
}
