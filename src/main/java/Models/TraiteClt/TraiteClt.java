package Models.TraiteClt;

/**
 * Une traite d'une facture payée par facilité, telle que la facture la prépare : date de création,
 * date d'échéance (dd/MM/yyyy) et montant (décimal avec un point, ex. 123.450).
 */
public class TraiteClt {

    private String DateCreationTraiteClt, DateTraiteClt, MontantTraiteClt;

    public void setDateCreationTraiteClt(String DateCreationTraiteClt) {
        this.DateCreationTraiteClt = DateCreationTraiteClt;
    }

    public String getDateTraiteClt() {
        return DateTraiteClt;
    }

    public void setDateTraiteClt(String DateTraiteClt) {
        this.DateTraiteClt = DateTraiteClt;
    }

    public String getMontantTraiteClt() {
        return MontantTraiteClt;
    }

    public void setMontantTraiteClt(String MontantTraiteClt) {
        this.MontantTraiteClt = MontantTraiteClt;
    }
}
