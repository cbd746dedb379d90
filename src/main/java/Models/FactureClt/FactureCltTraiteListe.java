package Models.FactureClt;

/**
 * Une traite d'une facture, telle que la montrent le détail et la confirmation.
 */
public class FactureCltTraiteListe {

    private final String DateTraites, MontantTraites;

    public FactureCltTraiteListe(String DateTraites, String MontantTraites) {
        this.DateTraites = DateTraites;
        this.MontantTraites = MontantTraites;
    }

    public String getDateTraites() {
        return DateTraites;
    }

    public String getMontantTraites() {
        return MontantTraites;
    }
}
