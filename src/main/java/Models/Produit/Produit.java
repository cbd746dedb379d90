/*
 * Mutable product record holding reference, barcode, designation, classification, purchase and
 * sale prices with VAT and margin, technical attributes and description as strings, plus an int
 * warranty. ProduitDB fills one per result row, taking quantite from the stock table its query
 * joins. When writing, ProduitDB reads back every field except quantite. Prices are kept as typed
 * text, and ProduitDB turns a comma into a point before storing them.
 */
package Models.Produit;

/**
 * Un produit ; quantite est son stock au local de ce poste (rempli par la recherche).
 */
public class Produit {

    /**
     * Price, VAT and margin fields must be non-null when the product is saved, because
     * ProduitDB.prix calls trim() on them. codebarre may be null or empty, and is then stored as
     * SQL NULL.
     */
    private String reference, codebarre, designation, categorie, marque, prixachatht, tvaachat, prixachatttc, marge, prixventeht, tvavente, prixventettc, poids, capacite, dimensions, vitesse, puissance, couleur, description, quantite;
    /**
     * Has no int setter; it is set only through setGarantieString.
     */
    private int garantie;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getCodebarre() {
        return codebarre;
    }

    public void setCodebarre(String codebarre) {
        this.codebarre = codebarre;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getCategorie() {
        return categorie;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    public String getMarque() {
        return marque;
    }

    public void setMarque(String marque) {
        this.marque = marque;
    }

    public String getPrixachatht() {
        return prixachatht;
    }

    public void setPrixachatht(String prixachatht) {
        this.prixachatht = prixachatht;
    }

    public String getTvaachat() {
        return tvaachat;
    }

    public void setTvaachat(String tvaachat) {
        this.tvaachat = tvaachat;
    }

    public String getPrixachatttc() {
        return prixachatttc;
    }

    public void setPrixachatttc(String prixachatttc) {
        this.prixachatttc = prixachatttc;
    }

    public String getMarge() {
        return marge;
    }

    public void setMarge(String marge) {
        this.marge = marge;
    }

    public String getPrixventeht() {
        return prixventeht;
    }

    public void setPrixventeht(String prixventeht) {
        this.prixventeht = prixventeht;
    }

    public String getTvavente() {
        return tvavente;
    }

    public void setTvavente(String tvavente) {
        this.tvavente = tvavente;
    }

    public String getPrixventettc() {
        return prixventettc;
    }

    public void setPrixventettc(String prixventettc) {
        this.prixventettc = prixventettc;
    }

    public String getPoids() {
        return poids;
    }

    public void setPoids(String poids) {
        this.poids = poids;
    }

    public String getCapacite() {
        return capacite;
    }

    public void setCapacite(String capacite) {
        this.capacite = capacite;
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public String getVitesse() {
        return vitesse;
    }

    public void setVitesse(String vitesse) {
        this.vitesse = vitesse;
    }

    public String getPuissance() {
        return puissance;
    }

    public void setPuissance(String puissance) {
        this.puissance = puissance;
    }

    public String getCouleur() {
        return couleur;
    }

    public void setCouleur(String couleur) {
        this.couleur = couleur;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Holds the stock at this post's local as read by ProduitDB. It is "0" rather than null for a
     * product with no stock row, and addProduit and UpdateProduit never write it.
     */
    public String getQuantite() {
        return quantite;
    }

    public void setQuantite(String quantite) {
        this.quantite = quantite;
    }

    public int getGarantie() {
        return garantie;
    }

    /** La garantie en mois ; vide vaut 0. */
    public void setGarantieString(String garantie) {
        // Null or blank text gives 0, and surrounding spaces are trimmed, so " 12 " gives 12.
        // Non-numeric text such as "12 mois" makes Integer.parseInt throw NumberFormatException to
        // the caller.
        this.garantie = garantie == null || garantie.trim().isEmpty() ? 0 : Integer.parseInt(garantie.trim());
    }
}
