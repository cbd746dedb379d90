package Models.Stock;

import Models.ConnexionDB;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class StockDB {

    /** Les noms de tous les locaux. */
    public ArrayList<String> getAllListLocal() {
        ArrayList<String> locaux = new ArrayList<>();
        try (Connection cnx = ConnexionDB.getConnection(); Statement st = cnx.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT nom FROM local ORDER BY nom");
            while (rs.next()) {
                locaux.add(rs.getString("nom"));
            }
        } catch (SQLException e) {
            System.out.println("error StockDB/getAllListLocal " + e.getMessage());
        }
        return locaux;
    }
}
