/*
 * Reads and writes the categorie table and opens a fresh connection from ConnexionDB for each
 * call, closing it through try-with-resources. Errors are printed and turned into an empty list or
 * false, so no SQLException reaches a caller. GetCategorie joins the product and stock tables to
 * total the stock of each category at one local.
 */
package Models.Categorie;

import Models.ConnexionDB;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CategorieDB {

    /** Les noms de toutes les catégories. */
    public ArrayList<String> getListCategorie() {
        ArrayList<String> categories = new ArrayList<>();
        // The ResultSet is not in the resource list; it is closed together with the Statement that
        // produced it.
        try (Connection cnx = ConnexionDB.getConnection(); Statement st = cnx.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT nom FROM categorie ORDER BY nom");
            while (rs.next()) {
                categories.add(rs.getString("nom"));
            }
        } catch (SQLException e) {
            System.out.println("error CategorieDB/getListCategorie " + e.getMessage());
        }
        return categories;
    }

    /** Vrai si une catégorie porte déjà ce nom. */
    public boolean verifyCategorie(String nom) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT 1 FROM categorie WHERE nom = ?")) {
            ps.setString(1, nom);
            // Any row means the name is taken; an SQL error also ends in false, which is the same
            // answer as a free name.
            return ps.executeQuery().next();
        } catch (SQLException e) {
            System.out.println("error CategorieDB/verifyCategorie " + e.getMessage());
        }
        return false;
    }

    public boolean addCategorie(Categorie categorie) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("INSERT INTO categorie (nom, unite_mesure) VALUES (?, ?)")) {
            ps.setString(1, categorie.getNomcategorie());
            ps.setInt(2, categorie.getUnitemesure());
            // A single-row insert reports 1; any other count, or an exception, gives false.
            return ps.executeUpdate() == 1;
        } catch (SQLException e) {
            System.out.println("error CategorieDB/addCategorie " + e.getMessage());
        }
        return false;
    }

    /** Les catégories dont le nom contient nomCategorie, avec la quantité en stock de leurs produits au local. */
    public ObservableList<CategorieListe> GetCategorie(String local, String nomCategorie) {
        ObservableList<CategorieListe> liste = FXCollections.observableArrayList();
        // The local test sits in the stock join rather than in the WHERE clause, so categories
        // with no products, or with no stock at that local, still appear, and COALESCE turns their
        // empty sum into 0.
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT c.nom, COALESCE(SUM(s.quantite), 0) FROM categorie c"
                        + " LEFT JOIN produit p ON p.categorie = c.nom"
                        + " LEFT JOIN stock s ON s.reference = p.reference AND s.local = ?"
                        + " WHERE c.nom LIKE ? GROUP BY c.nom ORDER BY c.nom")) {
            ps.setString(1, local);
            // An empty name gives "%%", which lists every category; the input is not trimmed.
            ps.setString(2, "%" + nomCategorie + "%");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // The summed quantity is read as text and kept as text in CategorieListe.
                liste.add(new CategorieListe(rs.getString(1), rs.getString(2)));
            }
        } catch (SQLException e) {
            System.out.println("error CategorieDB/GetCategorie " + e.getMessage());
        }
        return liste;
    }
}
