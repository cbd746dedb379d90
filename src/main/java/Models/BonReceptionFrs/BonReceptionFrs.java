/*
 * Holds one supplier receipt note as a mutable bean: its header text fields, a Fournisseur, the
 * Profile that entered it and its product lines. Every value, amounts and time included, is kept
 * as a String. The identifier and the profile can be assigned only from inside this package.
 */
package Models.BonReceptionFrs;

import Models.Fournisseur.Fournisseur;
import Models.User.Profile;
import javafx.collections.ObservableList;

/** Un bon de réception fournisseur : son en-tête, son fournisseur, le profil qui l'a saisi et ses produits. */
public class BonReceptionFrs {

    private String idBonReception, numero, date, heur, local, transporteur, netPayer;
    private Fournisseur fournisseur;
    private Profile profile;
    /**
     * The product lines. The setter stores the given list reference and the getter returns that
     * same list, so changes made to it show through this object.
     */
    private ObservableList<BonReceptionProduitList> listProduit;

    public String getIdBonReception() {
        return idBonReception;
    }

    /**
     * Package-private, so code outside Models.BonReceptionFrs can read the identifier but not set
     * it.
     */
    void setIdBonReception(String idBonReception) {
        this.idBonReception = idBonReception;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    /** yyyy-MM-dd */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHeur() {
        return heur;
    }

    public void setHeur(String heur) {
        this.heur = heur;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getTransporteur() {
        return transporteur;
    }

    public void setTransporteur(String transporteur) {
        this.transporteur = transporteur;
    }

    public String getNetPayer() {
        return netPayer;
    }

    public void setNetPayer(String netPayer) {
        this.netPayer = netPayer;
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

    /**
     * Package-private like setIdBonReception, so only this package can attach the profile.
     */
    void setProfile(Profile profile) {
        this.profile = profile;
    }

    public ObservableList<BonReceptionProduitList> getListProduit() {
        return listProduit;
    }

    public void setListProduit(ObservableList<BonReceptionProduitList> listProduit) {
        this.listProduit = listProduit;
    }
}
