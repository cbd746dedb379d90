package Models.Client;

/**
 * Un client passager (table clientpassager), saisi avec une commande ; son code est l'identifiant
 * que la base lui donne. Sexe : 1 homme, 0 femme.
 */
public class ClientPassager {

    public String adresse;
    private String codeclient, nom, prenom, naissance;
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

    /** yyyy-MM-dd */
    public String getNaissance() {
        return naissance;
    }

    public void setNaissance(String naissance) {
        this.naissance = naissance;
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

    /** "Homme"/"Femme" ou "1"/"0" */
    public void setSexeString(String sexe) {
        this.sexe = Client.sexe(sexe);
    }
}
