/*
 * Holds one client delivery note, adding to the PieceClt fields its order, delivery schedule,
 * carrier, costs, address, phones and weight, all as strings. BonLivraisonCltDB fills it when
 * loading and reads it when saving. The creation date, local and editor profile are only loaded,
 * because saving takes them from the clock, this post and the current user.
 */
package Models.BonLivraisonClt;

import Models.CommandeClt.PieceClt;

/**
 * Un bon de livraison client, fait d'une commande. La date de création, le local et le profil qui l'a
 * édité viennent de BonLivraisonCltDB ; la date de livraison prévue est au format yyyy-MM-dd.
 */
public class BonLivraisonClt extends PieceClt {

    /**
     * Package-private with getters only. BonLivraisonCltDB.GetBonLivraisonClt sets them directly,
     * with the creation date already formatted as dd/MM/yyyy HH:mm.
     */
    String dateCreation, localNom, idProfileEditeur;
    /**
     * When saving, frais goes through CommandeCltDB.montant, while the other fields here are
     * passed to the insert as they are.
     */
    private String idBonLivrasionClt, idCommande, heurLivraison, dateLivraisonPreveu, transporteur, frais, adresseLivraison,
            tele1, tele2, poidProduit;

    public String getIdBonLivrasionClt() {
        return idBonLivrasionClt;
    }

    public void setIdBonLivrasionClt(String idBonLivrasionClt) {
        this.idBonLivrasionClt = idBonLivrasionClt;
    }

    public String getIdCommande() {
        return idCommande;
    }

    public void setIdCommande(String idCommande) {
        this.idCommande = idCommande;
    }

    public String getIdProfileEditeur() {
        return idProfileEditeur;
    }

    public String getDateCreation() {
        return dateCreation;
    }

    public String getLocalNom() {
        return localNom;
    }

    public String getHeurLivraison() {
        return heurLivraison;
    }

    public void setHeurLivraison(String heurLivraison) {
        this.heurLivraison = heurLivraison;
    }

    public String getDateLivraisonPreveu() {
        return dateLivraisonPreveu;
    }

    public void setDateLivraisonPreveu(String dateLivraisonPreveu) {
        this.dateLivraisonPreveu = dateLivraisonPreveu;
    }

    public String getTransporteur() {
        return transporteur;
    }

    public void setTransporteur(String transporteur) {
        this.transporteur = transporteur;
    }

    public String getFrais() {
        return frais;
    }

    public void setFrais(String frais) {
        this.frais = frais;
    }

    public String getAdresseLivraison() {
        return adresseLivraison;
    }

    public void setAdresseLivraison(String adresseLivraison) {
        this.adresseLivraison = adresseLivraison;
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

    public String getPoidProduit() {
        return poidProduit;
    }

    public void setPoidProduit(String poidProduit) {
        this.poidProduit = poidProduit;
    }
}
