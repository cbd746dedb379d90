/*
 * Supplies cells for a product search table, each holding an icon button. Clicking a row's button
 * stores that row's Produit in the search controller's saved-data array. It then reloads the quick
 * sale FXML, hands the array over through SetDefaultSaveDataImport and shows the view with
 * MyWindow.Refresh, so the sale form reopens with the chosen product. Empty rows get no button.
 */
package Controllers.VenteRapideClt;

import Controllers.Produit.RechercherProduitController;
import Controllers.Traitement.MyWindow;

import Models.Produit.Produit;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Callback;

class VenteSansFactureCltProduitActionCellFactory implements Callback<TableColumn<Produit, String>, TableCell<Produit, String>> {

    /**
     * Its ArrayObjectDataSave carries the form state from the search view to the reloaded sale
     * view.
     */
    final RechercherProduitController rechercheproduit;
    final VenteSansFactureCltController controller;

    VenteSansFactureCltProduitActionCellFactory(final VenteSansFactureCltController controller,
            final RechercherProduitController rechercheproduit) {
        this.rechercheproduit = rechercheproduit;
        this.controller = controller;
    }

    @Override
    public TableCell<Produit, String> call(TableColumn<Produit, String> paramP) {
        return new TableCell<Produit, String>() {

            // Each cell instance has one button. Cells are reused across rows, so the action reads
            // the current row item when clicked instead of capturing it here.
            final Button cellButton = new Button("");

            {
                cellButton.getStyleClass().add("btn-icon-primary");
                // The absolute path makes the lookup start from the classpath root, even though
                // getClass() is the anonymous cell class.
                Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
                ImageView buttonGraphic = new ImageView();
                buttonGraphic.setImage(coffeeImage);
                cellButton.setGraphic(buttonGraphic);
                cellButton.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent arg0) {
                        try {
                            // Store the selected product and reopen the sale view with the saved data
                            rechercheproduit.ArrayObjectDataSave[6] = (Produit) getTableRow().getItem();
                            FXMLLoader fxmlLoader = new FXMLLoader(getClass()
                                    .getResource("/Views/VenteRapideClt/VenteSansFactureClt.fxml"));
                            Parent ParentBonReceptionAjouterFXML = (Parent) fxmlLoader.load();
                            // The fresh load creates a new controller instance, so the form is
                            // rebuilt from the saved array rather than from the controller field.
                            VenteSansFactureCltController VenteSansFactureClt = (VenteSansFactureCltController) fxmlLoader.getController();
                            VenteSansFactureClt.SetDefaultSaveDataImport(rechercheproduit.ArrayObjectDataSave);
                            MyWindow mywindows = new MyWindow();
                            mywindows.Refresh(ParentBonReceptionAjouterFXML, 3);
                        } catch (Exception ex) {
                            // Any failure, such as a load error or a bad cast, is printed to
                            // standard output, and the current view stays as it was.
                            System.out.println("VenteSansFactureClt.RechercheProduitButtonAction" + ex.getMessage());
                        }
                    }
                });
            }

            @Override
            protected void updateItem(String paramT, boolean isEmpty) {
                super.updateItem(paramT, isEmpty);
                // The button is set only on non-empty cells, so blank filler rows show no action.
                if (!isEmpty) {
                    setGraphic(cellButton);
                } else {
                    setGraphic(null);
                }
            }
        };
    }
}
