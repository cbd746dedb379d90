/*
 * Holds the fields shared by entry and exit slips: the id, the sending and receiving locals, the
 * carrier, the date and time, and the product lines. BondeEntrerDB adds stock at the receiving
 * local with sign +1, and BondeSortieDB removes stock at the sending local with sign -1.
 */
package Models.Stock;

import Controllers.Stock.ListProduitBon;
import java.sql.Date;
import java.sql.Time;
import javafx.collections.ObservableList;

/**
 * Ce qu'ont en commun le bon d'entrée et le bon de sortie : le local émetteur, le local récepteur,
 * la date et l'heure, le transporteur et les produits.
 */
public abstract class Bon {

    private String id, local_emetteur, local_recepteur, transporteur;
    /**
     * Date and time are kept as separate java.sql.Date and java.sql.Time values.
     */
    private Date date;
    private Time heur;
    /**
     * addBonSortie reads the product lines from here, whereas addBonEntrer receives them as a
     * separate argument.
     */
    private ObservableList<ListProduitBon> liste_prod;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocal_emetteur() {
        return local_emetteur;
    }

    public void setLocal_emetteur(String local_emetteur) {
        this.local_emetteur = local_emetteur;
    }

    public String getLocal_recepteur() {
        return local_recepteur;
    }

    public void setLocal_recepteur(String local_recepteur) {
        this.local_recepteur = local_recepteur;
    }

    public String getTransporteur() {
        return transporteur;
    }

    public void setTransporteur(String transporteur) {
        this.transporteur = transporteur;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Time getHeur() {
        return heur;
    }

    public void setHeur(Time heur) {
        this.heur = heur;
    }

    public ObservableList<ListProduitBon> getListe_prod() {
        return liste_prod;
    }

    public void setListe_prod(ObservableList<ListProduitBon> liste_prod) {
        this.liste_prod = liste_prod;
    }
}
