/*
 * Reads and writes client delivery notes through the query helpers of CommandeCltDB. Availability
 * is checked against the stock of the local named by ParametreSystem.NomLocalPC. Saving inserts
 * the note, its lines and one negative stock movement per product on a single connection, and
 * commits only at the end. The search and its count share one WHERE clause and one filter array,
 * so the page counters match the rows.
 */
package Models.BonLivraisonClt;

import static Models.CommandeClt.CommandeCltDB.entier;
import static Models.CommandeClt.CommandeCltDB.filtres;
import static Models.CommandeClt.CommandeCltDB.inserer;
import static Models.CommandeClt.CommandeCltDB.montant;
import static Models.CommandeClt.CommandeCltDB.prepare;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Models.CommandeClt.CommandeCltDB;
import Models.ConnexionDB;
import Models.Produit.ListeProduit;
import Models.Stock.StockDB;
import Models.User.User;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Les bons de livraison clients (table bonlivraisonclt) et leurs lignes (ligne_bonlivraisonclt). Un bon est fait
 * d'une commande ; ses produits sortent du stock du local de ce poste.
 */
public class BonLivraisonCltDB {

    /** Chaque colonne contient la saisie ; une saisie vide ne filtre pas. La facture est celle de la commande. */
    private static final String RECHERCHE = " FROM bonlivraisonclt b JOIN commandeclt c ON c.id_commandeclt = b.id_commandeclt"
            + " WHERE b.id_bonlivraisonclt LIKE ? AND IFNULL(b.date_livraison, '') LIKE ? AND b.codeclient LIKE ?"
            + " AND IFNULL(c.id_factureclt, '') LIKE ? AND IFNULL(b.transporteur, '') LIKE ? AND IFNULL(b.adresse_livraison, '') LIKE ?";

