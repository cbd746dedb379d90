package Models.VenteRapideClt;

import static Models.CommandeClt.CommandeCltDB.entier;
import static Models.CommandeClt.CommandeCltDB.filtres;
import static Models.CommandeClt.CommandeCltDB.inserer;
import static Models.CommandeClt.CommandeCltDB.montant;
import static Models.CommandeClt.CommandeCltDB.prepare;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Models.Caisse.CarteBancaireClt;
import Models.ChequeClt.ChequeClt;
import Models.ChequeClt.ChequeCltDB;
import Models.CommandeClt.CommandeCltDB;
import Models.ConnexionDB;
import Models.Produit.ListeProduit;
import Models.Stock.StockDB;
import Models.User.User;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Les ventes sans facture (table ventesansfacture) et leurs lignes (ligne_ventesansfacture). Le paiement est écrit là
 * où la caisse le lit (type_mouvement 5) : espèces dans caisseclt, carte dans cartebancaireclt, chèque dans chequeclt
 * (son client : un passager du nom du client de la vente). Les produits sortent du stock du local de ce poste.
 * Annuler une vente la garde (operation, date_operation) : ses produits reviennent au stock du local de ce poste,
 * ses espèces ou sa carte sont rendues (type_mouvement 6, une sortie de caisse) et son chèque est rendu (contre chèque).
 */
public class VenteSansFactureDB {

    private static final int VENTE = 5, AVOIR = 6;

    /** Chaque colonne contient la saisie (une saisie vide ne filtre pas) ; dateVente yyyy-MM-dd ou "". */
    private static final String RECHERCHE = " FROM ventesansfacture v WHERE v.id_ventesansfacture LIKE ? AND v.montant LIKE ?"
            + " AND v.date_vente LIKE ?";

    /**
     * Enregistre la vente (maintenant, par le profil et au local de ce poste), ses produits, qui sortent du stock, et son
     * paiement ; tout ou rien. Rend la vente avec son numéro, qui reste null en cas d'échec.
     */
    public VenteSansFacture SetVenteSansFacture(VenteSansFacture vente) {
        String local = ParametreSystem.NomLocalPC;
        try (Connection cnx = ConnexionDB.getConnection()) {
            cnx.setAutoCommit(false);
            String idCheque = null;
            if (vente.getPaiement().equals("1")) {
                ChequeClt cheque = vente.getCheque();
                String passager = inserer(cnx, "INSERT INTO clientpassager (nom) VALUES (COALESCE(NULLIF(TRIM(?), ''), ?))",
                        vente.getNomPrenomClient(), cheque.getNomCompletChequeClt());
                idCheque = inserer(cnx, "INSERT INTO chequeclt (numero_cheque, banque, nom_complet, montant, date_cheque, type_client,"
                        + " code_client, local, id_profile, type_mouvement) VALUES (?, ?, ?, ?, ?, 2, ?, ?, ?, ?)",
                        cheque.getNumeroChequeClt(), cheque.getBanqueChequeClt(), cheque.getNomCompletChequeClt(),
                        montant(cheque.getMontantChequeClt()), cheque.getDatePaiement(), passager, local, User.idprofile, VENTE);
            }
            String id = inserer(cnx, "INSERT INTO ventesansfacture (client, paiement, montant, date_vente, idprofile, local,"
                    + " id_chequeclt) VALUES (?, ?, ?, NOW(), ?, ?, ?)", vente.getNomPrenomClient(), vente.getPaiement(),
                    montant(vente.getMontant()), User.idprofile, local, idCheque);
            CommandeCltDB.ajouterLignes(cnx, "ligne_ventesansfacture", "id_ventesansfacture", id, vente.getListProduit());
            stock(cnx, vente.getListProduit(), -1, id, "Vente sans facture");
            if (vente.getPaiement().equals("0")) {
                caisse(cnx, VENTE, vente.getMontant(), id);
            } else if (vente.getPaiement().equals("2")) {
                carte(cnx, VENTE, vente.getCarteBancaire(), id);
            }
            cnx.commit();
            vente.IdVenteSansFacture = id;
        } catch (SQLException | NumberFormatException e) {
            System.out.println("error VenteSansFactureDB/SetVenteSansFacture " + e.getMessage());
        }
        return vente;
    }

    /** Les produits sortent (sens -1) du stock du local de ce poste ou y reviennent (sens 1). */
    private static void stock(Connection cnx, ObservableList<ListeProduit> produits, int sens, String id, String type)
            throws SQLException {
        for (ListeProduit ligne : produits) {
            if (!ligne.getReference().isEmpty()) {
                StockDB.mouvement(cnx, ligne.getReference(), ParametreSystem.NomLocalPC,
                        sens * Math.round(Adaptateur.StringToFloat(ligne.getQuantite())), id, type, Date.valueOf(LocalDate.now()));
            }
        }
    }

    private static void caisse(Connection cnx, int type, String montant, String id) throws SQLException {
        inserer(cnx, "INSERT INTO caisseclt (type_mouvement, montant, local, idprofile, id_operation) VALUES (?, ?, ?, ?, ?)",
                type, montant(montant), ParametreSystem.NomLocalPC, User.idprofile, id);
    }

    private static void carte(Connection cnx, int type, CarteBancaireClt carte, String id) throws SQLException {
        inserer(cnx, "INSERT INTO cartebancaireclt (type_mouvement, numero_transation, nom_banque, numero_carte, montant, local,"
                + " idprofile, id_operation) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", type, carte.getNumeroTransation(),
                carte.getNomBanque() == null ? "" : carte.getNomBanque(), carte.getNumeroCarte() == null ? "" : carte.getNumeroCarte(),
                montant(carte.getMontant()), ParametreSystem.NomLocalPC, User.idprofile, id);
    }

