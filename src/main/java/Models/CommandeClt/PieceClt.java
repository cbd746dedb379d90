/*
 * Shared base for client documents such as orders and invoices. It holds one client, in whichever
 * of three fields matches typeClient, plus the product list and the totals as strings. Callers set
 * typeClient and the matching client before calling codeClient, which picks the field from the
 * type. The client fields are public and also have setters, so either route writes the same value.
 */
package Models.CommandeClt;

import Models.Client.Client;
import Models.Client.ClientEntreprise;
import Models.Client.ClientPassager;
import Models.Produit.ListeProduit;
import javafx.collections.ObservableList;

/**
 * Ce qu'une commande et un bon de livraison ont en commun : le client, selon son type (0 personne,
 * 1 entreprise, 2 passager ; seul le champ de ce type est rempli), les produits et les totaux.
 */
public abstract class PieceClt {

    /**
     * Only the field that typeClient selects is read; the other two may stay null.
     */
    public Client CltPersonne;
    public ClientEntreprise CltEntreprise;
    public ClientPassager CltPassager;
    private Integer typeClient;
    private String netAPayer, totalTVA, totalHorsTaxNet, remise;
    private ObservableList<ListeProduit> listeproduit;

    /** Le code du client dans la table de son type. */
    public String codeClient() {
        // Types 0 and 1 pick the person and the company, and any other value falls to the
        // passenger, so typeClient 1 returns CltEntreprise.getCodeString(). A null typeClient
        // throws on unboxing before any client field is read.
        return typeClient == 0 ? CltPersonne.getCodeclient() : typeClient == 1 ? CltEntreprise.getCodeString() : CltPassager.getCodeclient();
    }

    public Integer getTypeClient() {
        return typeClient;
    }

    public void setTypeClient(Integer typeClient) {
        this.typeClient = typeClient;
    }

    public Client getCltPersonne() {
        return CltPersonne;
    }

    public void setCltPersonne(Client cltPersonne) {
        CltPersonne = cltPersonne;
    }

    public ClientEntreprise getCltEntreprise() {
        return CltEntreprise;
    }

    public void setCltEntreprise(ClientEntreprise cltEntreprise) {
        CltEntreprise = cltEntreprise;
    }

    public ClientPassager getCltPassager() {
        return CltPassager;
    }

    public void setCltPassager(ClientPassager cltPassager) {
        CltPassager = cltPassager;
    }

    public String getNetAPayer() {
        return netAPayer;
    }

    public void setNetAPayer(String netAPayer) {
        this.netAPayer = netAPayer;
    }

    public String getTotalTVA() {
        return totalTVA;
    }

    public void setTotalTVA(String totalTVA) {
        this.totalTVA = totalTVA;
    }

    public String getTotalHorsTaxNet() {
        return totalHorsTaxNet;
    }

    public void setTotalHorsTaxNet(String totalHorsTaxNet) {
        this.totalHorsTaxNet = totalHorsTaxNet;
    }

    public String getRemise() {
        return remise;
    }

    public void setRemise(String remise) {
        this.remise = remise;
    }

    public ObservableList<ListeProduit> getListeproduit() {
        return listeproduit;
    }

    public void setListeproduit(ObservableList<ListeProduit> listeproduit) {
        this.listeproduit = listeproduit;
    }
}