    /** Les produits commandés, avec leur marque, catégorie, prix TTC et s'ils sont en stock au local de ce poste. */
    public ObservableList<BonLivraisonCltProduitList> GetListBonLivraisonCltSotck(ObservableList<ListeProduit> lignes) {
        ObservableList<BonLivraisonCltProduitList> liste = FXCollections.observableArrayList();
        // The LEFT JOIN, with the local in its ON clause, keeps products that have no stock row at
        // this local, and IFNULL gives them a quantity of 0.
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT p.designation, p.marque, p.categorie, p.prixventettc,"
                        + " IFNULL(s.quantite, 0) FROM produit p LEFT JOIN stock s ON s.reference = p.reference AND s.local = ?"
                        + " WHERE p.reference = ?")) {
            // One statement is reused, and both parameters are set again for each line. A
            // reference missing from produit returns no row, so that line is left out.
            for (ListeProduit ligne : lignes) {
                ps.setString(1, ParametreSystem.NomLocalPC);
                ps.setString(2, ligne.getReference());
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    // A stock of 5 against a quantity of "3" gives "1", and against "7" gives "0".
                    // An empty quantity counts as 0 and always gives "1".
                    boolean disponible = rs.getFloat(5) >= Adaptateur.StringToFloat(ligne.getQuantite());
                    liste.add(new BonLivraisonCltProduitList(ligne.getReference(), rs.getString(1), rs.getString(2), rs.getString(3),
                            disponible ? "1" : "0", ligne.getQuantite(), rs.getString(4)));
                }
            }
        } catch (SQLException e) {
            // On error, the lines already built are still returned.
            System.out.println("error BonLivraisonCltDB/GetListBonLivraisonCltSotck " + e.getMessage());
        }
        return liste;
    }

    /**
     * Enregistre le bon (maintenant, par le profil et au local de ce poste) et ses produits, qui sortent du stock de
     * ce local (il peut devenir négatif) ; tout ou rien. Rend le code du bon, null en cas d'échec.
     */
    public String AddBonLivraisonClt(BonLivraisonClt bon) {
        try (Connection cnx = ConnexionDB.getConnection()) {
            // Nothing written from here on is kept unless the commit below is reached.
            cnx.setAutoCommit(false);
            String id = inserer(cnx, "INSERT INTO bonlivraisonclt (id_commandeclt, typeclient, codeclient, tele1, tele2,"
                    + " heure_livraison, date_livraison, transporteur, poids, adresse_livraison, frais, total_ht_net, total_tva, remise,"
                    + " net_a_payer, date_creation, idprofile, local) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, NOW(), ?, ?)",
                    bon.getIdCommande(), bon.getTypeClient(), bon.codeClient(), bon.getTele1(), bon.getTele2(), bon.getHeurLivraison(),
                    bon.getDateLivraisonPreveu(), bon.getTransporteur(), bon.getPoidProduit(), bon.getAdresseLivraison(),
                    montant(bon.getFrais()), montant(bon.getTotalHorsTaxNet()), montant(bon.getTotalTVA()), montant(bon.getRemise()),
                    montant(bon.getNetAPayer()), User.idprofile, ParametreSystem.NomLocalPC);
            // Needs the key returned by the header insert, so the lines must be added after it.
            CommandeCltDB.ajouterLignes(cnx, "ligne_bonlivraisonclt", "id_bonlivraisonclt", id, bon.getListeproduit());
            for (ListeProduit ligne : bon.getListeproduit()) {
                // Lines with an empty reference move no stock.
                if (!ligne.getReference().isEmpty()) {
                    // The quantity is rounded to a whole unit and negated, so "2.6" takes 3 out of
                    // the stock. The movement is dated today and tagged with the new note's code.
                    StockDB.mouvement(cnx, ligne.getReference(), ParametreSystem.NomLocalPC,
                            -Math.round(Adaptateur.StringToFloat(ligne.getQuantite())), id, "Bon de livraison", Date.valueOf(LocalDate.now()));
                }
            }
            cnx.commit();
            return id;
        } catch (SQLException | NumberFormatException e) {
            System.out.println("error BonLivraisonCltDB/AddBonLivraisonClt " + e.getMessage());
        }
        return null;
    }

    /** Le bon, son client et ses produits ; un bon vide s'il n'existe pas. */
    public BonLivraisonClt GetBonLivraisonClt(String idBonLivraison) {
        // Created before the query, so a missing note or an SQL error still returns an empty
        // object rather than null.
        BonLivraisonClt bon = new BonLivraisonClt();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = prepare(cnx, "SELECT * FROM bonlivraisonclt WHERE id_bonlivraisonclt = ?", idBonLivraison)) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                bon.setIdBonLivrasionClt(rs.getString("id_bonlivraisonclt"));
                bon.setIdCommande(rs.getString("id_commandeclt"));
                bon.setTele1(rs.getString("tele1"));
                bon.setTele2(rs.getString("tele2"));
                bon.setHeurLivraison(rs.getString("heure_livraison"));
                bon.setDateLivraisonPreveu(rs.getString("date_livraison"));
                bon.setTransporteur(rs.getString("transporteur"));
                bon.setPoidProduit(rs.getString("poids"));
                bon.setAdresseLivraison(rs.getString("adresse_livraison"));
                bon.setFrais(rs.getString("frais"));
                // Stored as a date and time, and shown as dd/MM/yyyy HH:mm.
                bon.dateCreation = Adaptateur.NormalDateTimeFormat(rs.getString("date_creation"));
                bon.idProfileEditeur = rs.getString("idprofile");
                bon.localNom = rs.getString("local");
                // Passes the same connection, row and line table so that CommandeCltDB.lire can
                // complete the note.
                CommandeCltDB.lire(cnx, bon, rs, "ligne_bonlivraisonclt", "id_bonlivraisonclt", idBonLivraison);
            }
        } catch (SQLException e) {
            System.out.println("error BonLivraisonCltDB/GetBonLivraisonClt " + e.getMessage());
        }
        return bon;
    }

    /** Une page des bons qui répondent aux filtres, les plus récents d'abord ; dateLivraison yyyy-MM-dd ou "". */
    public ObservableList<BonLivraisonCltGestionList> SearchBonLivraisonCltGestion(int position, int nbrLigne, String idBL,
            String dateLivraison, String codeClt, String idFactureClt, String transporteur, String adresseLivraison) {
        ObservableList<BonLivraisonCltGestionList> liste = FXCollections.observableArrayList();
        // CONCAT_WS skips NULL parts, so a note without an hour shows only its date, and one
        // without a date shows only its hour. filtres must give the six patterns in the order of
        // RECHERCHE, followed by the offset and the row count for LIMIT.
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = prepare(cnx, "SELECT b.id_bonlivraisonclt, CONCAT_WS(' ', DATE_FORMAT(b.date_livraison,"
                        + " '%d/%m/%Y'), b.heure_livraison), b.adresse_livraison, b.codeclient, c.id_factureclt, b.transporteur" + RECHERCHE
                        + " ORDER BY b.id_bonlivraisonclt DESC LIMIT ?, ?", filtres(new String[]{idBL, dateLivraison, codeClt, idFactureClt,
                        transporteur, adresseLivraison}, position, nbrLigne))) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                liste.add(new BonLivraisonCltGestionList(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                        rs.getString(5), rs.getString(6)));
            }
        } catch (SQLException e) {
            System.out.println("error BonLivraisonCltDB/SearchBonLivraisonCltGestion " + e.getMessage());
        }
        return liste;
    }

    /** Le nombre des bons de SearchBonLivraisonCltGestion. */
    public Integer nbrSearchBonLivraisonCltGestion(String idBL, String dateLivraison, String codeClt, String idFactureClt,
            String transporteur, String adresseLivraison) {
        // Built from the same RECHERCHE and filters without the paging values, so the count covers
        // every page. RECHERCHE wraps nullable columns in IFNULL because LIKE on NULL never
        // matches and would drop those notes from every search.
        return entier("BonLivraisonCltDB/nbrSearchBonLivraisonCltGestion", "SELECT COUNT(*)" + RECHERCHE,
                filtres(new String[]{idBL, dateLivraison, codeClt, idFactureClt, transporteur, adresseLivraison}));
    }
}
