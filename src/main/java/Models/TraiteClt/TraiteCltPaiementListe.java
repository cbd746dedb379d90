/*
 * Holds one payment of a traite as read-only text for the detail screen's payment table. Every
 * field is set once by the constructor and is only read back through getters.
 */
package Models.TraiteClt;

/** Un paiement d'une traite, pour la table des paiements du détail. */
public class TraiteCltPaiementListe {

    /**
     * Values are kept as display text. Amounts, dates and times are not parsed here, so any
     * formatting must be done before construction.
     */
    private final String TypePaiement, MontantPaiement, DatePaiement, HeurPaiement, BanquePaiement, NumeroPaiement;

    /**
     * Arguments go to the fields in this order: type, amount, date, time, bank, number. Swapping
     * two strings still compiles but fills the wrong columns.
     */
    public TraiteCltPaiementListe(String TypePaiement, String MontantPaiement, String DatePaiement, String HeurPaiement,
            String BanquePaiement, String NumeroPaiement) {
        this.TypePaiement = TypePaiement;
        this.MontantPaiement = MontantPaiement;
        this.DatePaiement = DatePaiement;
        this.HeurPaiement = HeurPaiement;
        this.BanquePaiement = BanquePaiement;
        this.NumeroPaiement = NumeroPaiement;
    }

    public String getTypePaiement() {
        return TypePaiement;
    }

    public String getMontantPaiement() {
        return MontantPaiement;
    }

    public String getDatePaiement() {
        return DatePaiement;
    }

    public String getHeurPaiement() {
        return HeurPaiement;
    }

    public String getBanquePaiement() {
        return BanquePaiement;
    }

    public String getNumeroPaiement() {
        return NumeroPaiement;
    }
}
