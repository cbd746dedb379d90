/*
 * Writes supplier contacts to the fournisseur_contact table: it updates one contact by its id, or
 * inserts a list under a supplier code. inserer takes the caller's connection, so
 * FournisseurDB.SetFournisseurDB can add the contacts inside its own transaction.
 * SetListFournisseurContact opens a connection for the batch by itself.
 */
package Models.Fournisseur;

import Models.ConnexionDB;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public class FournisseurContactDB {

    /** Modifie le contact de code donne. */
    public boolean UpdListFournisseurContact(String code, String nom, String prenom, String tele1, String tele2, String mail) {
        // The code parameter is bound to id_contact, the sixth placeholder. The result is true
        // only when exactly one row changed, so an unknown id or a logged SQLException gives
        // false.
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("UPDATE fournisseur_contact SET nom = ?, prenom = ?, tele1 = ?,"
                        + " tele2 = ?, mail = ? WHERE id_contact = ?")) {
            ps.setString(1, nom);
            ps.setString(2, prenom);
            ps.setString(3, tele1);
            ps.setString(4, tele2);
            ps.setString(5, mail);
            ps.setString(6, code);
            return ps.executeUpdate() == 1;
        } catch (SQLException e) {
            System.out.println("error FournisseurContactDB/UpdListFournisseurContact " + e.getMessage());
        }
        return false;
    }

    /** Ajoute les contacts au fournisseur de code donne. */
    public boolean SetListFournisseurContact(List<FournisseurContactList> contacts, String codeFournisseur) {
        // Returns true as soon as inserer returns without an SQLException, whether or not the list
        // held any contact.
        try (Connection cnx = ConnexionDB.getConnection()) {
            inserer(cnx, contacts, codeFournisseur);
            return true;
        } catch (SQLException e) {
            System.out.println("error FournisseurContactDB/SetListFournisseurContact " + e.getMessage());
        }
        return false;
    }

    /** Insere les contacts du fournisseur sur la connexion donnee (celle de l'ajout du fournisseur, ou une seule pour la liste). */
    static void inserer(Connection cnx, List<FournisseurContactList> contacts, String codeFournisseur) throws SQLException {
        try (PreparedStatement ps = cnx.prepareStatement("INSERT INTO fournisseur_contact (id_fourisseur, nom, prenom, tele1,"
                + " tele2, mail) VALUES (?, ?, ?, ?, ?, ?)")) {
            // Each contact reuses the one statement: its parameters are rebound and queued with
            // addBatch, and executeBatch sends all rows together. The contact's own code is not in
            // the column list.
            for (FournisseurContactList contact : contacts) {
                ps.setString(1, codeFournisseur);
                ps.setString(2, contact.getNom());
                ps.setString(3, contact.getPrenom());
                ps.setString(4, contact.getTele1());
                ps.setString(5, contact.getTele2());
                ps.setString(6, contact.getMail());
                ps.addBatch();
            }
            ps.executeBatch();
        }
    }
}
