/*
 * An immutable row of the receipt-note search, filled in column order by BonReceptionGestionDB.
 * Code is the note's id_bonreception, fournisseur is the supplier's name, and date (yyyy-MM-dd)
 * and heur (HH:mm) are both cut from date_reception.
 */
package Models.BonReceptionFrs;

/** Une ligne de la recherche des bons de réception ; Facture est le numéro de la facture du bon (vide sinon). */
public class BonReceptionGestionList {

    private final String code, numero, fournisseur, date, heur, localReception, transporteur, facture;

    /**
     * Package-private, so rows are created only within this package. The arguments follow the
     * SELECT column order.
     */
    BonReceptionGestionList(String code, String numero, String fournisseur, String date, String heur, String localReception,
            String transporteur, String facture) {
        this.code = code;
        this.numero = numero;
        this.fournisseur = fournisseur;
        this.date = date;
        this.heur = heur;
        this.localReception = localReception;
        this.transporteur = transporteur;
        this.facture = facture;
    }

    public String getCode() {
        return code;
    }

    public String getNumero() {
        return numero;
    }

    public String getFournisseur() {
        return fournisseur;
    }

    public String getDate() {
        return date;
    }

    public String getHeur() {
        return heur;
    }

    public String getLocalReception() {
        return localReception;
    }

    public String getTransporteur() {
        return transporteur;
    }

    public String getFacture() {
        return facture;
    }
}
