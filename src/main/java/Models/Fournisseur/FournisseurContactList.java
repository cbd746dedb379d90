/*
 * Holds one contact row. The name fields are fixed at construction, while the phones and mail can
 * change through the capitalised Set methods. GetFournisseurDB builds these with id_contact as
 * code, and FournisseurContactDB.inserer reads every field except code.
 */
package Models.Fournisseur;

/** Une ligne du tableau des contacts d'un fournisseur ; code vide tant que le contact n'est pas enregistre. */
public class FournisseurContactList {

    private final String code;
    private final String nom;
    private final String prenom;
    private String tele1;
    private String tele2;
    private String mail;

    public FournisseurContactList(String code, String nom, String prenom, String tele1, String tele2, String mail) {
        this.code = code;
        this.nom = nom;
        this.prenom = prenom;
        this.tele1 = tele1;
        this.tele2 = tele2;
        this.mail = mail;
    }

    public String getCode() {
        return code;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getTele1() {
        return tele1;
    }

    /**
     * Only the phones and mail have setters, so changing a name means building a new row.
     */
    public void SetTele1(String tele1) {
        this.tele1 = tele1;
    }

    public String getTele2() {
        return tele2;
    }

    public void SetTele2(String tele2) {
        this.tele2 = tele2;
    }

    public String getMail() {
        return mail;
    }

    public void SetMail(String mail) {
        this.mail = mail;
    }
}
