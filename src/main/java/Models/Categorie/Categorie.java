/*
 * Holds a category's name and its unit code; CategorieDB.addCategorie writes them to the nom and
 * unite_mesure columns of the categorie table.
 */
package Models.Categorie;

public class Categorie {

    private String nomcategorie;
    private int unitemesure; // 0 pièce, 1 kilo, 2 mètre, 3 litre

    public String getNomcategorie() {
        return nomcategorie;
    }

    public void setNomcategorie(String nomcategorie) {
        this.nomcategorie = nomcategorie;
    }

    public int getUnitemesure() {
        return unitemesure;
    }

    public void setUnitemesure(int unitemesure) {
        this.unitemesure = unitemesure;
    }
}
