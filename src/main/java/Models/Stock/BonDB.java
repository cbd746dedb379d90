package Models.Stock;

import Controllers.Stock.ListProduitBon;
import Controllers.Stock.ListProduitRech;
import Models.ConnexionDB;
import Models.Produit.Produit;
import Models.Produit.ProduitDB;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Ce qu'ont en commun BondeEntrerDB et BondeSortieDB : la table du bon (ses lignes sont dans ligne_ + table),
 * la recherche des produits, l'enregistrement d'un bon avec ses mouvements de stock, et sa lecture.
 */
abstract class BonDB {

    /**
     * table goes into the SQL text as it is, and the bon's lines live in "ligne_" + table. type is
     * the label written with every stock movement.
     */
    private final String table, type;

    BonDB(String table, String type) {
        this.table = table;
        this.type = type;
    }

    /** Les produits trouvés avec leur stock au local de ce poste ; tous : aussi ceux dont le stock est nul ou négatif. */
    ObservableList<ListProduitRech> rechercher(String reference, String designation, String codebarre, String categorie,
            boolean tous) {
        ObservableList<ListProduitRech> liste = FXCollections.observableArrayList();
        for (Produit p : new ProduitDB().SearchProduit(0, Integer.MAX_VALUE, tous, reference, categorie, codebarre, designation)) {
            liste.add(new ListProduitRech(p.getReference(), p.getDesignation(), p.getMarque(), p.getCategorie(),
                    p.getPrixventettc(), p.getTvavente(), p.getQuantite()));
        }
        return liste;
    }

    /**
     * Enregistre le bon (sans code : la base le donne) et ses lignes, et change de sens x quantité le stock
     * de chaque produit au local, en notant les mouvements ; tout ou rien. Rend le code du bon, null en cas d'échec.
     */
    String ajouter(Bon bon, ObservableList<ListProduitBon> liste, String local, int sens) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("INSERT INTO " + table + " (id, local_emetteur, local_recepteur,"
                        + " transporteur, date_bon, heure) VALUES (?, ?, ?, ?, ?, CURTIME())", Statement.RETURN_GENERATED_KEYS);
                PreparedStatement ligne = cnx.prepareStatement("INSERT INTO ligne_" + table
                        + " (id_bon, reference, quantite) VALUES (?, ?, ?)")) {
            // With autocommit off, the bon, its lines and every stock movement are committed
            // together or not at all.
            cnx.setAutoCommit(false);
            try {
            ps.setString(1, bon.getId());
            ps.setString(2, bon.getLocal_emetteur());
            ps.setString(3, bon.getLocal_recepteur());
            ps.setString(4, bon.getTransporteur());
            ps.setDate(5, bon.getDate());
            ps.executeUpdate();
            String id = bon.getId();
            // An id given by the caller is kept as the code. Only a null id makes the generated
            // key be read back.
            if (id == null) {
                ResultSet rs = ps.getGeneratedKeys();
                rs.next();
                id = rs.getString(1);
            }
            for (ListProduitBon produit : liste) {
                // The quantity is text. If it is not a number, NumberFormatException rolls back
                // the whole bon, and the method returns null.
                int quantite = Integer.parseInt(produit.getQuantite());
                ligne.setString(1, id);
                ligne.setString(2, produit.getReference());
                ligne.setInt(3, quantite);
                ligne.executeUpdate();
                // This runs on the same connection, so it is part of the transaction. For example,
                // sens -1 with quantite 3 takes 3 out of local.
                StockDB.mouvement(cnx, produit.getReference(), local, sens * quantite, id, type, bon.getDate());
            }
            cnx.commit();
            return id;
            } catch (SQLException | NumberFormatException e) {
                cnx.rollback();
                throw e;
            }
        } catch (SQLException | NumberFormatException e) {
            System.out.println("error " + getClass().getSimpleName() + "/ajouter " + e.getMessage());
        }
        return null;
    }

    /** Remplit bon avec le bon de ce code et ses produits. */
    <B extends Bon> B lire(B bon, String id) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT * FROM " + table + " WHERE id = ?");
                PreparedStatement lignes = cnx.prepareStatement("SELECT l.reference, p.designation, p.marque, p.categorie,"
                        + " p.prixventettc, l.quantite, p.tvavente FROM ligne_" + table + " l JOIN produit p ON p.reference = l.reference"
                        + " WHERE l.id_bon = ? ORDER BY l.idligne")) {
            ps.setString(1, id);
            ResultSet rs = ps.executeQuery();
            // For an unknown id, the bon keeps its fields and gets an empty product list.
            if (rs.next()) {
                bon.setId(rs.getString("id"));
                bon.setLocal_emetteur(rs.getString("local_emetteur"));
                bon.setLocal_recepteur(rs.getString("local_recepteur"));
                bon.setTransporteur(rs.getString("transporteur"));
                bon.setDate(rs.getDate("date_bon"));
                bon.setHeur(rs.getTime("heure"));
            }
            ObservableList<ListProduitBon> liste = FXCollections.observableArrayList();
            lignes.setString(1, id);
            rs = lignes.executeQuery();
            while (rs.next()) {
                // The arguments follow the SELECT order, with quantity sixth and VAT seventh.
                liste.add(new ListProduitBon(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                        rs.getString(5), rs.getString(6), rs.getString(7)));
            }
            bon.setListe_prod(liste);
        } catch (SQLException e) {
            System.out.println("error " + getClass().getSimpleName() + "/lire " + e.getMessage());
        }
        return bon;
    }
}
