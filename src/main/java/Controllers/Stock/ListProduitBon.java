/*
 * Holds one product row as seven JavaFX string properties, read through plain getters. The
 * quantity is the only value that can change after construction.
 */
package Controllers.Stock;

import javafx.beans.property.SimpleStringProperty;

public class ListProduitBon {

    private final SimpleStringProperty reference;
    private final SimpleStringProperty designaton;
    private final SimpleStringProperty marque;
    private final SimpleStringProperty categorie;
    private final SimpleStringProperty prixttc;
    private final SimpleStringProperty quantite;
    private final SimpleStringProperty tva;

    /**
     * Parameter names differ from the field names: prix fills prixttc and qte fills quantite.
     * Callers must pass values in this order, with tva last.
     */
    public ListProduitBon(String reference, String designaton, String marque, String categorie, String prix, String qte, String tva) {
        this.reference = new SimpleStringProperty(reference);
        this.designaton = new SimpleStringProperty(designaton);
        this.marque = new SimpleStringProperty(marque);
        this.categorie = new SimpleStringProperty(categorie);
        this.prixttc = new SimpleStringProperty(prix);
        this.quantite = new SimpleStringProperty(qte);
        this.tva = new SimpleStringProperty(tva);
    }

    public String getReference() {
        return reference.get();
    }

    public String getDesignaton() {
        return designaton.get();
    }

    public String getTva() {
        return tva.get();
    }

    public String getMarque() {
        return marque.get();
    }

    public String getCategorie() {
        return categorie.get();
    }

    public String getPrixttc() {
        return prixttc.get();
    }

    public String getQuantite() {
        return quantite.get();
    }

    /**
     * Sets the value of the existing quantite property rather than replacing the property object,
     * which is final.
     */
    public void setQuantite(String fQte) {
        this.quantite.set(fQte);
    }

}
