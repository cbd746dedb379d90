package Models.Stock;

import Controllers.Traitement.ParametreSystem;
import Models.ConnexionDB;
import Models.Produit.ListeProduit;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Le stock de chaque produit dans chaque local (table stock) et l'historique de ses mouvements
 * (table mouvement_stock). Tout changement du stock passe par mouvement(), qui note le mouvement.
 */
public class StockDB {

    /** Les noms de tous les locaux. */
    public ArrayList<String> getAllListLocal() {
        return locaux("");
    }

    /** Les autres locaux que celui de ce poste : la source d'un bon d'entrée, la destination d'un bon de sortie. */
    public ArrayList<String> getListLocal() {
        return locaux(ParametreSystem.NomLocalPC);
    }

    private ArrayList<String> locaux(String sauf) {
        ArrayList<String> locaux = new ArrayList<>();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT nom FROM local WHERE nom <> ? ORDER BY nom")) {
            ps.setString(1, sauf);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                locaux.add(rs.getString("nom"));
            }
        } catch (SQLException e) {
            System.out.println("error StockDB/locaux " + e.getMessage());
        }
        return locaux;
    }

    /**
     * Change de quantite (positive : entrée, négative : sortie) le stock du produit au local et note le mouvement,
     * dont la pièce est code (de ce type) et la date date ; dans la transaction de cnx.
     */
    public static void mouvement(Connection cnx, String reference, String local, int quantite, String code, String type,
            Date date) throws SQLException {
        try (PreparedStatement stock = cnx.prepareStatement("INSERT INTO stock (reference, local, quantite) VALUES (?, ?, ?)"
                + " ON DUPLICATE KEY UPDATE quantite = quantite + VALUES(quantite)");
                PreparedStatement mvt = cnx.prepareStatement("INSERT INTO mouvement_stock"
                        + " (reference, local, code, type, mouvement, quantite, date_mouvement) VALUES (?, ?, ?, ?, ?, ?, TIMESTAMP(?, CURTIME()))")) {
            stock.setString(1, reference);
            stock.setString(2, local);
            stock.setInt(3, quantite);
            stock.executeUpdate();
            mvt.setString(1, reference);
            mvt.setString(2, local);
            mvt.setString(3, code);
            mvt.setString(4, type);
            mvt.setString(5, quantite < 0 ? "Sortie" : "Entrée");
            mvt.setInt(6, Math.abs(quantite));
            mvt.setDate(7, date);
            mvt.executeUpdate();
        }
    }

    /**
     * Les produits en stock (quantité non nulle) au local, de la catégorie (vide : toutes) et dont la référence
     * et la désignation contiennent celles données ; chaque ligne porte sa quantité en stock.
     */
    public ObservableList<ListeProduit> getProduitInStock(String local, String categorie, String reference, String designation) {
        ObservableList<ListeProduit> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT p.reference, p.designation, s.quantite FROM stock s"
                        + " JOIN produit p ON p.reference = s.reference WHERE s.local = ? AND s.quantite <> 0"
                        + " AND (? = '' OR p.categorie = ?) AND p.reference LIKE ? AND p.designation LIKE ? ORDER BY p.reference")) {
            ps.setString(1, local);
            ps.setString(2, categorie);
            ps.setString(3, categorie);
            ps.setString(4, "%" + reference + "%");
            ps.setString(5, "%" + designation + "%");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                liste.add(new ListeProduit(rs.getString(1), rs.getString(2), rs.getString(3), "", "", "", "", ""));
            }
        } catch (SQLException e) {
            System.out.println("error StockDB/getProduitInStock " + e.getMessage());
        }
        return liste;
    }

    private static final String MOUVEMENTS = " FROM mouvement_stock WHERE local = ? AND reference = ? AND (? = '' OR date_mouvement >= ?)";

    private void filtre(PreparedStatement ps, String local, String reference, String dateDebut) throws SQLException {
        ps.setString(1, local);
        ps.setString(2, reference);
        ps.setString(3, dateDebut);
        ps.setString(4, dateDebut);
    }

    /**
     * Les mouvements du produit au local depuis dateDebut (yyyy-MM-dd, vide : tous), les plus récents d'abord ;
     * une page de nbrligne à partir de position, ou tous si position est null.
     */
    public ObservableList<ListeMouvement> getDataStockDetail(String local, String reference, String dateDebut, Integer position,
            Integer nbrligne) {
        ObservableList<ListeMouvement> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT code, type, mouvement, quantite,"
                        + " DATE_FORMAT(date_mouvement, '%d/%m/%Y %H:%i')" + MOUVEMENTS + " ORDER BY date_mouvement DESC, idmouvement DESC"
                        + (position == null ? "" : " LIMIT " + position + ", " + nbrligne))) {
            filtre(ps, local, reference, dateDebut);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                liste.add(new ListeMouvement(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)));
            }
        } catch (SQLException e) {
            System.out.println("error StockDB/getDataStockDetail " + e.getMessage());
        }
        return liste;
    }

    /** Le nombre des mouvements de getDataStockDetail. */
    public String getNbrStockDetail(String local, String reference, String dateDebut) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT COUNT(*)" + MOUVEMENTS)) {
            filtre(ps, local, reference, dateDebut);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getString(1);
        } catch (SQLException e) {
            System.out.println("error StockDB/getNbrStockDetail " + e.getMessage());
        }
        return "0";
    }

    /** Retire les lignes de stock tombées à zéro ; leurs mouvements restent. */
    public void DeleteProdStock() {
        try (Connection cnx = ConnexionDB.getConnection(); Statement st = cnx.createStatement()) {
            st.executeUpdate("DELETE FROM stock WHERE quantite = 0");
        } catch (SQLException e) {
            System.out.println("error StockDB/DeleteProdStock " + e.getMessage());
        }
    }
}
