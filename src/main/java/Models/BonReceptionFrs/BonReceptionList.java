/*
 * An immutable row describing one receipt note, with all six values stored as text and fixed at
 * construction.
 */
package Models.BonReceptionFrs;

/** Une ligne des bons de réception non facturés ; Fournisseur vaut "code - nom". */
public class BonReceptionList {

    private final String code, numero, fournisseur, date, netPayer, localReception;

    /**
     * Package-private, so only classes of Models.BonReceptionFrs can build these rows.
     */
    BonReceptionList(String code, String numero, String fournisseur, String date, String netPayer, String localReception) {
        this.code = code;
        this.numero = numero;
        this.fournisseur = fournisseur;
        this.date = date;
        this.netPayer = netPayer;
        this.localReception = localReception;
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

    public String getNetPayer() {
        return netPayer;
    }

    public String getLocalReception() {
        return localReception;
    }
}
