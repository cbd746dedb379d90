package Controllers.BonReceptionFrs;

import Controllers.Produit.RechercherProduitController;

import Models.Produit.Produit;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

class BonReceptionAjouterFrsControllerClosure9 implements Callback<TableColumn<Produit, String>, TableCell<Produit, String>>{
        final RechercherProduitController rechercheProduit;
        final BonReceptionAjouterFrsController owner;

        BonReceptionAjouterFrsControllerClosure9(final BonReceptionAjouterFrsController owner,final RechercherProduitController rechercheProduit){
            this.rechercheProduit = rechercheProduit;
            this.owner   = owner;
        }

        @Override
        public TableCell<Produit, String> call(TableColumn<Produit, String> p) {
           return new BonReceptionAjouterFrsButtonCell(this,this.rechercheProduit);
        }

}
