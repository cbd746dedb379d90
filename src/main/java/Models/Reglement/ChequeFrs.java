package Models.Reglement;

/**
 * Un chèque donné au fournisseur : le seul chèque d'un règlement comptant, ou un des chèques d'un règlement par facilité.
 * datePaiement : la date où le chèque peut être encaissé (yyyy-MM-dd). dateCreation : pour les chèques d'une facilité,
 * la date du règlement (yyyy-MM-dd HH:mm:ss) ; pour le chèque d'un règlement comptant, sa date à afficher (dd/MM/yyyy).
 */
public class ChequeFrs {

    private String codeChequeFrs, numeroChequeFrs, banqueChequeFrs, montantChequeFrs, nomCompletChequeFrs, datePaiement,
            dateCreation;

    public ChequeFrs() {
    }

    public ChequeFrs(String codeChequeFrs, String numeroChequeFrs, String banqueChequeFrs, String montantChequeFrs,
            String nomCompletChequeFrs, String datePaiement, String dateCreation) {
        this.codeChequeFrs = codeChequeFrs;
        this.numeroChequeFrs = numeroChequeFrs;
        this.banqueChequeFrs = banqueChequeFrs;
        this.montantChequeFrs = montantChequeFrs;
        this.nomCompletChequeFrs = nomCompletChequeFrs;
        this.datePaiement = datePaiement;
        this.dateCreation = dateCreation;
    }

    public String getCodeChequeFrs() {
        return codeChequeFrs;
    }

    public String getNumeroChequeFrs() {
        return numeroChequeFrs;
    }

    public void setNumeroChequeFrs(String numeroChequeFrs) {
        this.numeroChequeFrs = numeroChequeFrs;
    }

    public String getBanqueChequeFrs() {
        return banqueChequeFrs;
    }

    public void setBanqueChequeFrs(String banqueChequeFrs) {
        this.banqueChequeFrs = banqueChequeFrs;
    }

    public String getMontantChequeFrs() {
        return montantChequeFrs;
    }

    public void setMontantChequeFrs(String montantChequeFrs) {
        this.montantChequeFrs = montantChequeFrs;
    }

    public String getNomCompletChequeFrs() {
        return nomCompletChequeFrs;
    }

    public void setNomCompletChequeFrs(String nomCompletChequeFrs) {
        this.nomCompletChequeFrs = nomCompletChequeFrs;
    }

    public String getDatePaiement() {
        return datePaiement;
    }

    public void setDatePaiement(String datePaiement) {
        this.datePaiement = datePaiement;
    }

    public String getDateCreation() {
        return dateCreation;
    }
}
