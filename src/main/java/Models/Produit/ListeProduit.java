package Models.Produit;

import Controllers.Traitement.Adaptateur;

/**
 * Une ligne de produit d'une pièce (devis, commande, facture, bon...), aussi une ligne de l'état du stock.
 * Une ligne sans référence est la ligne vide à remplir et garde ses valeurs ; pour un produit,
 * les totaux se calculent : TotalHT = quantité x prix HT x (1 - remise %), TotalTTC = TotalHT x (1 + TVA %).
 * Les valeurs passées à la place des totaux sont ignorées.
 */
public class ListeProduit {

    private final String reference, designation, prixHT, TVA, totalHT, totalTTC;
    private String quantite, remise;

    public ListeProduit(String reference, String designation, String quantite, String prixHT, String remise,
            String totalHT, String tva, String totalTTC) {
        this.reference = reference;
        this.designation = designation;
        this.quantite = quantite;
        this.prixHT = prixHT;
        this.remise = remise;
        this.TVA = tva;
        if (reference.isEmpty()) {
            this.totalHT = totalHT;
            this.totalTTC = totalTTC;
        } else {
            float ht = Adaptateur.StringToFloat(quantite) * Adaptateur.StringToFloat(prixHT)
                    * (1 - Adaptateur.StringToFloat(remise.replace("%", "")) / 100);
            this.totalHT = Adaptateur.ArrondFloatToString(ht);
            this.totalTTC = Adaptateur.ArrondFloatToString(ht * (1 + Adaptateur.StringToFloat(tva.replace("%", "")) / 100));
        }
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

    public void setQuantite(String quantite) {
        this.quantite = quantite;
    }

    public String getPrixHT() {
        return prixHT;
    }

    public String getRemise() {
        return remise;
    }

    public void setRemise(String remise) {
        this.remise = remise;
    }

    public String getTVA() {
        return TVA;
    }

    public String getTotalHT() {
        return totalHT;
    }

    public String getTotalTTC() {
        return totalTTC;
    }
}
