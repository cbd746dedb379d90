/*
 * An immutable row of the list of sales without invoice. It holds seven strings, set once by the
 * constructor and read through getters, all as display text.
 */
package Models.VenteRapideClt;

/** Une ligne de la liste des ventes sans facture ; Operation non nulle : la vente est annulée. */
public class ListeVenteSansFacture {

    /**
     * Paiement keeps the raw payment code (0, 1 or 2) as stored in ventesansfacture, not a label.
     * NbrProd is the count of product lines, as text.
     */
    private final String Code, Date, NbrProd, Paiement, NomPrenomClient, Montant, Operation;

    /**
     * Argument order follows the column order of the list query: code, formatted date, product
     * count, payment, client, amount, operation.
     */
    public ListeVenteSansFacture(String Code, String Date, String NbrProd, String Paiement, String NomPrenomClient,
            String Montant, String Operation) {
        this.Code = Code;
        this.Date = Date;
        this.NbrProd = NbrProd;
        this.Paiement = Paiement;
        this.NomPrenomClient = NomPrenomClient;
        this.Montant = Montant;
        this.Operation = Operation;
    }

    public String getCode() {
        return Code;
    }

    public String getDate() {
        return Date;
    }

    public String getNbrProd() {
        return NbrProd;
    }

    public String getPaiement() {
        return Paiement;
    }

    public String getNomPrenomClient() {
        return NomPrenomClient;
    }

    public String getMontant() {
        return Montant;
    }

    public String getOperation() {
        return Operation;
    }
}
