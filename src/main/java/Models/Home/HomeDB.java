/*
 * Computes the dashboard figures from the client invoice, client and cheque tables and returns
 * them as JavaFX chart data or a map. Each method opens its own connection, prints any
 * SQLException and still returns what it built. That is a twelve-point series padded with zeros, a
 * pie list, or a map that may lack keys.
 */
package Models.Home;

import Models.ConnexionDB;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;

/**
 * Les chiffres du tableau de bord.
 */
public class HomeDB {

    /**
     * The labels are indexed 0 to 11 and matched to MONTH() results minus one.
     */
    private static final String[] MOIS = {"Jan", "Fév", "Mar", "Avr", "Mai", "Juin", "Juil", "Août", "Sep", "Oct", "Nov", "Déc"};

    /** Le chiffre d'affaires (net a payer des factures clients) de chaque mois de l'annee en cours. */
    public XYChart.Series HomeChiffreAffaireByMois() {
        XYChart.Series series = new XYChart.Series();
        // GROUP BY returns no row for a month without invoices, so the array starts at zero and
        // every month still gets a point. Sales only in March and May, for example, leave 0 for
        // the ten other months. The year is the database's CURDATE() year.
        double[] total = new double[12];
        try (Connection cnx = ConnexionDB.getConnection(); Statement st = cnx.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT MONTH(date_facture), SUM(net_a_payer) FROM factureclt"
                    + " WHERE YEAR(date_facture) = YEAR(CURDATE()) GROUP BY MONTH(date_facture)");
            while (rs.next()) {
                // MONTH() returns 1 to 12, hence the minus one to index the array.
                total[rs.getInt(1) - 1] = rs.getDouble(2);
            }
        } catch (SQLException e) {
            System.out.println("error HomeDB/HomeChiffreAffaireByMois " + e.getMessage());
        }
        for (int i = 0; i < 12; i++) {
            series.getData().add(new XYChart.Data(MOIS[i], total[i]));
        }
        return series;
    }

    /** Le nombre de factures clients de l'annee, comptant et facilite. */
    public ObservableList<PieChart.Data> HomeVente(String year) {
        ObservableList<PieChart.Data> data = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT type_reglement, COUNT(*) FROM factureclt"
                        + " WHERE YEAR(date_facture) = ? GROUP BY type_reglement ORDER BY type_reglement")) {
            ps.setString(1, year);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // A type_reglement of 0 is labelled Comptant and any other value Facilité, and
                // each slice is valued by its invoice count. The year parameter is bound as a
                // string against YEAR(date_facture).
                data.add(new PieChart.Data(rs.getInt(1) == 0 ? "Comptant" : "Facilité", rs.getInt(2)));
            }
        } catch (SQLException e) {
            System.out.println("error HomeDB/HomeVente " + e.getMessage());
        }
        return data;
    }

    /** Les nombres de clients (personnes et entreprises), de factures clients et de cheques clients. */
    public Map HomeNbr() {
        Map<String, Integer> map = new HashMap<>();
        try (Connection cnx = ConnexionDB.getConnection(); Statement st = cnx.createStatement()) {
            // One query returns a single row of three subquery counts, and the clients figure sums
            // both client tables. The keys are client, factureclt and cheque, and after an error
            // any key not yet put is missing from the map.
            ResultSet rs = st.executeQuery("SELECT (SELECT COUNT(*) FROM client) + (SELECT COUNT(*) FROM cliententreprise),"
                    + " (SELECT COUNT(*) FROM factureclt),"
                    + " (SELECT COUNT(*) FROM chequeclt)");
            rs.next();
            map.put("client", rs.getInt(1));
            map.put("factureclt", rs.getInt(2));
            map.put("cheque", rs.getInt(3));
        } catch (SQLException e) {
            System.out.println("error HomeDB/HomeNbr " + e.getMessage());
        }
        return map;
    }
}
