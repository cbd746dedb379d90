/*
 * A table cell for the product search list that shows an icon button on every non-empty row. The
 * button and its ProduitActionHandler are built once in the constructor, and the handler gets this
 * cell and the product search controller so a click can pass the chosen Produit to the order step.
 */
package Controllers.VenteRapideClt;

import Controllers.Produit.RechercherProduitController;

import Models.Produit.Produit;

import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

class ProduitActionCell extends TableCell<Produit, String> {

    final Button cellButton = new Button("");
    final RechercherProduitController rechercheProduit;
    final Step1CommandeCltController.ProduitActionCellFactory factory;

    ProduitActionCell(final Step1CommandeCltController.ProduitActionCellFactory factory, final RechercherProduitController rechercheProduit) {
        super();
        this.rechercheProduit = rechercheProduit;
        this.factory = factory;
        //Détermine le style du bouton
        this.cellButton.getStyleClass().add("btn-icon-primary");
        // The icon is loaded from the classpath once for each cell instance.
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        this.cellButton.setGraphic(buttonGraphic);
        // The handler keeps a reference to this cell so it can read the row item when the button
        // is clicked.
        this.cellButton.setOnAction(new ProduitActionHandler(this, this.rechercheProduit));
    }

    //display button if the row is not empty
    @Override
    protected void updateItem(String item, boolean isEmpty) {
        // The super call first updates the cell's item and empty state.
        super.updateItem(item, isEmpty);
        if (!isEmpty) {
            setGraphic(cellButton);
        } else {
            // When a cell is reused for an empty row, its button is removed so it does not stay on
            // blank rows.
            setGraphic(null);
        }
    }
}
