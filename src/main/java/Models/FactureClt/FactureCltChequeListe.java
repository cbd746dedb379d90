package Models.FactureClt;

/**
 * Un chèque d'une facture payée par facilité, tel que le montrent le détail et la confirmation.
 */
public class FactureCltChequeListe {

    private final String DateCheques, NumeroCheques, BanqueCheques, MontantCheques;

    public FactureCltChequeListe(String DateCheques, String NumeroCheques, String BanqueCheques, String MontantCheques) {
        this.DateCheques = DateCheques;
        this.NumeroCheques = NumeroCheques;
        this.BanqueCheques = BanqueCheques;
        this.MontantCheques = MontantCheques;
    }

    public String getDateCheques() {
        return DateCheques;
    }

    public String getNumeroCheques() {
        return NumeroCheques;
    }

    public String getBanqueCheques() {
        return BanqueCheques;
    }

    public String getMontantCheques() {
        return MontantCheques;
    }
}
