/*
 * Loads one profile row by id into a Profile, over a connection that is opened and closed on each
 * call.
 */
package Models.User;

import Models.ConnexionDB;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProfileDB {

    /** Le profil d'identifiant idProfile, ou un profil vide s'il n'existe pas. */
    public Profile getpro(int idProfile) {
        // Created before the query, so a missing row or an SQL error still returns an object, with
        // id 0 and empty fields, rather than null.
        Profile profile = new Profile();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT * FROM profile WHERE idprofile = ?")) {
            ps.setInt(1, idProfile);
            ResultSet rs = ps.executeQuery();
            // Only the first matching row is read. Columns are mapped by name, so renaming them in
            // the table breaks this mapping.
            if (rs.next()) {
                profile.setIdprofile(rs.getInt("idprofile"));
                profile.setNom(rs.getString("nom"));
                profile.setPrenom(rs.getString("prenom"));
                profile.setLocal(rs.getString("local"));
                profile.setStockNegatif(rs.getBoolean("stock_negatif"));
            }
        } catch (SQLException e) {
            // A failure is only printed and yields the same empty profile as a missing id.
            System.out.println("error ProfileDB/getpro " + e.getMessage());
        }
        return profile;
    }
}
