package Models.Caisse;

/**
 * Ce qu'ont toutes les lignes des journaux de caisse : l'id du paiement, son code et son libellé de type,
 * sa date et son montant (affiché et en nombre).
 */
public abstract class CaisseLigne {

    private final String IdCaisseClt, CodeType, Type, Date, Montant;
    private final float FloatMontant;

    protected CaisseLigne(String IdCaisseClt, String CodeType, String Type, String Date, String Montant, float FloatMontant) {
        this.IdCaisseClt = IdCaisseClt;
        this.CodeType = CodeType;
        this.Type = Type;
        this.Date = Date;
        this.Montant = Montant;
        this.FloatMontant = FloatMontant;
    }

    public String getIdCaisseClt() {
        return IdCaisseClt;
    }

    public String getCodeType() {
        return CodeType;
    }

    public String getType() {
        return Type;
    }

    public String getDate() {
        return Date;
    }

    public String getMontant() {
        return Montant;
    }

    public float getFloatMontant() {
        return FloatMontant;
    }
}
