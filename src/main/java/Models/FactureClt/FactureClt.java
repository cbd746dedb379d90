/*
 * Extends PieceClt with the invoice fields: the client, products and totals come from the parent,
 * and this class adds the settlement and payment data. The settlement and the type of terms are
 * kept as the strings "0" and "1", and their getters turn them into numbers, labels or a boolean.
 * Several fields have setters only and package access, so only code in the same package reads
 * them. The advance, interest and instalment-total setters accept either entered text or a float,
 * and the float form is rounded to text by Adaptateur.
 */
package Models.FactureClt;

import Controllers.Traitement.Adaptateur;
import Models.Caisse.CarteBancaireClt;
import Models.ChequeClt.ChequeClt;
import Models.CommandeClt.PieceClt;
import Models.TraiteClt.TraiteClt;
import java.util.ArrayList;

/**
 * Une facture client : le client, les produits et les totaux de sa commande (PieceClt), le règlement
 * ("0" comptant, "1" facilité) et son paiement. Comptant : le mode ("0" espèce, "1" chèque, "2" carte) avec le
 * chèque ou la carte. Facilité : l'avance, le taux et le montant des intérêts, le nombre et le total des échéances,
 * qui sont des traites (TypeFacilite "0") ou des chèques ("1"). La date et le code viennent de FactureCltDB.
 */
public class FactureClt extends PieceClt {

    /**
     * Indexed by the client type from PieceClt; the order must stay Personne, Entreprise, Passager
     * to match the stored 0, 1 and 2.
     */
    static final String[] TYPES_CLIENT = {"Personne", "Entreprise", "Passager"};
    /**
     * Indexed by the parsed settlement code, so "1" reads as Facilité.
     */
    static final String[] REGLEMENTS = {"Comptant", "Facilité"};

    private String CodeFactureClt, DateFacture, IdCommandeClt, TypeRegement, Timbre;
    private String Avance, TotalMontantTraite, MontantInteret, TauxInteret, NbrTraite;
    /**
     * No getters: these are set from outside but read only by code in this package.
     */
    String IdBonLivraisonClt, Devise, ModePaiement, TypeFacilite;
    /**
     * Stays 0 until setCodeUser is called.
     */
    int CodeUser;
    /**
     * Both stay null until set.
     */
    ChequeClt Cheque;
    CarteBancaireClt CarteBancaire;
    /**
     * Both lists start empty, so the getters return a list even when no instalment was added; the
     * setters replace the list object itself.
     */
    private ArrayList<TraiteClt> ListeTraites = new ArrayList<>();
    private ArrayList<ChequeClt> ListeCheques = new ArrayList<>();

    /**
     * getTypeClient() is unboxed, so the parent's type must be set to 0, 1 or 2 before this call.
     */
    public String getTypeClientString() {
        return TYPES_CLIENT[getTypeClient()];
    }

    public String getCodeFactureClt() {
        return CodeFactureClt;
    }

    public void setCodeFactureClt(String CodeFactureClt) {
        this.CodeFactureClt = CodeFactureClt;
    }

    public String getDateFacture() {
        return DateFacture;
    }

    public void setDateFacture(String DateFacture) {
        this.DateFacture = DateFacture;
    }

    public String getIdCommandeClt() {
        return IdCommandeClt;
    }

    public void setIdCommandeClt(String IdCommandeClt) {
        this.IdCommandeClt = IdCommandeClt;
    }

    public void setIdBonLivraisonClt(String IdBonLivraisonClt) {
        this.IdBonLivraisonClt = IdBonLivraisonClt;
    }

    public String getTypeRegement() {
        return TypeRegement;
    }

    public void setTypeRegement(String TypeRegement) {
        this.TypeRegement = TypeRegement;
    }

    /**
     * Parses the stored text; null, or text that is not an integer, throws NumberFormatException.
     */
    public Integer getTypeRegementInteger() {
        return Integer.valueOf(TypeRegement);
    }

    /**
     * Parses, then indexes: "0" gives Comptant and "1" gives Facilité; any other number is outside
     * the array.
     */
    public String getTypeRegementString() {
        return REGLEMENTS[getTypeRegementInteger()];
    }

    public String getTimbre() {
        return Timbre;
    }

    public void setTimbre(String Timbre) {
        this.Timbre = Timbre;
    }

    /** Le code du devis dont vient la commande. */
    public void setDevise(String Devise) {
        this.Devise = Devise;
    }

    public void setCodeUser(int CodeUser) {
        this.CodeUser = CodeUser;
    }

    public void setModePaiement(String ModePaiement) {
        this.ModePaiement = ModePaiement;
    }

    public void setCheque(ChequeClt Cheque) {
        this.Cheque = Cheque;
    }

    public void setCarteBancaire(CarteBancaireClt CarteBancaire) {
        this.CarteBancaire = CarteBancaire;
    }

    public String getAvance() {
        return Avance;
    }

    public void setAvance(String Avance) {
        this.Avance = Avance;
    }

    /**
     * Rounds through Adaptateur.ArrondFloatToString and keeps the text, so getAvance returns the
     * same string form as the text setter gives.
     */
    public void setAvanceNumber(float Avance) {
        this.Avance = Adaptateur.ArrondFloatToString(Avance);
    }

    public String getTotalMontantTraite() {
        return TotalMontantTraite;
    }

    public void setTotalMontantTraite(String TotalMontantTraite) {
        this.TotalMontantTraite = TotalMontantTraite;
    }

    public void setTotalMontantTraiteNumber(float TotalMontantTraite) {
        this.TotalMontantTraite = Adaptateur.ArrondFloatToString(TotalMontantTraite);
    }

    public String getMontantInteret() {
        return MontantInteret;
    }

    public void setMontantInteret(String MontantInteret) {
        this.MontantInteret = MontantInteret;
    }

    public void setMontantInteretNumber(float MontantInteret) {
        this.MontantInteret = Adaptateur.ArrondFloatToString(MontantInteret);
    }

    public String getTauxInteret() {
        return TauxInteret;
    }

    public void setTauxInteret(String TauxInteret) {
        this.TauxInteret = TauxInteret;
    }

    public void setTauxInteretNumber(float TauxInteret) {
        this.TauxInteret = Adaptateur.ArrondFloatToString(TauxInteret);
    }

    public String getNbrTraite() {
        return NbrTraite;
    }

    public void setNbrTraite(String NbrTraite) {
        this.NbrTraite = NbrTraite;
    }

    public void setTypeFacilite(String TypeFacilite) {
        this.TypeFacilite = TypeFacilite;
    }

    /** Vrai quand les échéances sont des traites. */
    public boolean getTypeFaciliteBoolean() {
        // Compares from the constant side, so a null TypeFacilite gives false, the same result as
        // "1" (cheques).
        return "0".equals(TypeFacilite);
    }

    public ArrayList<TraiteClt> getListeTraites() {
        return ListeTraites;
    }

    public void setListeTraites(ArrayList<TraiteClt> ListeTraites) {
        this.ListeTraites = ListeTraites;
    }

    public ArrayList<ChequeClt> getListeCheques() {
        return ListeCheques;
    }

    public void setListeCheques(ArrayList<ChequeClt> ListeCheques) {
        this.ListeCheques = ListeCheques;
    }
}
