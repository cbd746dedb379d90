/*
 * Holds one product line offered for delivery, built by
 * BonLivraisonCltDB.GetListBonLivraisonCltSotck from the order line and the product record. Its
 * values are fixed at construction and read through the getters.
 */
package Models.BonLivraisonClt;

/**
 * Un produit d'une commande à livrer : ProdDisponible vaut "1" si le stock du local de ce poste couvre la
 * quantité commandée, sinon "0".
 */
public class BonLivraisonCltProduitList {

    private final String Reference, Designation, Marque, Categorie, ProdDisponible, QuantiteProd, PrixTTC;

    /**
     * prixTTC is the product's prixventettc. quantiteProd is the quantity as entered on the order
     * line, not the stock quantity.
     */
    public BonLivraisonCltProduitList(String reference, String designation, String marque, String categorie, String prodDisponible,
            String quantiteProd, String prixTTC) {
        Reference = reference;
        Designation = designation;
        Marque = marque;
        Categorie = categorie;
        ProdDisponible = prodDisponible;
        QuantiteProd = quantiteProd;
        PrixTTC = prixTTC;
    }

    public String getReference() {
        return Reference;
    }

    public String getDesignation() {
        return Designation;
    }

    public String getMarque() {
        return Marque;
    }

    public String getCategorie() {
        return Categorie;
    }

    public String getProdDisponible() {
        return ProdDisponible;
    }

    public String getQuantiteProd() {
        return QuantiteProd;
    }

    public String getPrixTTC() {
        return PrixTTC;
    }
}
