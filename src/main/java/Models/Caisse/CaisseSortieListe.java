package Models.Caisse;

/**
 * Une ligne du journal des sorties de caisse. Type : "Achat" (règlement fournisseur), "Frais" ou "Avoir VSF" ;
 * CodeType : le mode de paiement ("Espèce", "Chèque", "Carte Bancaire", "Traite"), détaillé dans sa colonne.
 */
public class CaisseSortieListe extends CaisseLigne {

    private final String Espece, Cheque, CarteBancaire;

    public CaisseSortieListe(String IdCaisseClt, String CodeType, String Type, String Date, String Montant, String Espece,
            String Cheque, String CarteBancaire, float FloatMontant) {
        super(IdCaisseClt, CodeType, Type, Date, Montant, FloatMontant);
        this.Espece = Espece;
        this.Cheque = Cheque;
        this.CarteBancaire = CarteBancaire;
    }

    public String getEspece() {
        return Espece;
    }

    public String getCheque() {
        return Cheque;
    }

    public String getCarteBancaire() {
        return CarteBancaire;
    }
}
