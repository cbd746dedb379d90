/*
 * Holds the identity and phone fields shared by Client and ClientPassager, which the DB classes
 * fill through these setters. Phone numbers start as "" and null input becomes "", so their
 * getters never return null.
 */
package Models.Client;

/**
 * Ce que le client personne et le client passager ont en commun. Sexe : 1 homme, 0 femme.
 * adresse est aussi lue directement (FactureCltPrintController).
 */
public abstract class Personne {

    /**
     * This field is public, unlike the others, so it can be read without getAdresse; both give the
     * same value.
     */
    public String adresse;
    private String codeclient, nom, prenom;
    private String telefix = "", telemobile = "";
    private int sexe;

    public String getCodeclient() {
        return codeclient;
    }

    public void setCodeclient(String codeclient) {
        this.codeclient = codeclient;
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

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getTelefix() {
        return telefix;
    }

    public String getTelefixString() {
        return telefix;
    }

    public void setTelefixString(String telefix) {
        this.telefix = telefix == null ? "" : telefix;
    }

    public String getTelemobile() {
        return telemobile;
    }

    public String getTelemobileString() {
        return telemobile;
    }

    public void setTelemobileString(String telemobile) {
        this.telemobile = telemobile == null ? "" : telemobile;
    }

    public int getSexe() {
        return sexe;
    }

    public void setSexe(Integer sexe) {
        // Unboxes the Integer, so a null argument throws NullPointerException.
        this.sexe = sexe;
    }

    /** "Homme"/"Femme" ou "1"/"0" */
    public void setSexeString(String sexe) {
        // Any other text, null included, gives 0; e.g. "Femme", "0" or "" all store 0.
        this.sexe = "Homme".equals(sexe) || "1".equals(sexe) ? 1 : 0;
    }
}
