/*
 * A table cell for the quote list that shows an icon button on non-empty rows. Unlike the other
 * cells, it builds a new button, icon and DevisActionHandler on every updateItem call, and the
 * handler reads the clicked row from this cell.
 */
package Controllers.VenteRapideClt;

import Models.DevisClt.DevisCltListe;

import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

class DevisActionCell extends TableCell<DevisCltListe, Boolean>
{
    final Step1CommandeCltController.DevisActionCellFactory factory;

    DevisActionCell(Step1CommandeCltController.DevisActionCellFactory devisActionCellFactory) {
        super();
        this.factory = devisActionCellFactory;
    }

    @Override
    public void updateItem(Boolean item, boolean empty)
    {
        // Because the button is built inside updateItem, every update loads the icon again and
        // attaches a new handler.
        Button cellButton = new Button();
        //Détermine le style du bouton
        cellButton.getStyleClass().add("btn-icon-primary");
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        cellButton.setGraphic(buttonGraphic);
        // The handler gets this cell so that on click it reads the quote of the row the cell now
        // shows.
        cellButton.setOnAction(new DevisActionHandler(this));
        if (!empty) {
            setGraphic(cellButton);
        } else {
            // An empty row gets no graphic, so reused cells do not keep a button.
            setGraphic(null);
        }
    }
}
