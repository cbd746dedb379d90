/*
 * Searches supplier receipt notes joined to their supplier and, when one exists, to their supplier
 * invoice. Both public methods append the same FILTRES clause and bind it through filtre, so for
 * the same filter values the count agrees with the rows that the paged search walks through. The
 * search then adds its two LIMIT values after the ten filter values.
 */
package Models.BonReceptionFrs;

import Models.ConnexionDB;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * La recherche des bons de réception : numéro, transporteur et numéro de facture commencent par la saisie,
 * date (yyyy-MM-dd), fournisseur (code) et local exacts ; une valeur vide ne filtre pas.
 */
public class BonReceptionGestionDB {

    /**
     * Each optional filter takes two placeholders: the first is compared with '' to switch the
     * filter off, the second carries the value. Placeholders 1 and 2 are the prefix filters and 3
     * to 10 are the four optional pairs. The LEFT JOIN keeps notes that have no invoice, and only
     * a non-empty facture filter drops them.
     */
    private static final String FILTRES = " FROM bonreceptionfrs BR JOIN fournisseur F ON F.id_fourisseur = BR.id_fournisseur"
            + " LEFT JOIN facturefrs FF ON FF.id_facturefrs = BR.id_facturefrs WHERE BR.numero LIKE ? AND BR.transporteur LIKE ?"
            + " AND (? = '' OR FF.numero LIKE ?) AND (? = '' OR DATE(BR.date_reception) = ?) AND (? = '' OR BR.id_fournisseur = ?)"
            + " AND (? = '' OR BR.local_reception = ?)";

    private void filtre(PreparedStatement ps, String numero, String transporteur, String facture, String dateReception,
            String idFournisseur, String localReception) throws SQLException {
        // Prefix match: numero "" becomes "%" and matches every number. A null argument is
        // concatenated as the text null.
        ps.setString(1, numero + "%");
        ps.setString(2, transporteur + "%");
        // Values for placeholders 3 to 10, in pairs. Facture "F1" gives "F1" and then "F1%", so
        // the test is skipped only for "" and otherwise matches F1, F10 or F1A.
        String[] exacts = {facture, facture + "%", dateReception, dateReception, idFournisseur, idFournisseur, localReception, localReception};
        for (int i = 0; i < exacts.length; i++) {
            ps.setString(i + 3, exacts[i]);
        }
    }

    /** Une page (nbrLigne bons à partir de position) des bons trouvés, des plus récents aux plus anciens. */
    public ObservableList<BonReceptionGestionList> SearchBonReceptionGestionFrs(Integer position, Integer nbrLigne, String numero,
            String transporteur, String facture, String dateReception, String idFournisseur, String localReception) {
        ObservableList<BonReceptionGestionList> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT BR.id_bonreception, BR.numero, F.nom,"
                        + " DATE_FORMAT(BR.date_reception, '%Y-%m-%d'), DATE_FORMAT(BR.date_reception, '%H:%i'), BR.local_reception,"
                        + " BR.transporteur, IFNULL(FF.numero, '')" + FILTRES
                        + " ORDER BY BR.date_reception DESC, BR.id_bonreception DESC LIMIT ?, ?")) {
            filtre(ps, numero, transporteur, facture, dateReception, idFournisseur, localReception);
            // LIMIT offset, count comes after the ten filter values. Position 20 and nbrLigne 10
            // return the 21st to 30th notes in date order.
            ps.setInt(11, position);
            ps.setInt(12, nbrLigne);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                liste.add(new BonReceptionGestionList(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                        rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8)));
            }
        } catch (SQLException e) {
            // On failure the list holds only the rows added before the error.
            System.out.println("error BonReceptionGestionDB/SearchBonReceptionGestionFrs " + e.getMessage());
        }
        return liste;
    }

    /** Le nombre des bons trouvés. */
    public Integer nbrBonReceptionGestionFrsGestion(String numero, String transporteur, String facture, String dateReception,
            String idFournisseur, String localReception) {
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = cnx.prepareStatement("SELECT COUNT(*)" + FILTRES)) {
            filtre(ps, numero, transporteur, facture, dateReception, idFournisseur, localReception);
            ResultSet rs = ps.executeQuery();
            // COUNT(*) yields exactly one row, so next() is not tested.
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            System.out.println("error BonReceptionGestionDB/nbrBonReceptionGestionFrsGestion " + e.getMessage());
        }
        return 0;
    }
}
