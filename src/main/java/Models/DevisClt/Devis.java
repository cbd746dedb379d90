/*
 * Carries one quote between the entry screen and DevisDB. The screen fills it through setters,
 * AddDevis reads it back to write rows, and getDevis builds a new instance from the database. The
 * code and stamp have no setter and are written directly by DevisDB in the same package. The name,
 * address and phone fields are stored only for a passenger; for a person or a company AddDevis
 * keeps just the type and the client code.
 */
package Models.DevisClt;

import Models.Produit.ListeProduit;
import javafx.collections.ObservableList;

/**
 * Un devis client. Type de client : 0 personne, 1 entreprise, 2 passager ; règlement : le libellé
 * du choix ("Comptant" ou "Facilité"). L'écran de saisie donne les dates au format dd/MM/yyyy ;
 * DevisDB.getDevis rend la date de création au format de la base et la fin de validité à afficher.
 */
public class Devis {

    /**
     * Indexed by typeClient, so the order must match the stored values 0, 1 and 2.
     */
    static final String[] TYPES_CLIENT = {"Personne", "Entreprise", "Passager"};
    /**
     * AddDevis stores index 1 as 1 and anything else as 0, and getDevis turns the stored 0 or 1
     * back into these labels.
     */
    static final String[] REGLEMENTS = {"Comptant", "Facilité"};

    /** Remplis par DevisDB. */
    String codeDevis, timbre;
    /**
     * typeRegement holds a label from REGLEMENTS, not a number; amounts and the discount stay as
     * entered text until DevisDB converts them.
     */
    private String date, validite, typeRegement, netAPayer, totalTVA, totalHorsTaxNet, remise;
    private String codeClient, nom, prenom, matricule, adresse, tele1, tele2;
    private Integer typeClient;
    private ObservableList<ListeProduit> listeproduit;

    public String getCodeDevis() {
        return codeDevis;
    }

    public String getTimbre() {
        return timbre;
    }

    public String getDate() {
        return date;
    }

    /**
     * AddDevis cuts this string by position as dd/MM/yyyy, so it must have exactly that layout.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getValidite() {
        return validite;
    }

    public void setValidite(String validite) {
        this.validite = validite;
    }

    public Integer getTypeClient() {
        return typeClient;
    }

    public void setTypeClient(Integer typeClient) {
        this.typeClient = typeClient;
    }

    /**
     * Requires typeClient to be 0, 1 or 2; any other value is outside the array.
     */
    public String getTypeClientString() {
        return TYPES_CLIENT[typeClient];
    }

    public String getTypeRegement() {
        return typeRegement;
    }

    public void setTypeRegement(String typeRegement) {
        this.typeRegement = typeRegement;
    }

    /**
     * Returns the same label as getTypeRegement, since the field already stores the label.
     */
    public String getTypeRegementString() {
        return typeRegement;
    }

    public String getNetAPayer() {
        return netAPayer;
    }

    public void setNetAPayer(String netAPayer) {
        this.netAPayer = netAPayer;
    }

    public String getTotalTVA() {
        return totalTVA;
    }

    public void setTotalTVA(String totalTVA) {
        this.totalTVA = totalTVA;
    }

    public String getTotalHorsTaxNet() {
        return totalHorsTaxNet;
    }

    public void setTotalHorsTaxNet(String totalHorsTaxNet) {
        this.totalHorsTaxNet = totalHorsTaxNet;
    }

    public String getRemise() {
        return remise;
    }

    public void setRemise(String remise) {
        this.remise = remise;
    }

    public String getCodeClient() {
        return codeClient;
    }

    public void setCodeClient(String codeClient) {
        this.codeClient = codeClient;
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

    public ObservableList<ListeProduit> getListeproduit() {
        return listeproduit;
    }

    public void setListeproduit(ObservableList<ListeProduit> listeproduit) {
        this.listeproduit = listeproduit;
    }
}
