package Models.Caisse;

/**
 * Une ligne du journal des entrées de caisse : un paiement client en espèces, par chèque ou par carte.
 * CodeType : type_mouvement ("0" à "5"). Les colonnes des deux autres modes sont vides ("").
 */
public class CaisseListe extends CaisseLigne {

    private final String ChequeCltNumero, ChequeCltBanque, EspaceNom, EspacePrenom, CateBancaireNumero, CateBancaireBanque;

    public CaisseListe(String IdCaisseClt, String CodeType, String Type, String Date, String Montant, String ChequeCltNumero,
            String ChequeCltBanque, String EspaceNom, String EspacePrenom, String CateBancaireNumero, String CateBancaireBanque,
            float FloatMontant) {
        super(IdCaisseClt, CodeType, Type, Date, Montant, FloatMontant);
        this.ChequeCltNumero = ChequeCltNumero;
        this.ChequeCltBanque = ChequeCltBanque;
        this.EspaceNom = EspaceNom;
        this.EspacePrenom = EspacePrenom;
        this.CateBancaireNumero = CateBancaireNumero;
        this.CateBancaireBanque = CateBancaireBanque;
    }

    public String getChequeCltNumero() {
        return ChequeCltNumero;
    }

    public String getChequeCltBanque() {
        return ChequeCltBanque;
    }

    public String getEspaceNom() {
        return EspaceNom;
    }

    public String getEspacePrenom() {
        return EspacePrenom;
    }

    public String getCateBancaireNumero() {
        return CateBancaireNumero;
    }

    public String getCateBancaireBanque() {
        return CateBancaireBanque;
    }
}
