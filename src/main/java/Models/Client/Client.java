package Models.Client;

import Controllers.Traitement.Adaptateur;
import java.time.LocalDate;

/**
 * Un client personne (table client). Sexe : 1 homme, 0 femme.
 */
public class Client {

    private String codeclient, cin, nomcomplet, nom, prenom, adresse, codepostal, mail;
    private String telefix = "", telemobile = "";
    private LocalDate naissance;
    private int sexe;

    /** Le code du sexe : "Homme" ou "1" donnent 1, le reste 0. */
    static int sexe(String sexe) {
        return "Homme".equals(sexe) || "1".equals(sexe) ? 1 : 0;
    }

    public String getCodeclient() {
        return codeclient;
    }

    public void setCodeclient(String codeclient) {
        this.codeclient = codeclient;
    }

    public void setCodeclientString(String codeclient) {
        this.codeclient = codeclient;
    }

    public String getCinString() {
        return cin;
    }

    public void setCinString(String cin) {
        this.cin = cin;
    }

    public String getNomcomplet() {
        return nomcomplet;
    }

    public void setNomcomplet(String nomcomplet) {
        this.nomcomplet = nomcomplet;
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

    public LocalDate getNaissance() {
        return naissance;
    }

    public void setNaissanceDatePicker(LocalDate naissance) {
        this.naissance = naissance;
    }

    /** La date de naissance a afficher (dd/MM/yyyy). */
    public String getDateNaissanceString() {
        return Adaptateur.NormalDateFormat(naissance);
    }

    /** naissance : yyyy-MM-dd */
    public void setDateNaissanceString(String naissance) {
        this.naissance = Adaptateur.StringToLocalDate(naissance);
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
        this.sexe = sexe;
    }

    /** "Homme"/"Femme" ou "1"/"0" */
    public void setSexeString(String sexe) {
        this.sexe = sexe(sexe);
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getCodepostal() {
        return codepostal;
    }

    public void setCodepostal(String codepostal) {
        this.codepostal = codepostal;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
