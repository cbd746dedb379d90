/*
 * Carries a supplier invoice between the screens and FactureFrsDB. Amounts are kept as strings,
 * and the getters prefixed with F convert them with Adaptateur.StringToFloat into the floats that
 * FactureFrsDB binds with setFloat. The identifier and the currency getter are package-private, so
 * only code in this package, such as FactureFrsDB after an insert or a read, sets the identifier.
 * The payment type and state are turned into labels only for display.
 */
package Models.FactureFrs;

import Controllers.Traitement.Adaptateur;
import Models.BonReceptionFrs.BonReceptionFrs;
import Models.Fournisseur.Fournisseur;
import Models.Produit.ListeProduit;
import Models.User.Profile;
import javafx.collections.ObservableList;

/**
 * Une facture fournisseur : saisie avec ses produits, ou faite de bons de réception (listeBonReception).
 * Les montants sont des décimaux simples ("123.456"). typeReglement : "0" comptant, "1" facilité ;
 * etatReglement : "0" règlement en cours, "1" réglée ; null tant qu'aucun règlement ne la touche.
 */
public class FactureFrs {

    private String idFactureFrs, numero, dateCreation, heurCreation, local, devise;
    private String totalHorsTaxNet, totalTVA, remise, netAPayer, timbre, typeReglement, etatReglement;
    private Fournisseur fournisseur;
    private Profile profile;
    private ObservableList<ListeProduit> listProduit;
    private ObservableList<BonReceptionFrs> listeBonReception;

    public String getIdFactureFrs() {
        return idFactureFrs;
    }

    /**
     * Package-private, so screens cannot set the identifier; FactureFrsDB sets it after reading a
     * row or committing an insert.
     */
    void setIdFactureFrs(String idFactureFrs) {
        this.idFactureFrs = idFactureFrs;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    /** yyyy-MM-dd */
    public String getDateCreation() {
        return dateCreation;
    }

    public void setDateCreation(String dateCreation) {
        this.dateCreation = dateCreation;
    }

    public String getHeurCreation() {
        return heurCreation;
    }

    public void setHeurCreation(String heurCreation) {
        this.heurCreation = heurCreation;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    /**
     * Package-private: only FactureFrsDB reads the currency, when binding the insert.
     */
    String getDevise() {
        return devise;
    }

    public void setDevise(String devise) {
        this.devise = devise;
    }

    public void setTotalHorsTaxNet(String totalHorsTaxNet) {
        this.totalHorsTaxNet = totalHorsTaxNet;
    }

    /**
     * There is no String getter for the net total before tax; callers get it already converted to
     * a float.
     */
    public float getFTotalHorsTaxNet() {
        return Adaptateur.StringToFloat(totalHorsTaxNet);
    }

    public void setTotalTVA(String totalTVA) {
        this.totalTVA = totalTVA;
    }

    public float getFTotalTVA() {
        return Adaptateur.StringToFloat(totalTVA);
    }

    public void setRemise(String remise) {
        this.remise = remise;
    }

    public float getFRemise() {
        return Adaptateur.StringToFloat(remise);
    }

    public String getNetAPayer() {
        return netAPayer;
    }

    public void setNetAPayer(String netAPayer) {
        this.netAPayer = netAPayer;
    }

    public float getFNetAPayer() {
        return Adaptateur.StringToFloat(netAPayer);
    }

    public void setTimbre(String timbre) {
        this.timbre = timbre;
    }

    public float getFTimbre() {
        return Adaptateur.StringToFloat(timbre);
    }

    public void setTypeReglement(String typeReglement) {
        this.typeReglement = typeReglement;
    }

    public String getTypeReglementString() {
        // Label rule: null gives "Aucun", "1" gives "Facilité", and any other non-null value, such
        // as "0", gives "Comptant".
        return typeReglement == null ? "Aucun" : typeReglement.equals("1") ? "Facilité" : "Comptant";
    }

    public void setEtatReglement(String etatReglement) {
        this.etatReglement = etatReglement;
    }

    public String getEtatReglementString() {
        // Label rule: null gives "Non réglée", "1" gives "Réglée", and any other non-null value,
        // such as "0", gives "Règlement en cours".
        return etatReglement == null ? "Non réglée" : etatReglement.equals("1") ? "Réglée" : "Règlement en cours";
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

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public ObservableList<ListeProduit> getListProduit() {
        return listProduit;
    }

    public void setListProduit(ObservableList<ListeProduit> listProduit) {
        this.listProduit = listProduit;
    }

    /** Les bons de réception de la facture ; null pour une facture saisie avec ses produits. */
    public ObservableList<BonReceptionFrs> getBonReception() {
        return listeBonReception;
    }

    /**
     * Returns the same list as getBonReception.
     */
    public ObservableList<BonReceptionFrs> getListeBonReception() {
        return listeBonReception;
    }

    public void setListeBonReception(ObservableList<BonReceptionFrs> listeBonReception) {
        this.listeBonReception = listeBonReception;
    }
}
