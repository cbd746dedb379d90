/*
 * Immutable row for the order lists: nine strings are passed once to the public constructor and
 * only read back through getters, with no conversion or check, so a null argument comes back as
 * null.
 */
package Models.CommandeClt;

/**
 * Une ligne des listes de commandes ; les types de client et de règlement sont des libellés,
 * le total est un nombre brut.
 */
public class CommandeCltListe {

    /**
     * All fields are final, so a row never changes after construction; showing another value means
     * building a new row.
     */
    private final String CodeCommande, TypeClient, CodeClient, ModePaiement, TotalCommande, DateCreation, CodeDevis, CodeFacture,
            CodeBonLivraison;

    /**
     * Arguments come in the same order as the fields are declared, order code first and delivery
     * note code last.
     */
    public CommandeCltListe(String codeCommande, String typeClient, String codeClient, String modePaiement, String totalCommande,
            String dateCreation, String codeDevis, String codeFacture, String codeBonLivraison) {
        CodeCommande = codeCommande;
        TypeClient = typeClient;
        CodeClient = codeClient;
        ModePaiement = modePaiement;
        TotalCommande = totalCommande;
        DateCreation = dateCreation;
        CodeDevis = codeDevis;
        CodeFacture = codeFacture;
        CodeBonLivraison = codeBonLivraison;
    }

    public String getCodeCommande() {
        return CodeCommande;
    }

    public String getTypeClient() {
        return TypeClient;
    }

    public String getCodeClient() {
        return CodeClient;
    }

    public String getModePaiement() {
        return ModePaiement;
    }

    public String getTotalCommande() {
        return TotalCommande;
    }

    public String getDateCreation() {
        return DateCreation;
    }

    public String getCodeDevis() {
        return CodeDevis;
    }

    public String getCodeFacture() {
        return CodeFacture;
    }

    public String getCodeBonLivraison() {
        return CodeBonLivraison;
    }
}
