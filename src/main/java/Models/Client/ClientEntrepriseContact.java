/*
 * Carries one contact person of a company client. idcltentreprise links the contact to the
 * company's code, and ClientEntrepriseContactDB writes it to the idcliententreprise column.
 */
package Models.Client;

/**
 * Le contact d'un client entreprise (table cliententreprisecontact).
 */
public class ClientEntrepriseContact {

    /**
     * Unlike ClientEntreprise and Personne, these phone fields have no default and their setters
     * keep null, so getTele1String and getTele2String can return null.
     */
    private Integer idcltentreprise;
    private String nom, prenom, cin, tele1, tele2, mail;

    public Integer getIdcltentreprise() {
        return idcltentreprise;
    }

    /**
     * ClientEntrepriseDB.GetClientEtr sets this from the company code it has just read.
     */
    public void setIdcltentreprise(Integer idcltentreprise) {
        this.idcltentreprise = idcltentreprise;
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

    public String getCINString() {
        return cin;
    }

    public void setCINString(String cin) {
        this.cin = cin;
    }

    public String getTele1String() {
        return tele1;
    }

    public void setTele1String(String tele1) {
        this.tele1 = tele1;
    }

    public String getTele2String() {
        return tele2;
    }

    public void setTele2String(String tele2) {
        this.tele2 = tele2;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
