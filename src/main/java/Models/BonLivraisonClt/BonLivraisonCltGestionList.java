/*
 * Holds one row of the delivery note list, built by BonLivraisonCltDB.SearchBonLivraisonCltGestion
 * from its six selected columns in order. Its values are fixed at construction and only read
 * through the getters.
 */
package Models.BonLivraisonClt;

/**
 * Une ligne de la liste des bons de livraison ; IdFactureClt est la facture de sa commande.
 */
public class BonLivraisonCltGestionList {

    private final String IdBonLivrasionClt, DateHeurLivraison, AdresseLivraison, CodeClt, IdFactureClt, Transporteur;

    /**
     * The date and hour arrive already joined, as dd/MM/yyyy followed by the hour, or as either
     * part alone when the other is missing.
     */
    public BonLivraisonCltGestionList(String idBonLivrasionClt, String dateHeurLivraison, String adresseLivraison, String codeClt,
            String idFactureClt, String transporteur) {
        IdBonLivrasionClt = idBonLivrasionClt;
        DateHeurLivraison = dateHeurLivraison;
        AdresseLivraison = adresseLivraison;
        CodeClt = codeClt;
        IdFactureClt = idFactureClt;
        Transporteur = transporteur;
    }

    public String getIdBonLivrasionClt() {
        return IdBonLivrasionClt;
    }

    public String getDateHeurLivraison() {
        return DateHeurLivraison;
    }

    public String getAdresseLivraison() {
        return AdresseLivraison;
    }

    public String getCodeClt() {
        return CodeClt;
    }

    public String getIdFactureClt() {
        return IdFactureClt;
    }

    public String getTransporteur() {
        return Transporteur;
    }
}
