package Models.Stock;

import Controllers.Stock.BondeEntrerDetailController;
import Controllers.Stock.ListProduitBon;
import Controllers.Stock.ListProduitRech;
import javafx.collections.ObservableList;

/**
 * Les bons d'entrée : ils font entrer les produits dans le stock du local récepteur (celui de ce poste).
 */
public class BondeEntrerDB extends BonDB {

    public BondeEntrerDB() {
        super("bon_entree", "Bon d'entrée");
    }

    /** Tous les produits trouvés, avec leur stock au local de ce poste. */
    public ObservableList<ListProduitRech> getdataProdBE(String reference, String designation, String codebarre, String categorie) {
        return rechercher(reference, designation, codebarre, categorie, true);
    }

    /** Enregistre le bon et ses produits, qui entrent dans le stock du local récepteur ; le détail montrera ce bon. */
    public boolean addBonEntrer(BonEntree bon, ObservableList<ListProduitBon> liste) {
        String id = ajouter(bon, liste, bon.getLocal_recepteur(), 1);
        BondeEntrerDetailController.id_bondentree = id;
        return id != null;
    }

    public BonEntree getBonEntree(String id) {
        return lire(new BonEntree(), id);
    }
}
