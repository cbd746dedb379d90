/*
 * Reads and writes suppliers in the fournisseur table and drives the contact writes. Creating a
 * supplier runs one transaction: it inserts the row, takes the generated key and inserts the
 * contacts under it through FournisseurContactDB.inserer. Reading loads the row through lire and
 * its contacts in id_contact order. The paged search and its count share the FILTRES text and the
 * filtres binder, so the page and the total apply the same conditions. Each method that opens a
 * connection catches SQLException, prints it and returns what it has: the given or empty supplier,
 * the list built so far, false, or 0.
 */
package Models.Fournisseur;

import Models.ConnexionDB;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FournisseurDB {

    /** Les filtres de la recherche : code exact s'il est saisi, les autres champs contiennent la saisie. */
    private static final String FILTRES = " FROM fournisseur WHERE (? = '' OR id_fourisseur = ?) AND nom LIKE ?"
            + " AND adresse LIKE ? AND CONCAT(tele1, ' ', tele2) LIKE ? AND fax LIKE ? AND mail LIKE ?";

    /** Enregistre le fournisseur et ses contacts ; le fournisseur rendu porte son code, null en cas d'echec. */
    public Fournisseur SetFournisseurDB(Fournisseur fournisseur) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("INSERT INTO fournisseur (nom, specialite, formes, tele1, tele2,"
                        + " fax, mail, site_web, adresse) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
            // With auto-commit off, the supplier insert and the contact batch form one unit, and
            // nothing is committed until cnx.commit() runs after the contacts.
            cnx.setAutoCommit(false);
            champs(ps, fournisseur);
            ps.executeUpdate();
            // The generated key of the insert is the new id_fourisseur, read as a string after
            // rs.next() moves to its row. The contacts are then inserted under that code on the
            // same connection.
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            String code = rs.getString(1);
            FournisseurContactDB.inserer(cnx, fournisseur.getContactFrs(), code);
            cnx.commit();
            // The code is set only after commit, so a new supplier whose save threw an
            // SQLException comes back with its code still null.
            fournisseur.setCode(code);
        } catch (SQLException e) {
            System.out.println("error FournisseurDB/SetFournisseurDB " + e.getMessage());
        }
        return fournisseur;
    }

    /** Le fournisseur de code donne et ses contacts. */
    public Fournisseur GetFournisseurDB(String code) {
        // The supplier and its contact list are created before any query. An unknown code or an
        // SQLException therefore still returns a Fournisseur with null fields and an empty,
        // non-null contact list.
        Fournisseur fournisseur = new Fournisseur();
        ObservableList<FournisseurContactList> contacts = FXCollections.observableArrayList();
        fournisseur.setContactFrs(contacts);
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT * FROM fournisseur WHERE id_fourisseur = ?");
                PreparedStatement psContact = cnx.prepareStatement("SELECT * FROM fournisseur_contact WHERE id_fourisseur = ? ORDER BY id_contact")) {
            ps.setString(1, code);
            ResultSet rs = ps.executeQuery();
            // Only the first matching row is read. The contacts are queried whether or not the
            // supplier row was found.
            if (rs.next()) {
                lire(rs, fournisseur);
            }
            psContact.setString(1, code);
            rs = psContact.executeQuery();
            while (rs.next()) {
                // Each contact keeps id_contact as its code, which is the value
                // UpdListFournisseurContact binds to find the row.
                contacts.add(new FournisseurContactList(rs.getString("id_contact"), rs.getString("nom"), rs.getString("prenom"),
                        rs.getString("tele1"), rs.getString("tele2"), rs.getString("mail")));
            }
        } catch (SQLException e) {
            System.out.println("error FournisseurDB/GetFournisseurDB " + e.getMessage());
        }
        return fournisseur;
    }

    /** Remplit le fournisseur des colonnes de la table fournisseur de la ligne courante de rs. */
    public static void lire(ResultSet rs, Fournisseur fournisseur) throws SQLException {
        // Reads by column name, so the current row must contain all ten columns. The method does
        // not advance rs; the caller positions it with next().
        fournisseur.setCode(rs.getString("id_fourisseur"));
        fournisseur.setNom(rs.getString("nom"));
        fournisseur.setSpecialite(rs.getString("specialite"));
        fournisseur.setFormes(rs.getString("formes"));
        fournisseur.setTele1(rs.getString("tele1"));
        fournisseur.setTele2(rs.getString("tele2"));
        fournisseur.setFax(rs.getString("fax"));
        fournisseur.setMail(rs.getString("mail"));
        fournisseur.setSiteWeb(rs.getString("site_web"));
        fournisseur.setAdresse(rs.getString("adresse"));
    }

    /** Modifie la fiche du fournisseur (sans ses contacts). */
    public boolean UpdFournisseurDB(Fournisseur fournisseur) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("UPDATE fournisseur SET nom = ?, specialite = ?, formes = ?, tele1 = ?,"
                        + " tele2 = ?, fax = ?, mail = ?, site_web = ?, adresse = ? WHERE id_fourisseur = ?")) {
            // champs fills placeholders 1 to 9 in SET order and the key goes to the tenth; the
            // contacts are not touched. The result is true only when executeUpdate reports exactly
            // one row.
            champs(ps, fournisseur);
            ps.setString(10, fournisseur.getCode());
            return ps.executeUpdate() == 1;
        } catch (SQLException e) {
            System.out.println("error FournisseurDB/UpdFournisseurDB " + e.getMessage());
        }
        return false;
    }

    /** Une page (position, nbrligne) des fournisseurs qui repondent aux filtres ; un filtre vide ne filtre pas. */
    public ObservableList<FournisseurGestionList> SearchFournisseurGestion(int position, int nbrligne, String code, String nom,
            String adresse, String tele, String fax, String mail) {
        ObservableList<FournisseurGestionList> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT *" + FILTRES + " ORDER BY id_fourisseur LIMIT ?, ?")) {
            filtres(ps, code, nom, adresse, tele, fax, mail);
            ps.setInt(8, position);
            ps.setInt(9, nbrligne);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Only the seven columns shown in the search table are copied; specialite, formes
                // and site_web are not read.
                liste.add(new FournisseurGestionList(rs.getString("id_fourisseur"), rs.getString("nom"), rs.getString("tele1"),
                        rs.getString("tele2"), rs.getString("fax"), rs.getString("mail"), rs.getString("adresse")));
            }
        } catch (SQLException e) {
            System.out.println("error FournisseurDB/SearchFournisseurGestion " + e.getMessage());
        }
        return liste;
    }

    /** Le nombre de fournisseurs qui repondent aux filtres de SearchFournisseurGestion. */
    public int nbrFournisseurGestion(String code, String nom, String adresse, String tele, String fax, String mail) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT COUNT(*)" + FILTRES)) {
            filtres(ps, code, nom, adresse, tele, fax, mail);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            }
        } catch (SQLException e) {
            System.out.println("error FournisseurDB/nbrFournisseurGestion " + e.getMessage());
        }
        return 0;
    }

    /** La valeur de l'expression SQL donnee pour chaque fournisseur, ex. CONCAT(`id_fourisseur`,' - ',`nom`). */
    public ArrayList<String> getAllFournisseur(String expression) {
        // The expression is concatenated into the SELECT text, so it must be a valid select-list
        // expression over fournisseur. Only column 1 of each row is kept, in id_fourisseur order.
        ArrayList<String> liste = new ArrayList<>();
        try (Connection cnx = ConnexionDB.getConnection(); Statement st = cnx.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT " + expression + " FROM fournisseur ORDER BY id_fourisseur");
            while (rs.next()) {
                liste.add(rs.getString(1));
            }
        } catch (SQLException e) {
            System.out.println("error FournisseurDB/getAllFournisseur " + e.getMessage());
        }
        return liste;
    }

    /**
     * Binds nom through adresse to placeholders 1 to 9, in the column order of both the INSERT in
     * SetFournisseurDB and the UPDATE in UpdFournisseurDB. Reordering either SQL column list means
     * reordering these bindings.
     */
    private void champs(PreparedStatement ps, Fournisseur fournisseur) throws SQLException {
        ps.setString(1, fournisseur.getNom());
        ps.setString(2, fournisseur.getSpecialite());
        ps.setString(3, fournisseur.getFormes());
        ps.setString(4, fournisseur.getTele1());
        ps.setString(5, fournisseur.getTele2());
        ps.setString(6, fournisseur.getFax());
        ps.setString(7, fournisseur.getMail());
        ps.setString(8, fournisseur.getSiteWeb());
        ps.setString(9, fournisseur.getAdresse());
    }

    /**
     * Binds code unchanged to placeholders 1 and 2, and wraps the five other values as %value% in
     * placeholders 3 to 7, so nom "ali" becomes "%ali%". A null value becomes "%null%" through
     * string concatenation, and a typed % or _ acts as a LIKE wildcard.
     */
    private void filtres(PreparedStatement ps, String code, String nom, String adresse, String tele, String fax, String mail)
            throws SQLException {
        ps.setString(1, code);
        ps.setString(2, code);
        String[] valeurs = {nom, adresse, tele, fax, mail};
        for (int i = 0; i < valeurs.length; i++) {
            ps.setString(i + 3, "%" + valeurs[i] + "%");
        }
    }
}
