/*
 * Carries one client cheque from either source with what the detail view needs: numbers and dates,
 * the client object that matches TypeClient, the user who recorded it and its state history.
 * ChequeCltDB.getChequeClt fills it, and only one of CltPersonne, CltEntreprise and CltPassager is
 * set. The amount stays as text and is converted on demand.
 */
package Models.ChequeClt;

import Controllers.Traitement.Adaptateur;
import Models.Client.Client;
import Models.Client.ClientEntreprise;
import Models.Client.ClientPassager;
import Models.User.Profile;
import javafx.collections.ObservableList;

/**
 * Un cheque client : celui d'une facture ou d'une vente (table chequeclt) ou celui qui a paye une
 * traite (table traiteclt_paiement). DatePaiement : yyyy-MM-dd. TypeClient : 0 personne,
 * 1 entreprise, 2 passager. LastEtat : null en attente, 0 sans provision, 1 verse, 2 contre cheque.
 */
public class ChequeClt {

    /**
     * MontantChequeClt keeps the amount as the database text; getMontantFloatChequeClt converts it
     * when arithmetic is needed.
     */
    private String idChequeClt, NumeroChequeClt, BanqueChequeClt, NomCompletChequeClt, DatePaiement, MontantChequeClt;
    private String DateCreation, LocalNom, CodeFactureClt;
    /**
     * Boxed so that LastEtat can be null, which marks a pending cheque and keeps it apart from
     * sans provision (0).
     */
    private Integer TypeClient, LastEtat;
    /**
     * ChequeCltDB fills only the client field that matches TypeClient; the other two stay null.
     */
    private Client CltPersonne;
    private ClientEntreprise CltEntreprise;
    private ClientPassager CltPassager;
    private Profile profile;
    private ObservableList<ChequeCltHistoriqueListe> HistoriqueListe;

    public String getIdChequeClt() {
        return idChequeClt;
    }

    public void setIdChequeClt(String idChequeClt) {
        this.idChequeClt = idChequeClt;
    }

    public String getNumeroChequeClt() {
        return NumeroChequeClt;
    }

    public void setNumeroChequeClt(String NumeroChequeClt) {
        this.NumeroChequeClt = NumeroChequeClt;
    }

    public String getBanqueChequeClt() {
        return BanqueChequeClt;
    }

    public void setBanqueChequeClt(String BanqueChequeClt) {
        this.BanqueChequeClt = BanqueChequeClt;
    }

    public String getNomCompletChequeClt() {
        return NomCompletChequeClt;
    }

    public void setNomCompletChequeClt(String NomCompletChequeClt) {
        this.NomCompletChequeClt = NomCompletChequeClt;
    }

    public String getDatePaiement() {
        return DatePaiement;
    }

    public void setDatePaiement(String DatePaiement) {
        this.DatePaiement = DatePaiement;
    }

    public String getMontantChequeClt() {
        return MontantChequeClt;
    }

    public void setMontantChequeClt(String MontantChequeClt) {
        this.MontantChequeClt = MontantChequeClt;
    }

    /**
     * Parses the stored text through Adaptateur.StringToFloat on every call, so the string stays
     * the only stored form of the amount.
     */
    public float getMontantFloatChequeClt() {
        return Adaptateur.StringToFloat(MontantChequeClt);
    }

    public void setDateCreation(String DateCreation) {
        this.DateCreation = DateCreation;
    }

    public void setLocalNom(String LocalNom) {
        this.LocalNom = LocalNom;
    }

    /**
     * Returns the boxed value; a test such as == 0 unboxes it, so it needs a ChequeClt whose type
     * has been set.
     */
    public Integer getTypeClient() {
        return TypeClient;
    }

    public void setTypeClient(Integer TypeClient) {
        this.TypeClient = TypeClient;
    }

    /**
     * ChequeCltDB sets this only when TypeClient is 0.
     */
    public Client getCltPersonne() {
        return CltPersonne;
    }

    public void setCltPersonne(Client CltPersonne) {
        this.CltPersonne = CltPersonne;
    }

    /**
     * ChequeCltDB sets this only when TypeClient is 1, with the fiscal matricule in place of a
     * CIN.
     */
    public ClientEntreprise getCltEntreprise() {
        return CltEntreprise;
    }

    public void setCltEntreprise(ClientEntreprise CltEntreprise) {
        this.CltEntreprise = CltEntreprise;
    }

    /**
     * ChequeCltDB sets this for any TypeClient other than 0 or 1.
     */
    public ClientPassager getCltPassager() {
        return CltPassager;
    }

    public void setCltPassager(ClientPassager CltPassager) {
        this.CltPassager = CltPassager;
    }

    public String getCodeFactureClt() {
        return CodeFactureClt;
    }

    public void setCodeFactureClt(String CodeFactureClt) {
        this.CodeFactureClt = CodeFactureClt;
    }

    /** L'utilisateur qui a enregistre le cheque. */
    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public Integer getLastEtat() {
        return LastEtat;
    }

    /**
     * Accepts null to mark a cheque that is still pending.
     */
    public void setLastEtat(Integer LastEtat) {
        this.LastEtat = LastEtat;
    }

    /** Les changements d'etat, du plus ancien au plus recent. */
    public ObservableList<ChequeCltHistoriqueListe> getHistoriqueListe() {
        return HistoriqueListe;
    }

    /**
     * getChequeClt sets the list before it runs any query, so the list is empty rather than null
     * when the cheque has no history.
     */
    public void setHistoriqueListe(ObservableList<ChequeCltHistoriqueListe> HistoriqueListe) {
        this.HistoriqueListe = HistoriqueListe;
    }
}
