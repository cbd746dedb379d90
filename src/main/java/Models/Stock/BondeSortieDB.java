package Models.Stock;

import Controllers.Stock.BondeSortieDetailController;
import Controllers.Stock.ListProduitRech;
import Models.Produit.ProduitDB;
import javafx.collections.ObservableList;

/**
 * Les bons de sortie : ils font sortir les produits du stock du local émetteur (celui de ce poste).
 */
public class BondeSortieDB extends BonDB {

    public BondeSortieDB() {
        super("bon_sortie", "Bon de sortie");
    }

    /** Les produits trouvés avec leur stock au local de ce poste ; ceux en stock seulement, sauf si stockNegative. */
    public ObservableList<ListProduitRech> getdataProdBS(String reference, String designation, String codebarre, String categorie,
            Boolean stockNegative) {
        return rechercher(reference, designation, codebarre, categorie, stockNegative);
    }

    /** La quantité en stock du produit au local de ce poste. */
    public Integer GetQuantiteStock(String reference) {
        return Integer.valueOf(new ProduitDB().getProduit(reference).getQuantite());
    }

    /** Enregistre le bon (la base donne son code) et ses produits, qui sortent du stock du local émetteur ; le détail montrera ce bon. */
    public boolean addBonSortie(BonSortie bon) {
        String id = ajouter(bon, bon.getListe_prod(), bon.getLocal_emetteur(), -1);
        BondeSortieDetailController.id_bonsortie = id;
        return id != null;
    }

    public BonSortie getBonSortie(String id) {
        return lire(new BonSortie(), id);
    }
}
