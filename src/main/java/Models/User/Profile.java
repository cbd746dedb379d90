/*
 * A mutable bean for one profile row: id, last and first name, its local, and whether stock may go
 * negative. ProfileDB fills it. A new instance keeps id 0, null strings and false.
 */
package Models.User;

public class Profile {

    private int idprofile;
    private String nom, prenom, local;
    private boolean stockNegatif;

    public int getIdprofile() {
        return idprofile;
    }

    public void setIdprofile(int idprofile) {
        this.idprofile = idprofile;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public boolean isStockNegatif() {
        return stockNegatif;
    }

    public void setStockNegatif(boolean stockNegatif) {
        this.stockNegatif = stockNegatif;
    }
}
