/*
 * Counterpart of the enterprise-client cell for the person-client table: each cell has one icon
 * button, shown only on non-empty rows, and a press is handed to ClientPersonneSelectHandler.
 */
package Controllers.CommandeClt;

import Controllers.Client.ListeClient;

import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

class ClientPersonneActionCell extends TableCell<ListeClient, String> {

    /**
     * Created once with the cell and reused whenever the cell is recycled for another row.
     */
    final Button cellButton = new Button("");
    final CommandeCltPasserController.ClientPersonneActionCellFactory factory;

    ClientPersonneActionCell(final CommandeCltPasserController.ClientPersonneActionCellFactory factory) {
        this.factory = factory;
        cellButton.getStyleClass().add("btn-icon-primary");
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        cellButton.setGraphic(buttonGraphic);
        cellButton.setOnAction(new ClientPersonneSelectHandler(this));
    }
    
    
    // Display button if the row is not empty
    @Override
    protected void updateItem(String item, boolean isEmpty) {
        super.updateItem(item, isEmpty);
        // Hiding the button on empty rows keeps the handler from reading a missing row item.
        if (!isEmpty) {
            setGraphic(cellButton);
        } else {
            setGraphic(null);
        }
    }

}
