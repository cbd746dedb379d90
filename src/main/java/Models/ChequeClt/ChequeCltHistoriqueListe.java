/*
 * Holds one row of a cheque's history: the state code, plus the date, time and user of that
 * change. The constructor sets all four values and the getters only read them back.
 */
package Models.ChequeClt;

/**
 * Une ligne de l'historique d'un cheque : le nouvel etat, quand et par qui.
 */
public class ChequeCltHistoriqueListe {

    private final String DateOperation, HeurOperation, Utilisateur;
    /**
     * Etat is an Integer, so a null state passes unchanged to getEtat.
     */
    private final Integer Etat;

    public ChequeCltHistoriqueListe(String DateOperation, String HeurOperation, String Utilisateur, Integer Etat) {
        this.DateOperation = DateOperation;
        this.HeurOperation = HeurOperation;
        this.Utilisateur = Utilisateur;
        this.Etat = Etat;
    }

    public String getDateOperation() {
        return DateOperation;
    }

    public String getHeurOperation() {
        return HeurOperation;
    }

    public String getUtilisateur() {
        return Utilisateur;
    }

    public Integer getEtat() {
        return Etat;
    }
}
