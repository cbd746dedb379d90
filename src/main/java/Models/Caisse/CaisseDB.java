package Models.Caisse;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Models.ConnexionDB;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Les journaux de caisse du local de ce poste, sur une période (dates yyyy-MM-dd comprises).
 * Entrées : les paiements clients en espèces (caisseclt), par chèque (chequeclt) et par carte (cartebancaireclt)
 * dont type_mouvement va de 0 à 5. Sorties : les frais, les règlements fournisseur (reglementfrs) et les
 * paiements clients de type_mouvement 6 (avoirs des ventes sans facture, rendus au client).
 */
public class CaisseDB {

    /** Les types des paiements clients, par type_mouvement. */
    private static final String[] TYPES = {"Vente comptant", "Avance vente facilité", "Avance commande", "Paiement traite",
        "Versement chèque", "Vente sans facture"};
    /** Les modes de paiement, par code. */
    private static final String[] MODES = {"Espèce", "Chèque", "Carte Bancaire", "Traite"};
    /**
     * Tous les paiements clients : id, type_mouvement, mode (0 espèce, 1 chèque, 2 carte), d (date), montant, local,
     * et leur détail a, b (espèces : nom et prénom de l'utilisateur qui a encaissé ; chèque et carte : numéro et banque),
     * avec les paiements des traites (traiteclt_paiement).
     */
    private static final String PAIEMENTS_CLT = "SELECT c.id_caisseclt AS id, c.type_mouvement, 0 AS mode, c.date_caisse AS d,"
            + " c.montant, c.local, p.nom AS a, p.prenom AS b FROM caisseclt c JOIN profile p ON p.idprofile = c.idprofile"
            + " UNION ALL SELECT id_chequeclt, type_mouvement, 1, date_creation, montant, local, numero_cheque, banque FROM chequeclt"
            + " UNION ALL SELECT id_cartebancaireclt, type_mouvement, 2, date_carte, montant, local, numero_transation, nom_banque"
            + " FROM cartebancaireclt"
            + " UNION ALL SELECT t.id, 3, t.mode, TIMESTAMP(t.date, t.heure), t.montant, t.local,"
            + " ELT(t.mode + 1, p.nom, t.numero_cheque, t.numero_carte), IF(t.mode = 0, p.prenom, IFNULL(t.banque, ''))"
            + " FROM traiteclt_paiement t JOIN profile p ON p.idprofile = t.idprofile";
    private static final String PERIODE = " WHERE local = ? AND DATE(d) BETWEEN ? AND ?";

    /** Les entrées de caisse de la période. */
    public ObservableList<CaisseListe> GetDataCaisseCltEnter(String dateDebut, String dateFin) {
        ObservableList<CaisseListe> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = periode(cnx, "SELECT * FROM ("
                + PAIEMENTS_CLT + ") e" + PERIODE + " AND type_mouvement <= 5 ORDER BY d, mode, id", dateDebut, dateFin)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                int mode = rs.getInt("mode");
                String a = rs.getString("a"), b = rs.getString("b");
                liste.add(new CaisseListe(rs.getString("id"), rs.getString("type_mouvement"), TYPES[rs.getInt("type_mouvement")],
                        Adaptateur.NormalDateTimeFormat(rs.getString("d")), Adaptateur.FloatToStringEspace(rs.getFloat("montant")),
                        mode == 1 ? a : "", mode == 1 ? b : "", mode == 0 ? a : "", mode == 0 ? b : "",
                        mode == 2 ? a : "", mode == 2 ? b : "", rs.getFloat("montant")));
            }
        } catch (SQLException e) {
            System.out.println("error CaisseDB/GetDataCaisseCltEnter " + e.getMessage());
        }
        return liste;
    }

    /** Les sorties de caisse de la période. */
    public ObservableList<CaisseSortieListe> GetDataCaisseFrsSortie(String dateDebut, String dateFin) {
        ObservableList<CaisseSortieListe> liste = FXCollections.observableArrayList();
        String sorties = "SELECT id_frais AS id, 'Frais' AS type, paiement AS mode, date_creation AS d, montant, local,"
                + " IF(paiement = 0, IF(personne = '', object, personne), IFNULL(numero, '')) AS a,"
                + " IF(paiement = 0, '', IFNULL(banque, '')) AS b FROM frais"
                + " UNION ALL SELECT id_reglement, 'Achat', mode_paiement, date_creation, montant, local,"
                + " CONCAT('Règlement N° ', id_reglement), '' FROM reglementfrs"
                + " UNION ALL SELECT id, 'Avoir VSF', mode, d, montant, local, a, b FROM (" + PAIEMENTS_CLT + ") p"
                + " WHERE type_mouvement = 6";
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = periode(cnx, "SELECT * FROM (" + sorties
                + ") s" + PERIODE + " ORDER BY d, type, id", dateDebut, dateFin)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                int mode = rs.getInt("mode");
                String a = rs.getString("a"), b = rs.getString("b");
                String detail = b.isEmpty() ? a : a + (mode == 0 ? " " : " - ") + b;
                liste.add(new CaisseSortieListe(rs.getString("id"), MODES[mode], rs.getString("type"),
                        Adaptateur.NormalDateTimeFormat(rs.getString("d")), Adaptateur.FloatToStringEspace(rs.getFloat("montant")),
                        mode == 0 ? detail : "", mode == 1 ? detail : "", mode == 2 ? detail : "", rs.getFloat("montant")));
            }
        } catch (SQLException e) {
            System.out.println("error CaisseDB/GetDataCaisseFrsSortie " + e.getMessage());
        }
        return liste;
    }

    /** La requête, ses valeurs de PERIODE données : le local de ce poste et les deux dates. */
    private static PreparedStatement periode(Connection cnx, String sql, String dateDebut, String dateFin) throws SQLException {
        PreparedStatement ps = cnx.prepareStatement(sql);
        ps.setString(1, ParametreSystem.NomLocalPC);
        ps.setString(2, dateDebut);
        ps.setString(3, dateFin);
        return ps;
    }
}
