package Models.Produit;

import Controllers.Traitement.ParametreSystem;
import Models.ConnexionDB;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ProduitDB {

    /** Les colonnes écrites par addProduit et UpdateProduit, dans l'ordre de valeurs(). */
    private static final String COLONNES = "reference, codebarre, designation, categorie, marque, garantie,"
            + " prixachatht, tvaachat, prixachatttc, marge, prixventeht, tvavente, prixventettc,"
            + " poids, capacite, dimensions, vitesse, puissance, couleur, description";

    /** Le produit et son stock au local de ce poste ; la recherche filtre par « contient ». */
    private static final String RECHERCHE = " FROM produit p LEFT JOIN stock s ON s.reference = p.reference AND s.local = ?"
            + " WHERE p.reference LIKE ? AND p.categorie LIKE ? AND COALESCE(p.codebarre, '') LIKE ? AND p.designation LIKE ?"
            + " AND (? OR COALESCE(s.quantite, 0) > 0)";

    /**
     * Returns twenty values in COLONNES order. An empty or null barcode becomes null so it is
     * stored as SQL NULL, and each price, VAT and margin value passes through prix. garantie is
     * passed as an Integer, and setObject maps each value to its SQL type.
     */
    private Object[] valeurs(Produit p) {
        return new Object[]{p.getReference(), p.getCodebarre() == null || p.getCodebarre().isEmpty() ? null : p.getCodebarre(),
            p.getDesignation(), p.getCategorie(), p.getMarque(), p.getGarantie(),
            prix(p.getPrixachatht()), prix(p.getTvaachat()), prix(p.getPrixachatttc()), prix(p.getMarge()),
            prix(p.getPrixventeht()), prix(p.getTvavente()), prix(p.getPrixventettc()),
            p.getPoids(), p.getCapacite(), p.getDimensions(), p.getVitesse(), p.getPuissance(), p.getCouleur(), p.getDescription()};
    }

    /** Les montants tapés avec une virgule s'enregistrent avec un point. */
    private String prix(String montant) {
        // Trims, then replaces every comma with a point, so " 1250,50" becomes "1250.50". A null
        // amount throws NullPointerException, which the SQLException handlers do not catch.
        return montant.trim().replace(',', '.');
    }

    /**
     * Reads by column name, so the query must return every produit column plus one named quantite.
     * Callers alias COALESCE(s.quantite, 0) to that name, so a product with no stock row gets "0",
     * and a NULL garantie becomes 0 through setGarantieString.
     */
    private Produit lire(ResultSet rs) throws SQLException {
        Produit p = new Produit();
        p.setReference(rs.getString("reference"));
        p.setCodebarre(rs.getString("codebarre"));
        p.setDesignation(rs.getString("designation"));
        p.setCategorie(rs.getString("categorie"));
        p.setMarque(rs.getString("marque"));
        p.setGarantieString(rs.getString("garantie"));
        p.setPrixachatht(rs.getString("prixachatht"));
        p.setTvaachat(rs.getString("tvaachat"));
        p.setPrixachatttc(rs.getString("prixachatttc"));
        p.setMarge(rs.getString("marge"));
        p.setPrixventeht(rs.getString("prixventeht"));
        p.setTvavente(rs.getString("tvavente"));
        p.setPrixventettc(rs.getString("prixventettc"));
        p.setPoids(rs.getString("poids"));
        p.setCapacite(rs.getString("capacite"));
        p.setDimensions(rs.getString("dimensions"));
        p.setVitesse(rs.getString("vitesse"));
        p.setPuissance(rs.getString("puissance"));
        p.setCouleur(rs.getString("couleur"));
        p.setDescription(rs.getString("description"));
        p.setQuantite(rs.getString("quantite"));
        return p;
    }

    /** Le produit de cette référence ; un produit vide (getReference() null) s'il n'existe pas. */
    public Produit getProduit(String reference) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT p.*, COALESCE(s.quantite, 0) quantite FROM produit p"
                        + " LEFT JOIN stock s ON s.reference = p.reference AND s.local = ? WHERE p.reference = ?")) {
            // The local is bound in the join condition rather than the WHERE clause, so the LEFT
            // JOIN still returns the product when it has no stock at this local.
            ps.setString(1, ParametreSystem.NomLocalPC);
            ps.setString(2, reference);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return lire(rs);
            }
        } catch (SQLException e) {
            System.out.println("error ProduitDB/getProduit " + e.getMessage());
        }
        // An empty Produit is the not-found result, and also the result after an SQLException.
        return new Produit();
    }

    /** Les paramètres de RECHERCHE ; tous vrai : aussi les produits dont le stock est nul ou négatif. */
    private void filtre(PreparedStatement ps, boolean tous, String reference, String categorie, String codebarre,
            String designation) throws SQLException {
        // Placeholder 1 is the local of the join, and 2 to 5 wrap the typed values as %value% for
        // contains-matching. 6 is tous: true passes every row, while false keeps only a positive
        // stock, hiding a product with quantity 0 or no stock row. Barcodes are COALESCEd to '' so
        // products without one still match an empty filter.
        ps.setString(1, ParametreSystem.NomLocalPC);
        ps.setString(2, "%" + reference + "%");
        ps.setString(3, "%" + categorie + "%");
        ps.setString(4, "%" + codebarre + "%");
        ps.setString(5, "%" + designation + "%");
        ps.setBoolean(6, tous);
    }

    /** Une page (nbrligne produits à partir de position) des produits trouvés, avec leur stock. */
    public ObservableList<Produit> SearchProduit(int position, int nbrligne, boolean tous, String reference, String categorie,
            String codebarre, String designation) {
        ObservableList<Produit> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT p.*, COALESCE(s.quantite, 0) quantite" + RECHERCHE
                        + " ORDER BY p.reference LIMIT ?, ?")) {
            filtre(ps, tous, reference, categorie, codebarre, designation);
            // The offset and count are bound after the six filter values, so position 40 and
            // nbrligne 20 return products 41 to 60 in reference order.
            ps.setInt(7, position);
            ps.setInt(8, nbrligne);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                liste.add(lire(rs));
            }
        } catch (SQLException e) {
            System.out.println("error ProduitDB/SearchProduit " + e.getMessage());
        }
        return liste;
    }

    /**
     * Counts the rows that SearchProduit pages through, using the same RECHERCHE text and filtre
     * binding without ORDER BY or LIMIT. The result is 0 on error.
     */
    public int nbrSearchProduit(boolean tous, String reference, String categorie, String codebarre, String designation) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT COUNT(*)" + RECHERCHE)) {
            filtre(ps, tous, reference, categorie, codebarre, designation);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            System.out.println("error ProduitDB/nbrSearchProduit " + e.getMessage());
        }
        return 0;
    }

    /**
     * Builds twenty placeholders, "?, " repeated nineteen times then "?", to match the twenty
     * COLONNES names and valeurs() entries, so these three must change together. The result is
     * true only when one row is inserted, and any SQLException gives false after printing.
     */
    public boolean addProduit(Produit produit) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("INSERT INTO produit (" + COLONNES + ") VALUES ("
                        + "?, ".repeat(19) + "?)")) {
            Object[] v = valeurs(produit);
            for (int i = 0; i < v.length; i++) {
                ps.setObject(i + 1, v[i]);
            }
            return ps.executeUpdate() == 1;
        } catch (SQLException e) {
            System.out.println("error ProduitDB/addProduit " + e.getMessage());
        }
        return false;
    }

    /** Met à jour le produit de référence ancienneReference (la référence peut changer) ; rend le nombre de lignes changées. */
    public int UpdateProduit(Produit produit, String ancienneReference) {
        // COLONNES.replace turns each comma into " = ?," and the last column gets " = ?", giving
        // "reference = ?, codebarre = ?, ..., description = ?". The old reference sits in the
        // WHERE clause, so the reference itself can be rewritten. The result is the affected row
        // count, 0 when ancienneReference matches nothing or on error.
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("UPDATE produit SET " + COLONNES.replace(",", " = ?,")
                        + " = ? WHERE reference = ?")) {
            Object[] v = valeurs(produit);
            for (int i = 0; i < v.length; i++) {
                ps.setObject(i + 1, v[i]);
            }
            // v.length is 20, so the WHERE placeholder is the 21st.
            ps.setString(v.length + 1, ancienneReference);
            return ps.executeUpdate();
        } catch (SQLException e) {
            System.out.println("error ProduitDB/UpdateProduit " + e.getMessage());
        }
        return 0;
    }

    /**
     * True when a product already has this reference.
     */
    public boolean verifyReferenceProduit(String reference) {
        return existe("reference", reference);
    }

    public boolean verifyCodeBarreProduit(String codebarre) {
        return existe("codebarre", codebarre);
    }

    /**
     * The column name is joined into the SQL text and the value is bound; the two callers pass the
     * literal names reference and codebarre. The result is true when the query returns at least
     * one row, and false also after an SQLException.
     */
    private boolean existe(String colonne, String valeur) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT 1 FROM produit WHERE " + colonne + " = ?")) {
            ps.setString(1, valeur);
            return ps.executeQuery().next();
        } catch (SQLException e) {
            System.out.println("error ProduitDB/verify " + colonne + " " + e.getMessage());
        }
        return false;
    }
}
