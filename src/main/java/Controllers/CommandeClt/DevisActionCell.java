/*
 * Action cell for the quote table: it shows an icon button on non-empty rows, and the button's
 * handler, DevisSelectHandler, prefills the order screen from that row's quote.
 */
package Controllers.CommandeClt;

import Models.DevisClt.DevisCltListe;

import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

class DevisActionCell extends TableCell<DevisCltListe, Boolean> {

    final CommandeCltPasserController.DevisActionCellFactory factory;

    DevisActionCell(final CommandeCltPasserController.DevisActionCellFactory factory) {
        this.factory = factory;
          
    }
    
    @Override
    public void updateItem(Boolean item, boolean empty) {
       // Unlike the other action cells, a new button, image and handler are built on every
       // updateItem call rather than once per cell.
       Button cellButton = new Button();
       cellButton.getStyleClass().add("btn-icon-primary");
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        cellButton.setGraphic(buttonGraphic);
        cellButton.setOnAction(new DevisSelectHandler(this));
        if(!empty){
            setGraphic(cellButton);
        }else{
            setGraphic(null);
        }
    }

   
}
