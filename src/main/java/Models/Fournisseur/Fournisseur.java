/*
 * Mutable record of one supplier: the sheet fields as strings plus an observable list of its
 * contacts. FournisseurDB fills it when reading, with lire setting every column field and
 * GetFournisseurDB attaching a contact list that may be empty. FournisseurDB also reads it when
 * writing, and the code field stays unset until the insert returns the generated key.
 */
package Models.Fournisseur;

import javafx.collections.ObservableList;

public class Fournisseur {

    /**
     * Holds id_fourisseur. It is null on a new supplier until SetFournisseurDB stores the
     * generated key, and UpdFournisseurDB uses it as the WHERE value.
     */
    private String code;
    private String nom;
    private String specialite;
    private String formes;
    private String tele1;
    private String tele2;
    private String fax;
    private String mail;
    private String siteWeb;
    private String adresse;
    /**
     * SetFournisseurDB iterates this list to insert the contacts in the same transaction, so it
     * must be non-null there. UpdFournisseurDB never reads it.
     */
    private ObservableList<FournisseurContactList> contactFrs;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getSpecialite() {
        return specialite;
    }

    public void setSpecialite(String specialite) {
        this.specialite = specialite;
    }

    public String getFormes() {
        return formes;
    }

    public void setFormes(String formes) {
        this.formes = formes;
    }

    public String getTele1() {
        return tele1;
    }

    public void setTele1(String tele1) {
        this.tele1 = tele1;
    }

    public String getTele2() {
        return tele2;
    }

    public void setTele2(String tele2) {
        this.tele2 = tele2;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getSiteWeb() {
        return siteWeb;
    }

    public void setSiteWeb(String siteWeb) {
        this.siteWeb = siteWeb;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public ObservableList<FournisseurContactList> getContactFrs() {
        return contactFrs;
    }

    public void setContactFrs(ObservableList<FournisseurContactList> contactFrs) {
        this.contactFrs = contactFrs;
    }
}
