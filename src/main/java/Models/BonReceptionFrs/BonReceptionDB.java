/*
 * Stores and reads supplier receipts. A receipt is saved with its lines on one connection; each
 * line also records a positive stock movement in the receiving local, and everything is committed
 * at the end. Headers are read through ENTETE and entete, which split the reception timestamp into
 * the day and hour that saving joins back together. Invoicing only links receipts to an invoice,
 * through facturer, inside the caller's transaction.
 */
package Models.BonReceptionFrs;

import Controllers.Traitement.Adaptateur;
import Models.ConnexionDB;
import Models.Fournisseur.FournisseurDB;
import Models.Stock.StockDB;
import Models.User.ProfileDB;
import Models.User.User;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Les bons de réception fournisseur (table bonreceptionfrs, alias BR dans les recherches) et leurs produits
 * (ligne_bonreceptionfrs). Enregistrer un bon fait entrer ses produits dans le stock du local de réception ;
 * une facture faite de bons les marque facturés (id_facturefrs) sans toucher au stock.
 */
public class BonReceptionDB {

    /**
     * jour and heure split date_reception into yyyy-MM-dd and HH:mm, the same forms the save
     * passes back to TIMESTAMP.
     */
    private static final String ENTETE = "SELECT BR.*, DATE_FORMAT(BR.date_reception, '%Y-%m-%d') AS jour,"
            + " DATE_FORMAT(BR.date_reception, '%H:%i') AS heure FROM bonreceptionfrs BR ";

