package Models.Reglement;

/**
 * Une traite d'un règlement fournisseur par facilité : son échéance (yyyy-MM-dd, ou dd/MM/yyyy dans la forme
 * d'affichage) et son montant (décimal avec un point, ou formaté pour l'affichage).
 */
public class TraiteFrs {

    private String datePaiement, montant;

    /**
     * (code, échéance, date payée, montant, état) : le code, la date payée et l'état d'une traite ne sont pas gardés ;
     * les appels les passent vides.
     */
    public TraiteFrs(String code, String datePaiement, String datePayer, String montant, String etat) {
        this.datePaiement = datePaiement;
        this.montant = montant;
    }

    public String getDatePaiement() {
        return datePaiement;
    }

    public String getMontant() {
        return montant;
    }
}
