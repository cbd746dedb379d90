/*
 * Table cell for the product search table that shows one icon button per non-empty row. Clicking
 * the button runs a BonReceptionAjouterFrsButtonAction built with this cell and with the search
 * controller, whose saved data array it fills from the clicked row.
 */
package Controllers.BonReceptionFrs;

import Controllers.Produit.RechercherProduitController;

import Models.Produit.Produit;

import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

class BonReceptionAjouterFrsButtonCell extends TableCell<Produit, String> {
        final Button cellButton = new Button ("");
        final RechercherProduitController rechercheProduit;
        final BonReceptionAjouterFrsController.BonReceptionAjouterFrsButtonCellFactory factory;


        BonReceptionAjouterFrsButtonCell(final BonReceptionAjouterFrsController.BonReceptionAjouterFrsButtonCellFactory factory, final RechercherProduitController rechercheProduit){
            super();
            
            this.rechercheProduit = rechercheProduit;
            this.factory = factory;
            
            cellButton.getStyleClass().add("btn-icon-primary");
            
            // The icon is loaded from the classpath for every cell created, so a missing resource
            // fails as soon as the factory builds a cell.
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
            
            cellButton.setOnAction(new BonReceptionAjouterFrsButtonAction(this,this.rechercheProduit));
        }

        //Display button if the row is not empty
        @Override
        protected void updateItem(String t, boolean empty) {
            super.updateItem(t, empty);
            // Empty rows get no graphic, so cells reused for blank rows do not keep a clickable
            // button.
            if(!empty){
                setGraphic(cellButton);
            } else{
                setGraphic(null);
            }
        }
        
        
}