    /** La vente, ses produits et son chèque ou sa carte ; une vente vide si elle n'existe pas. */
    public VenteSansFacture getVenteSansFacture(String id) {
        VenteSansFacture vente = new VenteSansFacture();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = prepare(cnx, "SELECT v.*, DATE_FORMAT(v.date_vente, '%d/%m/%Y %H:%i') AS date, c.numero_cheque,"
                        + " c.banque, c.nom_complet, c.date_cheque, k.numero_transation, k.nom_banque, k.numero_carte"
                        + " FROM ventesansfacture v LEFT JOIN chequeclt c ON c.id_chequeclt = v.id_chequeclt"
                        + " LEFT JOIN cartebancaireclt k ON k.type_mouvement = ? AND k.id_operation = v.id_ventesansfacture"
                        + " WHERE v.id_ventesansfacture = ?", VENTE, id)) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                vente.IdVenteSansFacture = rs.getString("id_ventesansfacture");
                vente.setNomPrenomClient(rs.getString("client"));
                vente.setPaiement(rs.getString("paiement"));
                vente.setFMontant(rs.getFloat("montant"));
                vente.DateVente = rs.getString("date");
                vente.IdProfile = rs.getInt("idprofile");
                vente.LocalNom = rs.getString("local");
                vente.Operation = rs.getString("operation");
                vente.DateOperation = rs.getString("date_operation");
                if (rs.getString("numero_cheque") != null) {
                    ChequeClt cheque = new ChequeClt();
                    cheque.setIdChequeClt(rs.getString("id_chequeclt"));
                    cheque.setNumeroChequeClt(rs.getString("numero_cheque"));
                    cheque.setBanqueChequeClt(rs.getString("banque"));
                    cheque.setNomCompletChequeClt(rs.getString("nom_complet"));
                    cheque.setDatePaiement(rs.getString("date_cheque"));
                    vente.setCheque(cheque);
                }
                if (rs.getString("numero_transation") != null) {
                    CarteBancaireClt carte = new CarteBancaireClt();
                    carte.setNumeroTransation(rs.getString("numero_transation"));
                    carte.setNomBanque(rs.getString("nom_banque"));
                    carte.setNumeroCarte(rs.getString("numero_carte"));
                    carte.setMontant(vente.getMontant());
                    vente.setCarteBancaire(carte);
                }
                vente.setListProduit(CommandeCltDB.produits(cnx, "ligne_ventesansfacture", "id_ventesansfacture", id));
            }
        } catch (SQLException e) {
            System.out.println("error VenteSansFactureDB/getVenteSansFacture " + e.getMessage());
        }
        return vente;
    }

    /**
     * Annule la vente (lue par getVenteSansFacture) : ses produits reviennent au stock, ses espèces ou sa carte sont
     * rendues, son chèque passe à contre chèque ; tout ou rien. false si elle est déjà annulée ou en cas d'échec.
     */
    public boolean DeleteVenteSansFacture(VenteSansFacture vente) {
        String id = vente.getIdVenteSansFacture();
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = prepare(cnx, "UPDATE ventesansfacture"
                + " SET operation = 'Annulation', date_operation = NOW() WHERE id_ventesansfacture = ? AND operation IS NULL", id)) {
            cnx.setAutoCommit(false);
            if (ps.executeUpdate() != 1) {
                cnx.rollback();
                return false;
            }
            stock(cnx, vente.getListProduit(), 1, id, "Annulation vente sans facture");
            if (vente.getPaiement().equals("0")) {
                caisse(cnx, AVOIR, vente.getMontant(), id);
            } else if (vente.getPaiement().equals("1")) {
                ChequeCltDB.changerEtat(cnx, 2, 0, vente.getCheque().getIdChequeClt());
            } else if (vente.getPaiement().equals("2")) {
                carte(cnx, AVOIR, vente.getCarteBancaire(), id);
            }
            cnx.commit();
            return true;
        } catch (SQLException | RuntimeException e) {
            System.out.println("error VenteSansFactureDB/DeleteVenteSansFacture " + e.getMessage());
        }
        return false;
    }

    /** Une page des ventes qui répondent aux filtres, les dernières d'abord, avec leur nombre de produits. */
    public ObservableList<ListeVenteSansFacture> SearchVenteSansFactureGestion(Integer position, Integer nbrLigne, String code,
            String montant, String dateVente) {
        ObservableList<ListeVenteSansFacture> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = prepare(cnx, "SELECT v.id_ventesansfacture,"
                + " DATE_FORMAT(v.date_vente, '%d/%m/%Y %H:%i'), (SELECT COUNT(*) FROM ligne_ventesansfacture l"
                + " WHERE l.id_ventesansfacture = v.id_ventesansfacture), v.paiement, v.client, v.montant, v.operation" + RECHERCHE
                + " ORDER BY v.id_ventesansfacture DESC LIMIT ?, ?", filtres(new String[]{code, montant, dateVente}, position, nbrLigne))) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                liste.add(new ListeVenteSansFacture(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                        rs.getString(5), rs.getString(6), rs.getString(7)));
            }
        } catch (SQLException e) {
            System.out.println("error VenteSansFactureDB/SearchVenteSansFactureGestion " + e.getMessage());
        }
        return liste;
    }

    /** Le nombre des ventes de SearchVenteSansFactureGestion. */
    public Integer nbrVenteSansFactureGestion(String code, String montant, String dateVente) {
        return entier("VenteSansFactureDB/nbrVenteSansFactureGestion", "SELECT COUNT(*)" + RECHERCHE,
                filtres(new String[]{code, montant, dateVente}));
    }
}
