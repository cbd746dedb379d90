/*
 * Reads and writes customer invoices and their payment records. SearchFactureCltGestion and
 * nbrFactureCltGestion share the RECHERCHE clause, so a page and the total count always apply the
 * same filters. getFactureClt rebuilds one invoice with its product lines, drafts and cheques.
 * AddFactureClt writes the invoice, its lines, its payment rows and the order link on one
 * connection with auto-commit off, committing only after every statement has succeeded. The
 * private cheque helper writes one chequeclt row inside that same transaction.
 */
package Models.FactureClt;

import static Models.CommandeClt.CommandeCltDB.entier;
import static Models.CommandeClt.CommandeCltDB.filtres;
import static Models.CommandeClt.CommandeCltDB.inserer;
import static Models.CommandeClt.CommandeCltDB.montant;
import static Models.CommandeClt.CommandeCltDB.prepare;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Models.Caisse.CarteBancaireClt;
import Models.ChequeClt.ChequeClt;
import Models.CommandeClt.CommandeCltDB;
import Models.ConnexionDB;
import Models.TraiteClt.TraiteClt;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Les factures clients (table factureclt) et leurs lignes (ligne_factureclt). Une facture enregistre aussi son
 * paiement là où la caisse, les chèques et les traites le lisent : espèces dans caisseclt, carte dans
 * cartebancaireclt, chèques dans chequeclt (type_mouvement 0 pour un paiement comptant, 1 pour une vente par
 * facilité : l'avance et les chèques des échéances), traites dans traiteclt ; et sa commande reçoit son numéro.
 */
public class FactureCltDB {

    /** Chaque colonne contient la saisie (une saisie vide ne filtre pas). */
    private static final String RECHERCHE = " FROM factureclt WHERE id_factureclt LIKE ? AND IFNULL(codeclient, '') LIKE ?"
            + " AND type_reglement LIKE ? AND IFNULL(id_commandeclt, '') LIKE ? AND date_facture LIKE ?";

    /** Une page des factures qui répondent aux filtres, les dernières d'abord ; typeRegement "0", "1" ou "" ; date yyyy-MM-dd ou "". */
    public ObservableList<FactureCltGestionList> SearchFactureCltGestion(Integer position, Integer nbrLigne, String codeFacture,
            String codeClient, String typeRegement, String codeCommande, String dateCreation) {
        // The list is returned even when the query fails, so an error shows up as a short or empty
        // page, not as an exception.
        ObservableList<FactureCltGestionList> liste = FXCollections.observableArrayList();
        // The five filter values fill the five LIKE placeholders of RECHERCHE in order, then
        // position and nbrLigne fill LIMIT ?, ? (offset, then count); for example position 20 and
        // nbrLigne 10 give the 21st to 30th invoices by descending id.
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = prepare(cnx, "SELECT *" + RECHERCHE
                + " ORDER BY id_factureclt DESC LIMIT ?, ?", filtres(new String[]{codeFacture, codeClient, typeRegement, codeCommande,
                dateCreation}, position, nbrLigne))) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // The stored typeclt and type_reglement codes are used directly as indexes into
                // FactureClt.TYPES_CLIENT and FactureClt.REGLEMENTS, so both columns must hold
                // valid indexes of those arrays.
                liste.add(new FactureCltGestionList(rs.getString("id_factureclt"), FactureClt.TYPES_CLIENT[rs.getInt("typeclt")],
                        rs.getString("codeclient"), FactureClt.REGLEMENTS[rs.getInt("type_reglement")], rs.getString("net_a_payer"),
                        rs.getString("id_commandeclt"), Adaptateur.NormalDateFormat(rs.getString("date_facture"))));
            }
        } catch (SQLException e) {
            // Errors are only printed, and the caller keeps whatever rows were read before the
            // failure.
            System.out.println("error FactureCltDB/SearchFactureCltGestion " + e.getMessage());
        }
        return liste;
    }

    /** Le nombre des factures de SearchFactureCltGestion. */
    public Integer nbrFactureCltGestion(String codeFacture, String codeClient, String typeRegement, String codeCommande,
            String dateCreation) {
        // This uses the same RECHERCHE clause and the same filter order as the search, but without
        // LIMIT, so the count covers every page.
        return entier("FactureCltDB/nbrFactureCltGestion", "SELECT COUNT(*)" + RECHERCHE,
                filtres(new String[]{codeFacture, codeClient, typeRegement, codeCommande, dateCreation}));
    }

    /** La facture, son client, ses produits et ses échéances (traites ou chèques) ; une facture vide si elle n'existe pas. */
    public FactureClt getFactureClt(String codeFacture) {
        // When no row matches, this unfilled object is returned rather than null.
        FactureClt facture = new FactureClt();
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = prepare(cnx,
                "SELECT f.*, f.typeclt AS typeclient FROM factureclt f WHERE f.id_factureclt = ?", codeFacture)) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                facture.setCodeFactureClt(rs.getString("id_factureclt"));
                facture.setDateFacture(rs.getString("date_facture"));
                facture.setTypeRegement(rs.getString("type_reglement"));
                facture.setIdCommandeClt(rs.getString("id_commandeclt"));
                facture.setIdBonLivraisonClt(rs.getString("id_bonlivraisonclt"));
                facture.setDevise(rs.getString("id_devis"));
                facture.setTimbre(rs.getString("timbre"));
                facture.setModePaiement(rs.getString("mode_paiement"));
                facture.setTypeFacilite(rs.getString("type_facilite"));
                facture.setAvance(rs.getString("avance"));
                facture.setNbrTraite(rs.getString("nbr_traite"));
                facture.setTauxInteret(rs.getString("taux_interet"));
                facture.setMontantInteret(rs.getString("montant_interet"));
                facture.setTotalMontantTraite(rs.getString("total_montant_traite"));
                // This must run while rs is still on the invoice row; it gets the same connection,
                // the line table and its key column, and fills the products of codeFacture.
                CommandeCltDB.lire(cnx, facture, rs, "ligne_factureclt", "id_factureclt", codeFacture);
                // Drafts come back as dd/MM/yyyy, the same pattern AddFactureClt parses with
                // STR_TO_DATE. Ordering by id after date keeps same-day drafts in insertion order.
                try (PreparedStatement traites = prepare(cnx, "SELECT DATE_FORMAT(date_traite, '%d/%m/%Y'), montant_traite FROM traiteclt"
                        + " WHERE id_factureclt = ? ORDER BY date_traite, id_traite", codeFacture)) {
                    ResultSet t = traites.executeQuery();
                    while (t.next()) {
                        TraiteClt traite = new TraiteClt();
                        traite.setDateTraiteClt(t.getString(1));
                        traite.setMontantTraiteClt(t.getString(2));
                        facture.getListeTraites().add(traite);
                    }
                }
                // The filter is on the invoice only, so the list holds every chequeclt row of the
                // invoice: the single cash cheque (type_mouvement 0) as well as instalment cheques
                // (type_mouvement 1).
                try (PreparedStatement cheques = prepare(cnx, "SELECT date_cheque, numero_cheque, banque, montant FROM chequeclt"
                        + " WHERE id_factureclt = ? ORDER BY date_cheque, id_chequeclt", codeFacture)) {
                    ResultSet c = cheques.executeQuery();
                    while (c.next()) {
                        ChequeClt cheque = new ChequeClt();
                        cheque.setDatePaiement(c.getString(1));
                        cheque.setNumeroChequeClt(c.getString(2));
                        cheque.setBanqueChequeClt(c.getString(3));
                        cheque.setMontantChequeClt(c.getString(4));
                        facture.getListeCheques().add(cheque);
                    }
                }
            }
        } catch (SQLException e) {
            // A failure in any of the three queries lands here, and the invoice may be returned
            // partly filled.
            System.out.println("error FactureCltDB/getFactureClt " + e.getMessage());
        }
        return facture;
    }

    /**
     * Enregistre la facture (datée de maintenant, au local de ce poste), ses produits et son paiement, et la lie à sa
     * commande ; tout ou rien. Comptant : le net à payer en espèces, par le chèque ou par la carte de la facture.
     * Facilité : l'avance en espèces (si elle n'est pas nulle) et les traites ou les chèques des échéances.
     * Rend le numéro de la facture, null en cas d'échec.
     */
    public String AddFactureClt(FactureClt facture) {
        // Only type 1 counts as an instalment sale; any other value is handled as a cash sale.
        boolean facilite = facture.getTypeRegementInteger() == 1;
        // The workstation's local is stamped on the invoice, the cash row and the draft rows; the
        // cheque helper reads it again itself.
        String local = ParametreSystem.NomLocalPC;
        try (Connection cnx = ConnexionDB.getConnection()) {
            // With auto-commit off, every insert and update below belongs to one transaction. If
            // any of them throws, the commit at the end is skipped.
            cnx.setAutoCommit(false);
            // Instalment-only columns are null for a cash sale, and mode_paiement is null for an
            // instalment sale. For example, a cash sale paid by card stores mode_paiement "2" and
            // nulls from type_facilite through total_montant_traite. The value returned by inserer
            // becomes the invoice number used by every later row.
            String code = inserer(cnx, "INSERT INTO factureclt (date_facture, type_reglement, net_a_payer, typeclt, codeclient,"
                    + " id_commandeclt, id_bonlivraisonclt, id_devis, total_ht_net, total_tva, remise, timbre, mode_paiement,"
                    + " type_facilite, avance, nbr_traite, taux_interet, montant_interet, total_montant_traite, idprofile, local)"
                    + " VALUES (NOW(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    facture.getTypeRegement(), montant(facture.getNetAPayer()), facture.getTypeClient(), facture.codeClient(),
                    facture.getIdCommandeClt(), facture.IdBonLivraisonClt, facture.Devise, montant(facture.getTotalHorsTaxNet()),
                    montant(facture.getTotalTVA()), montant(facture.getRemise()), montant(facture.getTimbre()),
                    facilite ? null : facture.ModePaiement, facilite ? facture.TypeFacilite : null,
                    facilite ? montant(facture.getAvance()) : null, facilite ? facture.getNbrTraite() : null,
                    facilite ? montant(facture.getTauxInteret()) : null, facilite ? montant(facture.getMontantInteret()) : null,
                    facilite ? montant(facture.getTotalMontantTraite()) : null, facture.CodeUser, local);
            CommandeCltDB.ajouterLignes(cnx, "ligne_factureclt", "id_factureclt", code, facture.getListeproduit());
            // Payment branches: a cash sale in mode "1" writes one type-0 cheque, and mode "2"
            // writes one card row. Every other case writes a cash row, which covers a cash sale in
            // any other mode and an instalment sale with a positive advance. For instance, an
            // advance of "0" writes nothing here, while "150" writes caisseclt type 1 with amount
            // 150.
            if (!facilite && "1".equals(facture.ModePaiement)) {
                cheque(cnx, facture, facture.Cheque, 0, code);
            } else if (!facilite && "2".equals(facture.ModePaiement)) {
                CarteBancaireClt carte = facture.CarteBancaire;
                // The card row takes its local and profile from the card object, not from the
                // local variable or the invoice user.
                inserer(cnx, "INSERT INTO cartebancaireclt (type_mouvement, numero_transation, nom_banque, numero_carte, nom_complet,"
                        + " montant, local, idprofile, id_operation) VALUES (0, ?, ?, ?, ?, ?, ?, ?, ?)", carte.getNumeroTransation(),
                        carte.getNomBanque(), carte.getNumeroCarte(), carte.getNomComplet(), montant(carte.getMontant()),
                        carte.getLocalNom(), carte.getIdProfile(), code);
            } else if (!facilite || Adaptateur.StringToFloat(facture.getAvance()) > 0) {
                // type_mouvement 0 marks a full cash payment of the net amount, and 1 marks an
                // instalment advance.
                inserer(cnx, "INSERT INTO caisseclt (type_mouvement, montant, local, idprofile, id_operation) VALUES (?, ?, ?, ?, ?)",
                        facilite ? 1 : 0, montant(facilite ? facture.getAvance() : facture.getNetAPayer()), local, facture.CodeUser, code);
            }
            // For instalment sales, a true getTypeFaciliteBoolean stores the drafts, with their
            // dates parsed from dd/MM/yyyy; false stores the instalment cheques with
            // type_mouvement 1. Cash sales skip both branches.
            if (facilite && facture.getTypeFaciliteBoolean()) {
                for (TraiteClt traite : facture.getListeTraites()) {
                    inserer(cnx, "INSERT INTO traiteclt (id_factureclt, date_traite, montant_traite, local)"
                            + " VALUES (?, STR_TO_DATE(?, '%d/%m/%Y'), ?, ?)", code, traite.getDateTraiteClt(),
                            montant(traite.getMontantTraiteClt()), local);
                }
            } else if (facilite) {
                for (ChequeClt cheque : facture.getListeCheques()) {
                    cheque(cnx, facture, cheque, 1, code);
                }
            }
            // The order row is updated only when the invoice comes from an order, and it receives
            // the new invoice number.
            if (facture.getIdCommandeClt() != null) {
                try (PreparedStatement ps = prepare(cnx, "UPDATE commandeclt SET id_factureclt = ? WHERE id_commandeclt = ?", code,
                        facture.getIdCommandeClt())) {
                    ps.executeUpdate();
                }
            }
            // Nothing is made permanent before this point, so the number is returned only after
            // every row has been committed.
            cnx.commit();
            return code;
        } catch (SQLException | NumberFormatException e) {
            // A NumberFormatException is caught alongside SQL errors, so both end with a printed
            // message and a null result.
            System.out.println("error FactureCltDB/AddFactureClt " + e.getMessage());
        }
        return null;
    }

    /** Un chèque reçu pour la facture, du client de la facture. */
    private static void cheque(Connection cnx, FactureClt facture, ChequeClt cheque, int typeMouvement, String code)
            throws SQLException {
        // A null holder name is stored as an empty string. The client type, client code and
        // profile come from the invoice, and the local comes from ParametreSystem.
        inserer(cnx, "INSERT INTO chequeclt (numero_cheque, banque, nom_complet, montant, date_cheque, id_factureclt, type_client,"
                + " code_client, local, id_profile, type_mouvement) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                cheque.getNumeroChequeClt(), cheque.getBanqueChequeClt(),
                cheque.getNomCompletChequeClt() == null ? "" : cheque.getNomCompletChequeClt(), montant(cheque.getMontantChequeClt()),
                cheque.getDatePaiement(), code, facture.getTypeClient(), facture.codeClient(), ParametreSystem.NomLocalPC,
                facture.CodeUser, typeMouvement);
    }
}
