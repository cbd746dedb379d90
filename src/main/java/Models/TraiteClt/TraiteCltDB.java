package Models.TraiteClt;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Models.ConnexionDB;
import Models.User.User;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Les paiements des traites clients (table traiteclt_paiement ; mode 0 espèce, 1 chèque, 2 carte) et les traites
 * en retard. Un paiement ajoute son montant au montant payé de la traite, qui passe à l'état 1 (payée, avec
 * sa date de paiement) quand il atteint le montant de la traite.
 */
public class TraiteCltDB {

    /**
     * An overdue traite has state 2 and a due date before today. Each optional filter binds its
     * value twice: an empty string turns it off, and any other value is compared.
     */
    private static final String FILTRES_RETARD = TraiteCltGestionDB.FROM + " WHERE t.etat = 2 AND t.date_traite < CURDATE()"
            + " AND (? = '' OR t.date_traite >= ?) AND (? = '' OR t.id_factureclt = ?) AND (? = '' OR t.local = ?)"
            + TraiteCltGestionDB.FILTRE_CLIENT;

    /** Les paiements de la traite, dans leur ordre. */
    public ObservableList<TraiteCltPaiementListe> getListPaiementTraiteClt(String idTraite) {
        ObservableList<TraiteCltPaiementListe> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT ELT(mode + 1, 'Espèce', 'Chèque', 'Carte') AS type, montant,"
                        + " DATE_FORMAT(date, '%d/%m/%Y') AS jour, TIME_FORMAT(heure, '%H:%i') AS heure, COALESCE(banque, '') AS banque,"
                        + " COALESCE(numero_cheque, numero_carte, '') AS numero FROM traiteclt_paiement WHERE id_traite = ? ORDER BY id")) {
            ps.setString(1, idTraite);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                liste.add(new TraiteCltPaiementListe(rs.getString("type"), Adaptateur.StringToStringEspaceCurrency(rs.getString("montant")),
                        rs.getString("jour"), rs.getString("heure"), rs.getString("banque"), rs.getString("numero")));
            }
        } catch (SQLException e) {
            System.out.println("error TraiteCltDB/getListPaiementTraiteClt " + e.getMessage());
        }
        return liste;
    }

    /** Paie montant de la traite en espèces (oldMontantPayer, ce que l'écran a lu, n'est pas repris : la base ajoute au sien). */
    public void SetPayerTraiteEnEspaceDB(String idTraite, float montant, float oldMontantPayer) {
        payer(idTraite, montant, 0, null, null, null, null);
    }

    /** Paie montant de la traite par le chèque de cette banque, ce numéro et cette date (yyyy-MM-dd). */
    public void SetPayerTraiteEnChequeDB(String idTraite, float montant, float oldMontantPayer, String banque,
            String numeroCheque, String dateCheque) {
        payer(idTraite, montant, 1, banque, numeroCheque, dateCheque, null);
    }

    /** Paie montant de la traite par la carte de cette banque et ce numéro. */
    public void SetPayerTraiteEnCarteDB(String idTraite, float montant, float oldMontantPayer, String banque, String numeroCarte) {
        payer(idTraite, montant, 2, banque, null, null, numeroCarte);
    }

    private void payer(String idTraite, float montant, int mode, String banque, String numeroCheque, String dateCheque,
            String numeroCarte) {
        // Going through Float.toString keeps the digits the float prints. For example, 12.3f
        // becomes 12.3, not the 12.30000019073486328125 that converting the float itself would
        // give.
        BigDecimal somme = new BigDecimal(Float.toString(montant));
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement paiement = cnx.prepareStatement("INSERT INTO traiteclt_paiement (id_traite, montant, date, heure,"
                        + " mode, numero_cheque, banque, date_echeance, numero_carte, local, idprofile)"
                        + " VALUES (?, ?, CURDATE(), CURTIME(), ?, ?, ?, ?, ?, ?, ?)");
                PreparedStatement traite = cnx.prepareStatement("UPDATE traiteclt SET montant_payer = montant_payer + ?,"
                        + " etat = IF(montant_payer >= montant_traite, 1, 2),"
                        + " date_payer = IF(montant_payer >= montant_traite, CURDATE(), NULL) WHERE id_traite = ?")) {
            // The payment row and the traite's new total are committed together or not at all.
            cnx.setAutoCommit(false);
            try {
            paiement.setString(1, idTraite);
            paiement.setBigDecimal(2, somme);
            paiement.setInt(3, mode);
            paiement.setString(4, numeroCheque);
            paiement.setString(5, banque);
            // Only a cheque has a due date; for cash and card it is null.
            paiement.setString(6, dateCheque);
            paiement.setString(7, numeroCarte);
            // Each payment records this post's local and the current profile.
            paiement.setString(8, ParametreSystem.NomLocalPC);
            paiement.setInt(9, User.idprofile);
            paiement.executeUpdate();
            traite.setBigDecimal(1, somme);
            traite.setString(2, idTraite);
            traite.executeUpdate();
            cnx.commit();
            } catch (SQLException e) {
                cnx.rollback();
                throw e;
            }
        } catch (SQLException e) {
            // A failure is only printed, and the caller gets no sign of it.
            System.out.println("error TraiteCltDB/payer " + e.getMessage());
        }
    }

    /**
     * Une page (position, nbrLigne ; toutes si all) des traites échues non payées, depuis dateDebut, de la facture,
     * du local et du client donnés (vides : pas de filtre), les plus anciennes d'abord ; TypeClient porte le local.
     */
    public ObservableList<TraiteCltGestionListe> SearchTraiteCltRetard(Integer position, Integer nbrLigne, String dateDebut,
            String idFacture, String local, String codeClt, String cin, String nom, boolean all) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement(TraiteCltGestionDB.select("t.local") + FILTRES_RETARD
                        + " ORDER BY t.date_traite, t.id_traite" + (all ? "" : " LIMIT ?, ?"))) {
            // A null local becomes '', which turns the local filter off.
            int i = TraiteCltGestionDB.filtres(ps, codeClt, cin, nom, dateDebut, idFacture, local == null ? "" : local);
            if (!all) {
                ps.setInt(i, position);
                ps.setInt(i + 1, nbrLigne);
            }
            return TraiteCltGestionDB.liste(ps);
        } catch (SQLException e) {
            System.out.println("error TraiteCltDB/SearchTraiteCltRetard " + e.getMessage());
        }
        return FXCollections.observableArrayList();
    }

    /** Le nombre de traites de SearchTraiteCltRetard. */
    public Integer nbrTraiteCltRetard(String dateDebut, String idFacture, String local, String codeClt, String cin, String nom) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT COUNT(*)" + FILTRES_RETARD)) {
            TraiteCltGestionDB.filtres(ps, codeClt, cin, nom, dateDebut, idFacture, local == null ? "" : local);
            return TraiteCltGestionDB.compte(ps);
        } catch (SQLException e) {
            System.out.println("error TraiteCltDB/nbrTraiteCltRetard " + e.getMessage());
        }
        // An error gives 0, the same as no traite.
        return 0;
    }
}
