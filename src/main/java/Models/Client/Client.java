/*
 * Extends Personne with an individual client's CIN, full name, birth date, postal code and e-mail.
 * The birth date is kept as a LocalDate and converted through Adaptateur when it is read or
 * written as text.
 */
package Models.Client;

import Controllers.Traitement.Adaptateur;
import java.time.LocalDate;

/**
 * Un client personne (table client).
 */
public class Client extends Personne {

    private String cin, nomcomplet, codepostal, mail;
    private LocalDate naissance;

    /**
     * Sets the code inherited from Personne, the same value getCodeclient returns.
     */
    public void setCodeclientString(String codeclient) {
        setCodeclient(codeclient);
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

    public LocalDate getNaissance() {
        return naissance;
    }

    /**
     * Stores the LocalDate as given, with no conversion.
     */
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