    /**
     * Le bon d'identifiant idBR, ou (idBR null) celui de ce numéro chez ce fournisseur, avec son fournisseur,
     * son profil et ses produits ; un bon vide (identifiant null) s'il n'existe pas.
     */
    public BonReceptionFrs getBonReceptionFrs(String idBR, String numero, String idFournisseur) {
        BonReceptionFrs bon = new BonReceptionFrs();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement(ENTETE + "WHERE BR.id_bonreception = ? OR (BR.numero = ? AND BR.id_fournisseur = ?)");
                PreparedStatement lignes = cnx.prepareStatement("SELECT l.idligne, l.id_bonreception, l.reference, p.designation,"
                        + " l.quantite, l.prix_ht, l.total_ht, l.tva, l.total_ttc FROM ligne_bonreceptionfrs l"
                        + " JOIN produit p ON p.reference = l.reference WHERE l.id_bonreception = ? ORDER BY l.idligne")) {
            // A null idBR never matches with =, so only the number and supplier pair is tried.
            // When both are given, either one can match, and the first row is taken.
            ps.setString(1, idBR);
            ps.setString(2, numero);
            ps.setString(3, idFournisseur);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                bon = entete(rs);
                // The supplier and the profile are loaded by their own DB classes from the ids in
                // this row.
                bon.setFournisseur(new FournisseurDB().GetFournisseurDB(rs.getString("id_fournisseur")));
                bon.setProfile(new ProfileDB().getpro(rs.getInt("idprofile")));
                ObservableList<BonReceptionProduitList> produits = FXCollections.observableArrayList();
                // The inner join on produit leaves out lines whose reference has no produit row.
                lignes.setString(1, bon.getIdBonReception());
                // rs now holds the lines, since the header row has already been read.
                rs = lignes.executeQuery();
                while (rs.next()) {
                    produits.add(new BonReceptionProduitList(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                            rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9)));
                }
                bon.setListProduit(produits);
            }
        } catch (SQLException e) {
            System.out.println("error BonReceptionDB/getBonReceptionFrs " + e.getMessage());
        }
        return bon;
    }

    /**
     * Reads only the header columns, so receipts from getBonReceptionFacture carry no supplier,
     * profile or products.
     */
    private static BonReceptionFrs entete(ResultSet rs) throws SQLException {
        BonReceptionFrs bon = new BonReceptionFrs();
        bon.setIdBonReception(rs.getString("id_bonreception"));
        bon.setNumero(rs.getString("numero"));
        bon.setDate(rs.getString("jour"));
        bon.setHeur(rs.getString("heure"));
        bon.setLocal(rs.getString("local_reception"));
        bon.setTransporteur(rs.getString("transporteur"));
        bon.setNetPayer(rs.getString("net_a_payer"));
        return bon;
    }

    /**
     * Enregistre le bon (par le profil de l'utilisateur) et ses produits, qui entrent dans le stock du local de réception ;
     * tout ou rien. Rend le bon, qui porte alors son identifiant.
     */
    public BonReceptionFrs setBonReceptionFrsDB(BonReceptionFrs bon) {
        // The escaping added by Adaptateur.addSlashes is removed, so the number and the carrier
        // are saved as typed.
        String numero = sansSlashes(bon.getNumero());
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("INSERT INTO bonreceptionfrs (numero, id_fournisseur, date_reception,"
                        + " local_reception, transporteur, net_a_payer, idprofile) VALUES (?, ?, TIMESTAMP(?, ?), ?, ?, ?, ?)",
                        Statement.RETURN_GENERATED_KEYS);
                PreparedStatement ligne = cnx.prepareStatement("INSERT INTO ligne_bonreceptionfrs (id_bonreception, reference,"
                        + " quantite, prix_ht, total_ht, tva, total_ttc) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
            // Must come before the first executeUpdate. From here on, nothing is kept until the
            // commit.
            cnx.setAutoCommit(false);
            ps.setString(1, numero);
            ps.setString(2, bon.getFournisseur().getCode());
            // TIMESTAMP(?, ?) joins this date and the hour below into date_reception.
            ps.setString(3, bon.getDate());
            ps.setString(4, bon.getHeur());
            ps.setString(5, bon.getLocal());
            ps.setString(6, sansSlashes(bon.getTransporteur()));
            ps.setFloat(7, Adaptateur.StringToFloat(bon.getNetPayer()));
            ps.setInt(8, User.idprofile);
            ps.executeUpdate();
            // The generated key is the new receipt's id. It is used for the lines and set on the
            // bon only after the commit.
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            String id = rs.getString(1);
            for (BonReceptionProduitList produit : bon.getListProduit()) {
                float quantite = Adaptateur.StringToFloat(produit.getQuantite());
                ligne.setString(1, id);
                ligne.setString(2, produit.getReference());
                ligne.setFloat(3, quantite);
                ligne.setFloat(4, Adaptateur.StringToFloat(produit.getPrixUnitaireHorsTaxe()));
                ligne.setFloat(5, Adaptateur.StringToFloat(produit.getPrixUnitaireHorsTaxenNet()));
                // The rate is stored without its percent sign, so "20%" becomes 20.
                ligne.setFloat(6, Adaptateur.StringToFloat(produit.getTva().replace("%", "")));
                ligne.setFloat(7, Adaptateur.StringToFloat(produit.getMontant()));
                ligne.executeUpdate();
                // Adds the quantity rounded to a whole unit. The movement is tagged with the
                // supplier's number rather than the generated id, and dated with the reception
                // day. Date.valueOf throws IllegalArgumentException if that day is not in
                // yyyy-MM-dd form.
                StockDB.mouvement(cnx, produit.getReference(), bon.getLocal(), Math.round(quantite), numero, "Bon de réception",
                        Date.valueOf(bon.getDate()));
            }
            cnx.commit();
            bon.setIdBonReception(id);
        } catch (SQLException | IllegalArgumentException e) {
            System.out.println("error BonReceptionDB/setBonReceptionFrsDB " + e.getMessage());
        }
        return bon;
    }

    /** Le texte saisi, sans les barres obliques qu'Adaptateur.addSlashes lui a ajoutées. */
    private static String sansSlashes(String texte) {
        // Each backslash followed by a character becomes that character, so l\'ami gives l'ami and
        // a double backslash gives a single one.
        return texte == null ? null : texte.replaceAll("\\\\(.)", "$1");
    }

    /** Les bons non facturés, des plus récents aux plus anciens ; condition : du SQL ajouté au WHERE, sur l'alias BR. */
    public ObservableList<BonReceptionList> getBonReceptionNotFact(String condition) {
        ObservableList<BonReceptionList> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection(); Statement st = cnx.createStatement()) {
            // condition is appended as it is after the IS NULL test, so it must be empty or start
            // with AND. Receipts with the same timestamp are ordered by id, newest first.
            ResultSet rs = st.executeQuery("SELECT BR.id_bonreception, BR.numero, CONCAT(BR.id_fournisseur, ' - ', F.nom),"
                    + " DATE_FORMAT(BR.date_reception, '%Y-%m-%d'), BR.net_a_payer, BR.local_reception FROM bonreceptionfrs BR"
                    + " JOIN fournisseur F ON F.id_fourisseur = BR.id_fournisseur WHERE BR.id_facturefrs IS NULL " + condition
                    + " ORDER BY BR.date_reception DESC, BR.id_bonreception DESC");
            while (rs.next()) {
                liste.add(new BonReceptionList(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                        rs.getString(5), rs.getString(6)));
            }
        } catch (SQLException e) {
            System.out.println("error BonReceptionDB/getBonReceptionNotFact " + e.getMessage());
        }
        return liste;
    }

    /** Les en-têtes des bons de la facture, dans l'ordre de leur réception. */
    public ObservableList<BonReceptionFrs> getBonReceptionFacture(String idFacture) {
        ObservableList<BonReceptionFrs> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement(ENTETE + "WHERE BR.id_facturefrs = ? ORDER BY BR.date_reception")) {
            ps.setString(1, idFacture);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                liste.add(entete(rs));
            }
        } catch (SQLException e) {
            System.out.println("error BonReceptionDB/getBonReceptionFacture " + e.getMessage());
        }
        return liste;
    }

    /** Marque facturés par la facture idFacture les bons donnés ; dans la transaction de cnx. */
    public static void facturer(Connection cnx, String idFacture, ObservableList<BonReceptionFrs> bons) throws SQLException {
        // Does not commit, so the updates stay in the caller's transaction. A bon whose id matches
        // no receipt updates nothing.
        try (PreparedStatement ps = cnx.prepareStatement("UPDATE bonreceptionfrs SET id_facturefrs = ? WHERE id_bonreception = ?")) {
            for (BonReceptionFrs bon : bons) {
                ps.setString(1, idFacture);
                ps.setString(2, bon.getIdBonReception());
                ps.executeUpdate();
            }
        }
    }
}
