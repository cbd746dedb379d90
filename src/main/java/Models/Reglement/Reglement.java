/*
 * Carries one supplier règlement between the screens and ReglementDB: the header values as
 * strings, the supplier, the creating profile, the paid invoices and whichever payment detail its
 * type and mode call for. ReglementDB.entete fills the header from a row, getReglementDB adds the
 * rest, and setReglementDB reads all of it to insert. The getters ending in String derive display
 * text from the stored codes and change no state.
 */
package Models.Reglement;

import Controllers.Traitement.Adaptateur;
import Models.FactureFrs.FactureFrs;
import Models.Fournisseur.Fournisseur;
import Models.User.Profile;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Un règlement fournisseur : les factures qu'il paie, leur fournisseur et la façon de payer.
 * typePaiement : "0" comptant (modePaiement "0" espèce, "1" chèque : cheque, "2" carte : carte), "1" facilité
 * (modePaiement "3" traites : listTraite, "1" chèques : listCheque ; ces listes restent null dans les autres cas).
 * numero : son identifiant ; montant : décimal avec un point ; dateTimeCreation : yyyy-MM-dd suivi de l'heure.
 */
public class Reglement {

    /**
     * Indexed by the numeric modePaiement: "0" Espèce, "1" Chèque, "2" Carte bancaire, "3" Traite.
     */
    private static final String[] MODES = {"Espèce", "Chèque", "Carte bancaire", "Traite"};

    private String numero, typePaiement, modePaiement, etatReglement, montant, dateTimeCreation;
    private Fournisseur fournisseur;
    private Profile profile;
    private ObservableList<FactureFrs> listFacture;
    private ChequeFrs cheque;
    private CarteElectroniqueFrs carte;
    private ObservableList<TraiteFrs> listTraite;
    private ObservableList<ChequeFrs> listCheque;

    public String getNumero() {
        return numero;
    }

    /**
     * Package-private, so the number is assigned from within Models.Reglement, as ReglementDB does
     * once its insert has committed.
     */
    void setNumero(String numero) {
        this.numero = numero;
    }

    public String getTypePaiement() {
        return typePaiement;
    }

    public String getTypePaiementString() {
        // Only "1" gives Facilité; "0", any other value and null all give Comptant.
        return "1".equals(typePaiement) ? "Facilité" : "Comptant";
    }

    public void setTypePaiement(String typePaiement) {
        this.typePaiement = typePaiement;
    }

    public String getModePaiement() {
        return modePaiement;
    }

    public String getModePaiementString() {
        // Parses the code as an array index, so "2" gives MODES[2], "Carte bancaire". A null or
        // non-numeric code throws NumberFormatException, and a number outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        return MODES[Integer.parseInt(modePaiement)];
    }

    public void setModePaiement(String modePaiement) {
        this.modePaiement = modePaiement;
    }

    /**
     * Package-private; setReglementDB stores this value in the etat column of reglementfrs.
     */
    String getEtatReglement() {
        return etatReglement;
    }

    public void setEtatReglement(String etatReglement) {
        this.etatReglement = etatReglement;
    }

    public String getMontant() {
        return montant;
    }

    public void setMontant(String montant) {
        this.montant = montant;
    }

    public String getDateTimeCreation() {
        return dateTimeCreation;
    }

    /** dd/MM/yyyy HH:mm */
    public String getDateTimeCreationString() {
        // Values loaded by ReglementDB.entete hold yyyy-MM-dd HH:mm, which are the first 16
        // characters of date_creation.
        return Adaptateur.NormalDateTimeFormat(dateTimeCreation);
    }

    public void setDateTimeCreation(String dateTimeCreation) {
        this.dateTimeCreation = dateTimeCreation;
    }

    public Fournisseur getFournisseur() {
        return fournisseur;
    }

    public void setFournisseur(Fournisseur fournisseur) {
        this.fournisseur = fournisseur;
    }

    public Profile getProfile() {
        return profile;
    }

    void setProfile(Profile profile) {
        this.profile = profile;
    }

    public ObservableList<FactureFrs> getListFacture() {
        return listFacture;
    }

    public void setListFacture(ObservableList<FactureFrs> listFacture) {
        this.listFacture = listFacture;
    }

    public ChequeFrs getCheque() {
        return cheque;
    }

    public void setCheque(ChequeFrs cheque) {
        this.cheque = cheque;
    }

    public CarteElectroniqueFrs getCarte() {
        return carte;
    }

    public void setCarte(CarteElectroniqueFrs carte) {
        this.carte = carte;
    }

    public ObservableList<TraiteFrs> getListTraite() {
        return listTraite;
    }

    /** Les traites à afficher : échéance dd/MM/yyyy, montant formaté avec la devise. */
    public ObservableList<TraiteFrs> getListTraiteString() {
        ObservableList<TraiteFrs> liste = FXCollections.observableArrayList();
        // Iterates listTraite directly, so it must have been set; getReglementDB sets it only when
        // modePaiement is "3".
        for (TraiteFrs traite : listTraite) {
            // Each display copy keeps only the reformatted due date and amount, and the stored
            // list is left as it was.
            liste.add(new TraiteFrs(null, Adaptateur.NormalDateFormat(traite.getDatePaiement()), null,
                    Adaptateur.StringToStringEspaceCurrency(traite.getMontant()), null));
        }
        return liste;
    }

    public void setListTraite(ObservableList<TraiteFrs> listTraite) {
        this.listTraite = listTraite;
    }

    public ObservableList<ChequeFrs> getListCheque() {
        return listCheque;
    }

    public void setListCheque(ObservableList<ChequeFrs> listCheque) {
        this.listCheque = listCheque;
    }
}
