/*
 * Handles a click on a product row. It stores the row's Produit in slot 6 of the product search
 * controller's ArrayObjectDataSave array, loads the Step1CommandeClt view, hands the whole array
 * to its controller and shows the view through MyWindow.Refresh.
 */
package Controllers.VenteRapideClt;

import Controllers.Produit.RechercherProduitController;
import Controllers.Traitement.MyWindow;

import Models.Produit.Produit;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

class ProduitActionHandler implements EventHandler<ActionEvent> {

    final RechercherProduitController rechercheProduit;
    final ProduitActionCell cell;

    ProduitActionHandler(final ProduitActionCell cell, final RechercherProduitController rechercheProduit) {
        this.rechercheProduit = rechercheProduit;
        this.cell = cell;
    }

    @Override
    public void handle(ActionEvent t) {
        try
        {
            // The product is stored before the view loads, so the array passed on already holds it
            // along with the values saved earlier in the other slots.
            rechercheProduit.ArrayObjectDataSave[6] = (Produit)cell.getTableRow().getItem();
            FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/Views/VenteRapideClt/Step1CommandeClt.fxml"));
            Parent ParentStep1CommandeClt = (Parent) fxmlLoader.load();
            Step1CommandeCltController Step1CommandeClt = (Step1CommandeCltController) fxmlLoader.getController();
            Step1CommandeClt.SetDefaultSaveDataImport(rechercheProduit.ArrayObjectDataSave);
            MyWindow mywindows = new MyWindow();
            mywindows.Refresh(ParentStep1CommandeClt,3);
        }
        catch (Exception ex)
        {
            System.out.println("Controllers.VenteRapideClt.RechercheProduitButtonAction \n" + ex.getMessage());
        }
    }
}
