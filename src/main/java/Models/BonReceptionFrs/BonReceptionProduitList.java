package Models.BonReceptionFrs;

/**
 * Une ligne de produit d'un bon de réception. PrixUnitaireHorsTaxenNet est le total HT de la ligne,
 * Montant son total TTC.
 */
public class BonReceptionProduitList {

    private final String reference, designation, quantite, prixUnitaireHorsTaxe, prixUnitaireHorsTaxenNet, tva, montant;

    /** idLigne et idBonReception identifient la ligne enregistrée (vides pour une ligne à enregistrer) ; rien ne les lit. */
    public BonReceptionProduitList(String idLigne, String idBonReception, String reference, String designation, String quantite,
            String prixUnitaireHorsTaxe, String prixUnitaireHorsTaxenNet, String tva, String montant) {
        this.reference = reference;
        this.designation = designation;
        this.quantite = quantite;
        this.prixUnitaireHorsTaxe = prixUnitaireHorsTaxe;
        this.prixUnitaireHorsTaxenNet = prixUnitaireHorsTaxenNet;
        this.tva = tva;
        this.montant = montant;
    }

    public String getReference() {
        return reference;
    }

    public String getDesignation() {
        return designation;
    }

    public String getQuantite() {
        return quantite;
    }

    public String getPrixUnitaireHorsTaxe() {
        return prixUnitaireHorsTaxe;
    }

    public String getPrixUnitaireHorsTaxenNet() {
        return prixUnitaireHorsTaxenNet;
    }

    public String getTva() {
        return tva;
    }

    public String getMontant() {
        return montant;
    }
}
