/*
 * Reads and writes supplier règlements over connections from ConnexionDB. The search and its count
 * share the FILTRES clause and its binding in filtre, so a page and the total apply the same
 * filters. entete turns a reglementfrs row into a Reglement header for both the search and
 * getReglementDB. setReglementDB inserts the règlement row and then, in one transaction, its
 * invoice links, invoice states and payment rows keyed by the generated number; getReglementDB
 * reads them back and rebuilds the object according to type and mode. On an SQLException each
 * method prints it and returns what it has so far.
 */
package Models.Reglement;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Models.ConnexionDB;
import Models.FactureFrs.FactureFrs;
import Models.FactureFrs.FactureFrsDB;
import Models.Fournisseur.Fournisseur;
import Models.Fournisseur.FournisseurDB;
import Models.User.ProfileDB;
import Models.User.User;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Les règlements fournisseur (reglementfrs, alias R), les factures qu'ils paient (reglementfrs_facture) et leurs
 * chèques (chequefrs), traites (traitefrs) et paiement par carte (cartefrs).
 */
public class ReglementDB {

    /**
     * Ten placeholders come in a fixed order: number prefix, supplier twice, amount prefix, day
     * twice, type twice and mode twice. Each (? = '' OR ...) test receives the same value twice,
     * so an empty value makes the test true and drops that filter.
     */
    private static final String FILTRES = "FROM reglementfrs R JOIN fournisseur F USING (id_fourisseur)"
            + " WHERE R.id_reglement LIKE ? AND (? = '' OR R.id_fourisseur = ?) AND R.montant LIKE ?"
            + " AND (? = '' OR DATE(R.date_creation) = ?) AND (? = '' OR R.type_paiement = ?) AND (? = '' OR R.mode_paiement = ?)";

    /**
     * Binds the ten FILTRES placeholders starting at 1. For example, numero "12" with every other
     * value empty binds "12%", "", "", "%" and empty strings, so only règlements whose number
     * starts with 12 match, for every supplier, amount, day, type and mode.
     */
    private void filtre(PreparedStatement ps, String numero, String idFournisseur, String montant, String datePayer,
            String typeReglement, String modePaiement) throws SQLException {
        String[] valeurs = {numero + "%", idFournisseur, idFournisseur, montant + "%", datePayer, datePayer, typeReglement,
            typeReglement, modePaiement, modePaiement};
        for (int i = 0; i < valeurs.length; i++) {
            ps.setString(i + 1, valeurs[i]);
        }
    }

