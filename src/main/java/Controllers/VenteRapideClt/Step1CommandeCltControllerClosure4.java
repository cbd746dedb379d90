package Controllers.VenteRapideClt;

import Controllers.Produit.RechercherProduitController;

import Models.Produit.Produit;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

class Step1CommandeCltControllerClosure4 implements Callback<TableColumn<Produit, String>, TableCell<Produit, String>> {

    final RechercherProduitController rechercheProduit;
    final Step1CommandeCltController controller;

    Step1CommandeCltControllerClosure4(final Step1CommandeCltController controller, final RechercherProduitController rechercheProduit) {
        this.rechercheProduit = rechercheProduit;
        this.controller = controller;
    }

    @Override
    public TableCell<Produit, String> call(final TableColumn<Produit, String> column) {
        return new ProduitActionCell(this,rechercheProduit);
    }
}
