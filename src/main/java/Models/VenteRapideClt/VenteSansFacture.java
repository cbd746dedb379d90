/*
 * Carries one sale without invoice between the screens and VenteSansFactureDB. The screen sets the
 * client, payment code, products, amount, and the cheque or card. The database class fills the id,
 * profile, local, dates and cancellation through package-private fields that it assigns directly.
 * Only the payment details matching the code are used: the cheque for 1 and the card for 2.
 */
package Models.VenteRapideClt;

import Controllers.Traitement.Adaptateur;
import Models.Caisse.CarteBancaireClt;
import Models.ChequeClt.ChequeClt;
import Models.Produit.ListeProduit;
import javafx.collections.ObservableList;

/**
 * Une vente sans facture (table ventesansfacture) : le client (nom saisi), ses produits, son montant et son paiement
 * (0 espèce, 1 chèque, 2 carte bancaire). Le numéro, le profil, le local, la date et l'annulation (Operation non nulle)
 * sont donnés par VenteSansFactureDB.
 */
public class VenteSansFacture {

    /**
     * These fields are package-private with no setters, so only classes of this package fill them.
     * IdVenteSansFacture stays null until a save succeeds.
     */
    String IdVenteSansFacture, Operation, DateOperation, LocalNom, DateVente;
    int IdProfile;
    private String Paiement, NomPrenomClient, Montant;
    private ObservableList<ListeProduit> ListProduit;
    private ChequeClt Cheque;
    private CarteBancaireClt CarteBancaire;

    public String getIdVenteSansFacture() {
        return IdVenteSansFacture;
    }

    public String getPaiement() {
        return Paiement;
    }

    public void setPaiement(String Paiement) {
        this.Paiement = Paiement;
    }

    public String getNomPrenomClient() {
        return NomPrenomClient;
    }

    public void setNomPrenomClient(String NomPrenomClient) {
        this.NomPrenomClient = NomPrenomClient;
    }

    public ObservableList<ListeProduit> getListProduit() {
        return ListProduit;
    }

    public void setListProduit(ObservableList<ListeProduit> ListProduit) {
        this.ListProduit = ListProduit;
    }

    /** Le montant, 3 décimales. */
    public String getMontant() {
        return Montant;
    }

    /**
     * The amount is rounded through Adaptateur.ArrondFloatToString. The private Montant field has
     * no string setter, so every amount set here passes through this rounding.
     */
    public void setFMontant(float Montant) {
        this.Montant = Adaptateur.ArrondFloatToString(Montant);
    }

    public ChequeClt getCheque() {
        return Cheque;
    }

    public void setCheque(ChequeClt Cheque) {
        this.Cheque = Cheque;
    }

    public CarteBancaireClt getCarteBancaire() {
        return CarteBancaire;
    }

    public void setCarteBancaire(CarteBancaireClt CarteBancaire) {
        this.CarteBancaire = CarteBancaire;
    }

    public int getIdProfile() {
        return IdProfile;
    }

    /**
     * Non-null once the sale is cancelled. DeleteVenteSansFacture acts only while this column is
     * still null in the table.
     */
    public String getOperation() {
        return Operation;
    }

    public String getDateOperation() {
        return DateOperation;
    }

    public String getLocalNom() {
        return LocalNom;
    }

    /**
     * When read by getVenteSansFacture, this is formatted as day/month/year hour:minute. It is
     * null on a sale that has not been saved.
     */
    public String getDateVente() {
        return DateVente;
    }
}
