/*
 * Action cell for the product table: each cell has one icon button, displayed only on non-empty
 * rows, and a press goes to ProduitSelectHandler to open the order screen with that product.
 */
package Controllers.CommandeClt;

import Models.Produit.Produit;

import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

class ProduitActionCell extends TableCell<Produit, String> {

    /**
     * Created once in the constructor with its icon and handler, then shown or removed as the cell
     * is reused for other rows.
     */
    final Button cellButton = new Button("");
    final CommandeCltPasserController.ProduitActionCellFactory factory;

    ProduitActionCell(final CommandeCltPasserController.ProduitActionCellFactory factory) {
        this.factory = factory;
        cellButton.getStyleClass().add("btn-icon-primary");
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        cellButton.setGraphic(buttonGraphic);

        cellButton.setOnAction(new ProduitSelectHandler(this));
    }
    
    
    // Display button if the row is not empty
    @Override
    protected void updateItem(String item, boolean isEmpty) {
        super.updateItem(item, isEmpty);
        if (!isEmpty) {
            setGraphic(cellButton);
        } else {
            setGraphic(null);
        }
    }

}
