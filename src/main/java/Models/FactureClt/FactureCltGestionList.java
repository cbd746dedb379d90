/*
 * Holds one immutable, display-ready row of the customer invoice list.
 * FactureCltDB.SearchFactureCltGestion fills it with labels that are already converted: the client
 * type and payment mode from the FactureClt arrays, and the date formatted by Adaptateur.
 */
package Models.FactureClt;

/**
 * Une ligne de la liste des factures clients ; Mode est "Comptant" ou "Facilité".
 */
public class FactureCltGestionList {

    private final String CodeFacture, TypeClient, CodeClient, Mode, Total, CodeCommande, DateCreation;

    public FactureCltGestionList(String CodeFacture, String TypeClient, String CodeClient, String Mode, String Total,
            String CodeCommande, String DateCreation) {
        this.CodeFacture = CodeFacture;
        this.TypeClient = TypeClient;
        this.CodeClient = CodeClient;
        this.Mode = Mode;
        // Total holds the invoice's net_a_payer as read from the database, not a sum computed
        // here.
        this.Total = Total;
        this.CodeCommande = CodeCommande;
        this.DateCreation = DateCreation;
    }

    public String getCodeFacture() {
        return CodeFacture;
    }

    public String getTypeClient() {
        return TypeClient;
    }

    public String getCodeClient() {
        return CodeClient;
    }

    public String getMode() {
        return Mode;
    }

    public String getTotal() {
        return Total;
    }

    public String getCodeCommande() {
        return CodeCommande;
    }

    public String getDateCreation() {
        return DateCreation;
    }
}
