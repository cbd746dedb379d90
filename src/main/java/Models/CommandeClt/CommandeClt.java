package Models.CommandeClt;

import java.time.LocalDate;

/**
 * Une commande client. Règlement : le code "0" (Comptant) ou "1" (Facilité) ; la date est celle du jour
 * tant que la commande n'est pas lue de la base. Le timbre, le devis d'origine et le bon de livraison
 * (null s'il n'y en a pas) viennent de CommandeCltDB.
 */
public class CommandeClt extends PieceClt {

    static final String[] TYPES_CLIENT = {"Personne", "Entreprise", "Passager"};
    static final String[] REGLEMENTS = {"Comptant", "Facilité"};

    String date = LocalDate.now().toString(), timbre, codeBonLivraison;
    private String codecommandeclt, typeRegement, codeDevis;

    public String getCodecommandeclt() {
        return codecommandeclt;
    }

    public void setCodecommandeclt(String codecommandeclt) {
        this.codecommandeclt = codecommandeclt;
    }

    /** yyyy-MM-dd */
    public String getDate() {
        return date;
    }

    public String getTimbre() {
        return timbre;
    }

    public String getCodeBonLivraison() {
        return codeBonLivraison;
    }

    public String getTypeClientString() {
        return TYPES_CLIENT[getTypeClient()];
    }

    public String getTypeRegement() {
        return typeRegement;
    }

    public String getTypeRegementString() {
        return REGLEMENTS[Integer.parseInt(typeRegement)];
    }

    /** "Comptant" ou "Facilité" (le choix de l'écran) ; fixe le code du règlement. */
    public void setTypeRegementString(String reglement) {
        typeRegement = REGLEMENTS[1].equals(reglement) ? "1" : "0";
    }

    public String getCodeDevis() {
        return codeDevis;
    }

    public void setCodeDevis(String codeDevis) {
        this.codeDevis = codeDevis;
    }
}
