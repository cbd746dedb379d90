/*
 * Renders an action button in a table of enterprise clients. Each non-empty row shows the same
 * icon button, and pressing it lets ClientEntrepriseSelectHandler open the order screen for that
 * row's client.
 */
package Controllers.CommandeClt;

import Controllers.Client.ListeClientEntreprise;

import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * A table cell containing a button for selecting the enterprise client of the row.
 */
class ClientEntrepriseActionCell extends TableCell<ListeClientEntreprise, String> {

    /**
     * Built once per cell and reused across rows, since JavaFX recycles table cells while
     * scrolling.
     */
    final Button cellButton = new Button("");
    final CommandeCltPasserController.ClientEntrepriseActionCellFactory factory;

    ClientEntrepriseActionCell(final CommandeCltPasserController.ClientEntrepriseActionCellFactory factory) {
        this.factory = factory;
        cellButton.getStyleClass().add("btn-icon-primary");
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        cellButton.setGraphic(buttonGraphic);

        cellButton.setOnAction(new ClientEntrepriseSelectHandler(this));
    }
    
    
    // Display button if the row is not empty
    @Override
    protected void updateItem(String item, boolean isEmpty) {
        // Only non-empty rows get the button, so the handler can rely on the row having an item.
        super.updateItem(item, isEmpty);
        if (!isEmpty) {
            setGraphic(cellButton);
        } else {
            setGraphic(null);
        }
    }

}
