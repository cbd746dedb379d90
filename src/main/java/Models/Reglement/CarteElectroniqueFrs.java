/*
 * Holds the card payment of a cash supplier règlement as plain strings. ReglementDB.setReglementDB
 * writes banque, codeCarte, numeroTransaction, dateTransaction, heurTransaction and the amount
 * into one cartefrs row. getReglementDB fills every field back except the amount, and converts the
 * date with Adaptateur.NormalDateFormat.
 */
package Models.Reglement;

/** Le paiement par carte bancaire d'un règlement comptant : la carte (codeCarte, son numéro) et la transaction. */
public class CarteElectroniqueFrs {

    private String banque, numeroTransaction, codeCarte, dateTransaction, heurTransaction, mantant;

    public String getBanque() {
        return banque;
    }

    public void setBanque(String banque) {
        this.banque = banque;
    }

    public String getNumeroTransaction() {
        return numeroTransaction;
    }

    public void setNumeroTransaction(String numeroTransaction) {
        this.numeroTransaction = numeroTransaction;
    }

    public String getCodeCarte() {
        return codeCarte;
    }

    /**
     * Returns the same field as getCodeCarte; ReglementDB stores that field in the numero_carte
     * column.
     */
    public String getNumeroCarte() {
        return codeCarte;
    }

    public void setCodeCarte(String codeCarte) {
        this.codeCarte = codeCarte;
    }

    /** yyyy-MM-dd */
    public String getDateTransaction() {
        return dateTransaction;
    }

    public void setDateTransaction(String dateTransaction) {
        this.dateTransaction = dateTransaction;
    }

    public String getHeurTransaction() {
        return heurTransaction;
    }

    public void setHeurTransaction(String heurTransaction) {
        this.heurTransaction = heurTransaction;
    }

    /**
     * Package-private, so it is read inside Models.Reglement, where setReglementDB turns it into a
     * float with Adaptateur.StringToFloat.
     */
    String getMantant() {
        return mantant;
    }

    public void setMantant(String mantant) {
        this.mantant = mantant;
    }
}
