package Models.Categorie;

/**
 * Une ligne de l'état du stock : une catégorie et la quantité en stock de ses produits.
 */
public class CategorieListe {

    private final String nom;
    private final String quantite;

    public CategorieListe(String nom, String quantite) {
        this.nom = nom;
        this.quantite = quantite;
    }

    public String getNom() {
        return nom;
    }

    public String getQuantite() {
        return quantite;
    }
}
