package Models.Caisse;

/**
 * Une ligne imprimée du journal des entrées de caisse : le détail du mode de paiement dans sa colonne.
 */
public class CaisseEntreListe extends CaisseLigne {

    private final String Cheque, Espece, CateBancaire;

    public CaisseEntreListe(String IdCaisseClt, String CodeType, String Type, String Date, String Montant, String Cheque,
            String Espece, String CateBancaire, float FloatMontant) {
        super(IdCaisseClt, CodeType, Type, Date, Montant, FloatMontant);
        this.Cheque = Cheque;
        this.Espece = Espece;
        this.CateBancaire = CateBancaire;
    }

    public String getCheque() {
        return Cheque;
    }

    public String getEspece() {
        return Espece;
    }

    public String getCateBancaire() {
        return CateBancaire;
    }
}
