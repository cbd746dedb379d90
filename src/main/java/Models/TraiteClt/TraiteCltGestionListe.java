package Models.TraiteClt;

/**
 * Une traite dans les listes (gestion, retard et son impression). Etat : "1" payée, "2" en cours, "3" en retard.
 * Dans les listes de retard, TypeClient porte le local de la traite (la colonne "Local" de ces écrans le lit).
 */
public class TraiteCltGestionListe {

    private final String NumTraite, Etat, Facture, CodeClt, TypeClient, NomPrenom, DateTraite, DatePayer, Montant;
    private final float MontantFloat;

    public TraiteCltGestionListe(String NumTraite, String Etat, String Facture, String CodeClt, String TypeClient,
            String NomPrenom, String DateTraite, String DatePayer, String Montant, float MontantFloat) {
        this.NumTraite = NumTraite;
        this.Etat = Etat;
        this.Facture = Facture;
        this.CodeClt = CodeClt;
        this.TypeClient = TypeClient;
        this.NomPrenom = NomPrenom;
        this.DateTraite = DateTraite;
        this.DatePayer = DatePayer;
        this.Montant = Montant;
        this.MontantFloat = MontantFloat;
    }

    public String getNumTraite() {
        return NumTraite;
    }

    public String getEtat() {
        return Etat;
    }

    public String getFacture() {
        return Facture;
    }

    public String getCodeClt() {
        return CodeClt;
    }

    public String getTypeClient() {
        return TypeClient;
    }

    public String getNomPrenom() {
        return NomPrenom;
    }

    public String getDateTraite() {
        return DateTraite;
    }

    public String getDatePayer() {
        return DatePayer;
    }

    public String getMontant() {
        return Montant;
    }

    public float getMontantFloat() {
        return MontantFloat;
    }
}
