/*
 * Row object for the gestion, versement and provision tables; ChequeCltDB.liste builds one per
 * result row with Selected set to false. Every field is fixed at construction except Etat and
 * Selected, which can change after loading.
 */
package Models.ChequeClt;

/**
 * Une ligne des listes de cheques (gestion, versement, provision). Source : 0 chequeclt,
 * 1 traiteclt_paiement. Etat : "0" sans provision, "1" verse, "2" contre cheque, null en attente
 * (la provision y met le local du cheque).
 */
public class ChequeCltGestionListe {

    private final String IdCheque, NumeroCheque, Banque, DateCheque, Montant, CodeClt, TypeClt, NomClt, PrenomClt, IdFacture;
    /**
     * Not final: it holds the state text, or the cheque's local in provision lists, and setEtat
     * can replace it.
     */
    private String Etat;
    /**
     * Tells which table the cheque came from; it is the source index that ChequeCltDB.changerEtat
     * expects along with IdCheque.
     */
    private final Integer Source;
    /**
     * Boxed Boolean, read through getSelected; setSelected takes a primitive, so it cannot store
     * null.
     */
    private Boolean Selected;

    public ChequeCltGestionListe(String IdCheque, String NumeroCheque, String Banque, String DateCheque, String Montant, String CodeClt,
            String TypeClt, String NomClt, String PrenomClt, String IdFacture, String Etat, Integer Source, Boolean Selected) {
        this.IdCheque = IdCheque;
        this.NumeroCheque = NumeroCheque;
        this.Banque = Banque;
        this.DateCheque = DateCheque;
        this.Montant = Montant;
        this.CodeClt = CodeClt;
        this.TypeClt = TypeClt;
        this.NomClt = NomClt;
        this.PrenomClt = PrenomClt;
        this.IdFacture = IdFacture;
        this.Etat = Etat;
        this.Source = Source;
        this.Selected = Selected;
    }

    public String getIdCheque() {
        return IdCheque;
    }

    public String getNumeroCheque() {
        return NumeroCheque;
    }

    public String getBanque() {
        return Banque;
    }

    public String getDateCheque() {
        return DateCheque;
    }

    public String getMontant() {
        return Montant;
    }

    public String getCodeClt() {
        return CodeClt;
    }

    public String getTypeClt() {
        return TypeClt;
    }

    public String getNomClt() {
        return NomClt;
    }

    public String getPrenomClt() {
        return PrenomClt;
    }

    public String getIdFacture() {
        return IdFacture;
    }

    public String getEtat() {
        return Etat;
    }

    public void setEtat(String Etat) {
        this.Etat = Etat;
    }

    public Integer getSource() {
        return Source;
    }

    public Boolean getSelected() {
        return Selected;
    }

    public void setSelected(boolean Selected) {
        this.Selected = Selected;
    }
}
