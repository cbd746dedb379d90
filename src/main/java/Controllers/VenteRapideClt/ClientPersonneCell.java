/*
 * A table cell for the person client list that shows an icon button on every non-empty row. The
 * button and its ClientPersonneHandler are built once in the constructor, and the handler gets
 * this cell and the search controller so a click can send the chosen person to the order step.
 */
package Controllers.VenteRapideClt;

import Controllers.Client.ListeClient;
import Controllers.Client.RechercherClientPersonneController;

import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

class ClientPersonneCell extends TableCell<ListeClient, String> {

    final Button cellButton = new Button("");
    final RechercherClientPersonneController rechercheClient;
    final Step1CommandeCltController.ClientPersonneCellFactory factory;

    ClientPersonneCell(final Step1CommandeCltController.ClientPersonneCellFactory factory, final RechercherClientPersonneController rechercheClient) {
        super();
        this.rechercheClient = rechercheClient;
        this.factory = factory;
        //Détermine le style du bouton
        this.cellButton.getStyleClass().add("btn-icon-primary");
        // The icon resource is loaded again for each cell built, so each cell has its own Image
        // instance.
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        this.cellButton.setGraphic(buttonGraphic);
        // Passing this cell lets the handler read the row under the cell at click time, not at
        // construction.
        this.cellButton.setOnAction(new ClientPersonneHandler(this, this.rechercheClient));
    }
    
    //display button if the row is not empty
    @Override
    protected void updateItem(String item, boolean isEmpty) {
        // The super call runs first so TableCell keeps its item and empty state up to date.
        super.updateItem(item, isEmpty);
        if (!isEmpty) {
            setGraphic(cellButton);
        } else {
            // Reused cells that now show an empty row must drop the button, or it would stay
            // visible under the last filled row.
            setGraphic(null);
        }
    }
}
