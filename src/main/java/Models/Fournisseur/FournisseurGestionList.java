/*
 * Immutable row of the supplier search table, holding the seven values that
 * SearchFournisseurGestion copies from each result row. They are exposed only through getters.
 */
package Models.Fournisseur;

/** Une ligne du tableau de recherche des fournisseurs. */
public class FournisseurGestionList {

    private final String code;
    private final String nom;
    private final String tele1;
    private final String tele2;
    private final String fax;
    private final String mail;
    private final String adresse;

    /**
     * Argument order is code, nom, tele1, tele2, fax, mail, adresse. Any value may be null, as it
     * comes straight from rs.getString.
     */
    public FournisseurGestionList(String code, String nom, String tele1, String tele2, String fax, String mail, String adresse) {
        this.code = code;
        this.nom = nom;
        this.tele1 = tele1;
        this.tele2 = tele2;
        this.fax = fax;
        this.mail = mail;
        this.adresse = adresse;
    }

    public String getCode() {
        return code;
    }

    public String getNom() {
        return nom;
    }

    public String getTele1() {
        return tele1;
    }

    public String getTele2() {
        return tele2;
    }

    public String getFax() {
        return fax;
    }

    public String getMail() {
        return mail;
    }

    public String getAdresse() {
        return adresse;
    }
}