    /**
     * Une page (nbrLigne règlements à partir de position), des plus récents aux plus anciens, des règlements dont le numéro
     * et le montant commencent par la saisie, du fournisseur (code), du jour (yyyy-MM-dd), du type ("0" comptant,
     * "1" facilité) et du mode de paiement ("0" à "3") donnés ; une valeur vide ne filtre pas.
     */
    public ObservableList<Reglement> SearchGestionReglementGestion(Integer position, Integer nbrLigne, String numero,
            String idFournisseur, String montant, String datePayer, String typeReglement, String modePaiement) {
        ObservableList<Reglement> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT R.*, F.nom " + FILTRES
                        + " ORDER BY R.date_creation DESC, R.id_reglement DESC LIMIT ?, ?")) {
            filtre(ps, numero, idFournisseur, montant, datePayer, typeReglement, modePaiement);
            // The LIMIT placeholders follow the ten filter ones, so position 20 and nbrLigne 10
            // give the 21st to 30th règlement in the sort order.
            ps.setInt(11, position);
            ps.setInt(12, nbrLigne);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // entete leaves a supplier holding only its code, so the name is copied from the
                // joined fournisseur column.
                Reglement reglement = entete(rs);
                reglement.getFournisseur().setNom(rs.getString("nom"));
                liste.add(reglement);
            }
        } catch (SQLException e) {
            // On failure, the rows read so far, possibly none, are returned.
            System.out.println("error ReglementDB/SearchGestionReglementGestion " + e.getMessage());
        }
        return liste;
    }

    /** Le nombre des règlements de SearchGestionReglementGestion. */
    public Integer nbrGestionReglementGestion(String numero, String idFournisseur, String montant, String datePayer,
            String typeReglement, String modePaiement) {
        // Uses the same FILTRES text and binding as the page query, so the count matches the pages
        // for the same inputs.
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = cnx.prepareStatement("SELECT COUNT(*) " + FILTRES)) {
            filtre(ps, numero, idFournisseur, montant, datePayer, typeReglement, modePaiement);
            ResultSet rs = ps.executeQuery();
            // COUNT(*) without GROUP BY yields exactly one row, so next() is not checked.
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            System.out.println("error ReglementDB/nbrGestionReglementGestion " + e.getMessage());
        }
        // Reached only after an SQLException.
        return 0;
    }

    /** Le règlement de la ligne : numéro, type, mode, montant, date (yyyy-MM-dd HH:mm) et le code de son fournisseur. */
    private static Reglement entete(ResultSet rs) throws SQLException {
        Reglement reglement = new Reglement();
        reglement.setNumero(rs.getString("id_reglement"));
        reglement.setTypePaiement(rs.getString("type_paiement"));
        reglement.setModePaiement(rs.getString("mode_paiement"));
        reglement.setMontant(rs.getString("montant"));
        // Keeps the first 16 characters, the date with hours and minutes, and drops the seconds. A
        // shorter or null value throws a runtime exception that the SQLException handlers do not
        // catch.
        reglement.setDateTimeCreation(rs.getString("date_creation").substring(0, 16));
        Fournisseur fournisseur = new Fournisseur();
        fournisseur.setCode(rs.getString("id_fourisseur"));
        reglement.setFournisseur(fournisseur);
        return reglement;
    }

    /**
     * Enregistre le règlement (par le profil de l'utilisateur, au local de ce poste), le lie à ses factures, qu'il marque
     * réglées (comptant) ou en cours de règlement (facilité), et enregistre son chèque, sa carte, ses chèques ou ses
     * traites ; tout ou rien. Rend le règlement avec son numéro (null si l'enregistrement a échoué).
     */
    public Reglement setReglementDB(Reglement reglement) {
        // All statements are prepared on the same connection, so every insert and update below
        // belongs to one transaction.
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("INSERT INTO reglementfrs (id_fourisseur, montant, type_paiement,"
                        + " mode_paiement, etat, date_creation, local, idprofile) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                        Statement.RETURN_GENERATED_KEYS);
                PreparedStatement facture = cnx.prepareStatement("INSERT INTO reglementfrs_facture (id_reglement, id_facturefrs) VALUES (?, ?)");
                PreparedStatement etat = cnx.prepareStatement("UPDATE facturefrs SET type_reglement = ?, etat_reglement = ? WHERE id_facturefrs = ?");
                PreparedStatement cheque = cnx.prepareStatement("INSERT INTO chequefrs (id_reglement, numero_cheque, banque, nom_complet,"
                        + " montant, date_paiement) VALUES (?, ?, ?, ?, ?, ?)");
                PreparedStatement traite = cnx.prepareStatement("INSERT INTO traitefrs (id_reglement, montant, date_paiement) VALUES (?, ?, ?)");
                PreparedStatement carte = cnx.prepareStatement("INSERT INTO cartefrs (id_reglement, banque, numero_carte, numero_transaction,"
                        + " date_transaction, heure_transaction, montant) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
            // With auto-commit off, nothing written below is committed unless the commit at the
            // end is reached; an SQLException part-way through skips it.
            cnx.setAutoCommit(false);
            ps.setString(1, reglement.getFournisseur().getCode());
            // The amount string is converted by Adaptateur.StringToFloat and stored as a float.
            ps.setFloat(2, Adaptateur.StringToFloat(reglement.getMontant()));
            ps.setString(3, reglement.getTypePaiement());
            ps.setString(4, reglement.getModePaiement());
            ps.setString(5, reglement.getEtatReglement());
            // LocalDateTime.parse needs ISO-8601 text such as yyyy-MM-ddTHH:mm:ss, with a T. Any
            // other form throws DateTimeParseException, which is not an SQLException and leaves
            // this method.
            ps.setTimestamp(6, Timestamp.valueOf(LocalDateTime.parse(reglement.getDateTimeCreation())));
            // The local name of this workstation and the static profile id of the logged-in user
            // are stored with the règlement.
            ps.setString(7, ParametreSystem.NomLocalPC);
            ps.setInt(8, User.idprofile);
            ps.executeUpdate();
            // The generated key is the new id_reglement, and it becomes the foreign key of every
            // child row inserted below.
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            String numero = rs.getString(1);
            for (FactureFrs f : reglement.getListFacture()) {
                facture.setString(1, numero);
                facture.setString(2, f.getIdFactureFrs());
                facture.executeUpdate();
                // type_reglement copies the règlement type. etat_reglement becomes "1" for a cash
                // ("0") règlement and "0" for any other, so type "1" writes ("1", "0").
                etat.setString(1, reglement.getTypePaiement());
                etat.setString(2, "0".equals(reglement.getTypePaiement()) ? "1" : "0");
                etat.setString(3, f.getIdFactureFrs());
                etat.executeUpdate();
            }
            // The single cheque of a cash payment and the cheque list of a facility are merged,
            // either of which may be null, so that one loop inserts all chequefrs rows.
            ObservableList<ChequeFrs> cheques = FXCollections.observableArrayList();
            if (reglement.getCheque() != null) {
                cheques.add(reglement.getCheque());
            }
            if (reglement.getListCheque() != null) {
                cheques.addAll(reglement.getListCheque());
            }
            for (ChequeFrs c : cheques) {
                cheque.setString(1, numero);
                cheque.setString(2, c.getNumeroChequeFrs());
                cheque.setString(3, c.getBanqueChequeFrs());
                cheque.setString(4, c.getNomCompletChequeFrs());
                cheque.setFloat(5, Adaptateur.StringToFloat(c.getMontantChequeFrs()));
                cheque.setString(6, c.getDatePaiement());
                cheque.executeUpdate();
            }
            // The traite list is null outside mode "3", hence the check.
            if (reglement.getListTraite() != null) {
                for (TraiteFrs t : reglement.getListTraite()) {
                    traite.setString(1, numero);
                    traite.setFloat(2, Adaptateur.StringToFloat(t.getMontant()));
                    traite.setString(3, t.getDatePaiement());
                    traite.executeUpdate();
                }
            }
            CarteElectroniqueFrs c = reglement.getCarte();
            if (c != null) {
                // The first six cartefrs columns are bound as strings in column order; the amount
                // goes separately into the seventh as a float.
                String[] valeurs = {numero, c.getBanque(), c.getCodeCarte(), c.getNumeroTransaction(), c.getDateTransaction(),
                    c.getHeurTransaction()};
                for (int i = 0; i < valeurs.length; i++) {
                    carte.setString(i + 1, valeurs[i]);
                }
                carte.setFloat(7, Adaptateur.StringToFloat(c.getMantant()));
                carte.executeUpdate();
            }
            // numero is set only after the commit succeeds, so on failure the returned object
            // keeps whatever number it already had.
            cnx.commit();
            reglement.setNumero(numero);
        } catch (SQLException e) {
            System.out.println("error ReglementDB/setReglementDB " + e.getMessage());
        }
        // The same object is returned in both cases; only its number shows whether the commit
        // happened.
        return reglement;
    }

    /**
     * Le règlement de ce numéro avec son profil, son fournisseur, ses factures (chacune avec son profil) et son chèque,
     * sa carte, ses chèques ou ses traites ; un règlement vide s'il n'existe pas.
     */
    public Reglement getReglementDB(String numero) {
        // Returned as it is, with every field null, when no row has this number or a query fails
        // before the header is read.
        Reglement reglement = new Reglement();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT * FROM reglementfrs WHERE id_reglement = ?");
                PreparedStatement factures = cnx.prepareStatement("SELECT id_facturefrs FROM reglementfrs_facture WHERE id_reglement = ?"
                        + " ORDER BY id_facturefrs");
                PreparedStatement cheques = cnx.prepareStatement("SELECT * FROM chequefrs WHERE id_reglement = ? ORDER BY id_chequefrs");
                PreparedStatement traites = cnx.prepareStatement("SELECT * FROM traitefrs WHERE id_reglement = ? ORDER BY date_paiement, id_traitefrs");
                PreparedStatement carte = cnx.prepareStatement("SELECT * FROM cartefrs WHERE id_reglement = ?")) {
            ps.setString(1, numero);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return reglement;
            }
            reglement = entete(rs);
            // The full date_creation is kept before entete truncates it, so it can be given to
            // each cheque as its creation date.
            String dateCreation = rs.getString("date_creation");
            // The profile and the full supplier come from ProfileDB and FournisseurDB, which
            // replaces the code-only supplier set by entete.
            reglement.setProfile(new ProfileDB().getpro(rs.getInt("idprofile")));
            reglement.setFournisseur(new FournisseurDB().GetFournisseurDB(reglement.getFournisseur().getCode()));
            ObservableList<FactureFrs> listeFactures = FXCollections.observableArrayList();
            factures.setString(1, numero);
            rs = factures.executeQuery();
            while (rs.next()) {
                // Each linked invoice, in id order, is loaded by a separate FactureFrsDB call.
                listeFactures.add(new FactureFrsDB().getFactureFrs(rs.getString(1), null, null));
            }
            reglement.setListFacture(listeFactures);
            ObservableList<ChequeFrs> listeCheques = FXCollections.observableArrayList();
            cheques.setString(1, numero);
            rs = cheques.executeQuery();
            while (rs.next()) {
                listeCheques.add(new ChequeFrs(rs.getString("id_chequefrs"), rs.getString("numero_cheque"), rs.getString("banque"),
                        rs.getString("montant"), rs.getString("nom_complet"), rs.getString("date_paiement"), dateCreation));
            }
            // For a facility paid by cheques ("1","1"), all cheques form listCheque. Otherwise
            // only the first cheque, if any, becomes the single cheque, and its dateCreation is
            // replaced by its payment date in the form given by Adaptateur.NormalDateFormat.
            if (reglement.getTypePaiement().equals("1") && reglement.getModePaiement().equals("1")) {
                reglement.setListCheque(listeCheques);
            } else if (!listeCheques.isEmpty()) {
                ChequeFrs c = listeCheques.get(0);
                reglement.setCheque(new ChequeFrs(c.getCodeChequeFrs(), c.getNumeroChequeFrs(), c.getBanqueChequeFrs(),
                        c.getMontantChequeFrs(), c.getNomCompletChequeFrs(), c.getDatePaiement(), Adaptateur.NormalDateFormat(c.getDatePaiement())));
            }
            // Traites are read only in mode "3", ordered by due date and then id; in other modes
            // listTraite stays null.
            if (reglement.getModePaiement().equals("3")) {
                ObservableList<TraiteFrs> listeTraites = FXCollections.observableArrayList();
                traites.setString(1, numero);
                rs = traites.executeQuery();
                while (rs.next()) {
                    listeTraites.add(new TraiteFrs(rs.getString("id_traitefrs"), rs.getString("date_paiement"), null,
                            rs.getString("montant"), null));
                }
                reglement.setListTraite(listeTraites);
            }
            carte.setString(1, numero);
            rs = carte.executeQuery();
            // Only the first cartefrs row is read, and its amount is not copied into the card
            // object.
            if (rs.next()) {
                CarteElectroniqueFrs c = new CarteElectroniqueFrs();
                c.setBanque(rs.getString("banque"));
                c.setCodeCarte(rs.getString("numero_carte"));
                c.setNumeroTransaction(rs.getString("numero_transaction"));
                // The transaction date is stored in the form Adaptateur.NormalDateFormat returns,
                // not as it was read from the column.
                c.setDateTransaction(Adaptateur.NormalDateFormat(rs.getString("date_transaction")));
                c.setHeurTransaction(rs.getString("heure_transaction"));
                reglement.setCarte(c);
            }
        } catch (SQLException e) {
            System.out.println("error ReglementDB/getReglementDB " + e.getMessage());
        }
        return reglement;
    }
}
