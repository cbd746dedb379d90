/*
 * A table cell for the company client list that shows an icon button on every non-empty row. The
 * button and its ClientEntrepriseHandler are built once in the constructor, and the handler gets
 * this cell and the search controller so a click can pass the chosen row on to the order step.
 */
package Controllers.VenteRapideClt;

import Controllers.Client.ListeClientEntreprise;
import Controllers.Client.RechercherClientPersonneController;

import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

class ClientEntrepriseCell extends TableCell<ListeClientEntreprise, String> {

    final Button cellButton = new Button("");
    final RechercherClientPersonneController rechercheClient;
    final Step1CommandeCltController.ClientEntrepriseCellFactory factory;

    ClientEntrepriseCell(final Step1CommandeCltController.ClientEntrepriseCellFactory factory, final RechercherClientPersonneController rechercheClient) {
        super();
        this.rechercheClient = rechercheClient;
        this.factory = factory;
        //Détermine le style du bouton
        this.cellButton.getStyleClass().add("btn-icon-primary");
        // The icon is read from the classpath for each cell that is built, so every cell holds its
        // own Image.
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        this.cellButton.setGraphic(buttonGraphic);
        // The handler keeps this cell, not a row, so on click it reads whatever row the cell shows
        // at that moment.
        this.cellButton.setOnAction(new ClientEntrepriseHandler(this, this.rechercheClient));
    }
    
    //display button if the row is not empty
    @Override
    protected void updateItem(String item, boolean isEmpty) {
        // The call to super.updateItem comes first so TableCell records the item and empty state
        // before the graphic is chosen.
        super.updateItem(item, isEmpty);
        if (!isEmpty) {
            setGraphic(cellButton);
        } else {
            // Cells are reused as the table scrolls, so without clearing the graphic an empty row
            // would keep the button of an earlier row.
            setGraphic(null);
        }
    }
}
