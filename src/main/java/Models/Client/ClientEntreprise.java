/*
 * Carries a company client row and its single contact object, filled by ClientEntrepriseDB and
 * read back by that class's insert and update queries. The code is an Integer that can be set from
 * text through setCodeString. The phone numbers default to empty strings rather than null.
 */
package Models.Client;

/**
 * Un client entreprise (table cliententreprise) et son contact.
 */
public class ClientEntreprise {

    private Integer code;
    private String nom, gerant, matricule, adresse, postal, mail, fax;
    /**
     * Both phone fields start as "" and their setters turn null into "", so getTele1 and getTele2
     * never return null.
     */
    private String tele1 = "", tele2 = "";
    private ClientEntrepriseContact contact;

    public Integer getCode() {
        return code;
    }

    public String getCodeString() {
        // Returns null when no code is set, so the text form mirrors the Integer.
        return code == null ? null : code.toString();
    }

    public void setCodeString(String code) {
        // Blank or null text gives a null code; otherwise the trimmed text is parsed, e.g. " 12 "
        // becomes 12. Non-numeric text throws NumberFormatException.
        this.code = code == null || code.trim().isEmpty() ? null : Integer.valueOf(code.trim());
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getGerant() {
        return gerant;
    }

    public void setGerant(String gerant) {
        this.gerant = gerant;
    }

    public String getMatricule() {
        return matricule;
    }

    public void setMatricule(String matricule) {
        this.matricule = matricule;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getPostalString() {
        return postal;
    }

    /**
     * Writes the same field that getPostalString reads.
     */
    public void setPostaleString(String postal) {
        this.postal = postal;
    }

    public String getTele1() {
        return tele1;
    }

    public String getTele1String() {
        return tele1;
    }

    public void setTele1String(String tele1) {
        this.tele1 = tele1 == null ? "" : tele1;
    }

    public String getTele2() {
        return tele2;
    }

    public String getTele2String() {
        return tele2;
    }

    public void setTele2String(String tele2) {
        this.tele2 = tele2 == null ? "" : tele2;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getFaxString() {
        return fax;
    }

    public void setFaxString(String fax) {
        this.fax = fax;
    }

    public ClientEntrepriseContact getContact() {
        return contact;
    }

    public void setContact(ClientEntrepriseContact contact) {
        this.contact = contact;
    }
}
