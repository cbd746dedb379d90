package Models.DevisClt;

/**
 * Une ligne de la liste des devis : les libellés du type de client et du règlement, le net à payer,
 * les dates à afficher.
 */
public class DevisCltListe {

    private final String codeDevis, typeClient, codeClient, modePaiement, totalDevis, dateCreation, finValidite;

    DevisCltListe(String codeDevis, String typeClient, String codeClient, String modePaiement, String totalDevis,
            String dateCreation, String finValidite) {
        this.codeDevis = codeDevis;
        this.typeClient = typeClient;
        this.codeClient = codeClient;
        this.modePaiement = modePaiement;
        this.totalDevis = totalDevis;
        this.dateCreation = dateCreation;
        this.finValidite = finValidite;
    }

    public String getCodeDevis() {
        return codeDevis;
    }

    public String getTypeClient() {
        return typeClient;
    }

    public String getCodeClient() {
        return codeClient;
    }

    public String getModePaiement() {
        return modePaiement;
    }

    public String getTotalDevis() {
        return totalDevis;
    }

    public String getDateCreation() {
        return dateCreation;
    }

    public String getFinValidite() {
        return finValidite;
    }
}
