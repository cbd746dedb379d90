/*
 * Writes and reads client quotes over plain JDBC, opening one connection per public call. AddDevis
 * stores a passenger first when needed, then the quote and its lines in one transaction, and
 * getDevis reads a quote back with its client and lines. SearchDevisCltGestion and
 * nbrDevisCltGestion share the RECHERCHE filter, so a page and its total count cover the same
 * rows. Private helpers bind parameters in order, fetch generated keys and convert entered amounts
 * and dates. Each public method catches SQLException, prints it and returns what it has: "", the
 * quote built so far, the list so far, or 0.
 */
package Models.DevisClt;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Models.ConnexionDB;
import Models.Produit.ListeProduit;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Les devis clients (table devisclt) et leurs lignes (ligne_devisclt). Le client d'un devis est une
 * personne (client), une entreprise (cliententreprise) ou un passager (clientpassager, écrit avec le devis).
 */
public class DevisDB {

    /**
     * Each LEFT JOIN also tests typeclient, so at most one client table matches a quote and the
     * others give NULL columns; COALESCE over the three then yields the right client's fields.
     */
    private static final String DEVIS = " FROM devisclt d"
            + " LEFT JOIN client c ON d.typeclient = 0 AND c.codeclient = d.codeclient"
            + " LEFT JOIN cliententreprise e ON d.typeclient = 1 AND e.idcliententreprise = d.codeclient"
            + " LEFT JOIN clientpassager p ON d.typeclient = 2 AND p.idclientpassager = d.codeclient";

    /** Chaque colonne contient la saisie ; une saisie vide ne filtre pas. Un passager n'a pas de code client. */
    private static final String RECHERCHE = DEVIS + " WHERE d.id_devis LIKE ? AND IF(d.typeclient = 2, '', d.codeclient) LIKE ?"
            + " AND d.type_reglement LIKE ? AND d.date_creation LIKE ?"
            + " AND CONCAT_WS(' ', COALESCE(c.nom, e.nomentrepise, p.nom), COALESCE(c.prenom, p.prenom)) LIKE ?"
            + " AND IFNULL(c.cin, '') LIKE ?";

    /**
     * Every statement asks for generated keys so that inserer can read them; values bind to the ?
     * marks in order, since JDBC counts from 1.
     */
    private PreparedStatement prepare(Connection cnx, String requete, Object... valeurs) throws SQLException {
        PreparedStatement ps = cnx.prepareStatement(requete, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < valeurs.length; i++) {
            ps.setObject(i + 1, valeurs[i]);
        }
        return ps;
    }

    /** Insère une ligne et rend sa clé. */
    private String inserer(Connection cnx, String requete, Object... valeurs) throws SQLException {
        // Only the first generated key is read, so the statement must insert a single row.
        try (PreparedStatement ps = prepare(cnx, requete, valeurs)) {
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            return rs.getString(1);
        }
    }

    /** Un montant ou un taux saisi (virgule, %, vide) au format de la base. */
    private String montant(String valeur) {
        // Null counts as empty text and '%' is removed first, so a rate typed as 19% is stored
        // like 19.
        return Adaptateur.ArrondFloatToString(Adaptateur.StringToFloat(valeur == null ? "" : valeur.replace("%", "")));
    }

    /** dd/MM/yyyy vers yyyy-MM-dd */
    private String dateBase(String date) {
        // Cuts the string by position: characters 6 to 9 give the year, 3 and 4 the month, and 0
        // and 1 the day. A string shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        return date.substring(6, 10) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2);
    }

    /** Enregistre le devis et ses lignes ; rend son code, "" en cas d'échec. */
    public String AddDevis(Devis devis) {
        try (Connection cnx = ConnexionDB.getConnection()) {
            // Auto-commit is off so that the passenger, the quote and its lines become permanent
            // together, and only at the commit below.
            cnx.setAutoCommit(false);
            String codeclient = devis.getCodeClient();
            // A passenger gets a new row here and its generated id becomes the quote's client
            // code; persons and companies keep the code already set.
            if (devis.getTypeClient() == 2) {
                codeclient = inserer(cnx, "INSERT INTO clientpassager (nom, prenom, adresse, telefix, telemobile) VALUES (?, ?, ?, ?, ?)",
                        devis.getNom(), devis.getPrenom(), devis.getAdresse(), devis.getTele1(), devis.getTele2());
            }
            // The settlement becomes 1 only when it equals "Facilité", and any other value, null
            // included, gives 0; the stamp is taken from ParametreSystem.Timbre, not from the
            // quote.
            String code = inserer(cnx, "INSERT INTO devisclt (date_creation, fin_validite, typeclient, codeclient, type_reglement,"
                    + " total_tva, remise, timbre, total_ht_net, net_a_payer) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    dateBase(devis.getDate()), dateBase(devis.getValidite()), devis.getTypeClient(), codeclient,
                    Devis.REGLEMENTS[1].equals(devis.getTypeRegement()) ? 1 : 0, montant(devis.getTotalTVA()),
                    montant(devis.getRemise()), montant(ParametreSystem.Timbre), montant(devis.getTotalHorsTaxNet()),
                    montant(devis.getNetAPayer()));
            try (PreparedStatement ps = cnx.prepareStatement("INSERT INTO ligne_devisclt (id_devis, reference, quantite, prix_ht,"
                    + " remise, tva) VALUES (?, ?, ?, ?, ?, ?)")) {
                for (ListeProduit ligne : devis.getListeproduit()) {
                    // Rows with an empty reference are skipped; the reference must not be null
                    // here.
                    if (!ligne.getReference().isEmpty()) {
                        ps.setString(1, code);
                        ps.setString(2, ligne.getReference());
                        ps.setString(3, montant(ligne.getQuantite()));
                        ps.setString(4, montant(ligne.getPrixHT()));
                        ps.setString(5, montant(ligne.getRemise()));
                        ps.setString(6, montant(ligne.getTVA()));
                        ps.addBatch();
                    }
                }
                ps.executeBatch();
            }
            cnx.commit();
            return code;
        } catch (SQLException e) {
            System.out.println("error DevisDB/AddDevis " + e.getMessage());
        }
        return "";
    }

    /** Le devis, son client et ses lignes ; un devis vide s'il n'existe pas. */
    public Devis getDevis(String codeDevis) {
        // Built first so that a missing code or an SQL error still returns an object, with its
        // unread fields left null.
        Devis devis = new Devis();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = prepare(cnx, "SELECT d.*, COALESCE(c.nom, e.nomentrepise, p.nom) nom,"
                        + " COALESCE(c.prenom, p.prenom, '') prenom, IFNULL(e.matricule_fiscale, '') matricule,"
                        + " COALESCE(c.adresse, e.adresse, p.adresse) adresse, COALESCE(c.telefix, e.tele1, p.telefix) tele1,"
                        + " COALESCE(c.telemobile, e.tele2, p.telemobile) tele2" + DEVIS + " WHERE d.id_devis = ?", codeDevis);
                PreparedStatement lignes = prepare(cnx, "SELECT l.reference, p.designation, l.quantite, l.prix_ht, l.remise, l.tva"
                        + " FROM ligne_devisclt l JOIN produit p ON p.reference = l.reference WHERE l.id_devis = ? ORDER BY l.idligne",
                        codeDevis)) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                devis.codeDevis = rs.getString("id_devis");
                devis.timbre = rs.getString("timbre");
                devis.setDate(rs.getString("date_creation"));
                devis.setValidite(Adaptateur.NormalDateFormat(rs.getString("fin_validite")));
                devis.setTypeClient(rs.getInt("typeclient"));
                // The stored 0 or 1 indexes REGLEMENTS, giving back the label that AddDevis
                // compared against.
                devis.setTypeRegement(Devis.REGLEMENTS[rs.getInt("type_reglement")]);
                devis.setTotalTVA(rs.getString("total_tva"));
                devis.setRemise(rs.getString("remise"));
                devis.setTotalHorsTaxNet(rs.getString("total_ht_net"));
                devis.setNetAPayer(rs.getString("net_a_payer"));
                devis.setCodeClient(rs.getString("codeclient"));
                devis.setNom(rs.getString("nom"));
                devis.setPrenom(rs.getString("prenom"));
                devis.setMatricule(rs.getString("matricule"));
                devis.setAdresse(rs.getString("adresse"));
                devis.setTele1(rs.getString("tele1"));
                devis.setTele2(rs.getString("tele2"));
            }
            ObservableList<ListeProduit> liste = FXCollections.observableArrayList();
            // Lines are read even when no header row was found; the inner join with produit keeps
            // only lines whose reference exists there.
            rs = lignes.executeQuery();
            while (rs.next()) {
                liste.add(new ListeProduit(rs.getString(1), rs.getString(2), Adaptateur.StringDeleZero(rs.getString(3)),
                        rs.getString(4), Adaptateur.StringDeleZero(rs.getString(5)), "", Adaptateur.StringDeleZero(rs.getString(6)), ""));
            }
            devis.setListeproduit(liste);
        } catch (SQLException e) {
            System.out.println("error DevisDB/getDevis " + e.getMessage());
        }
        return devis;
    }

    /** Les valeurs des ? de RECHERCHE (%saisie%), puis, s'il y en a, position et nbrligne. */
    private Object[] filtres(Object... saisies) {
        // The clone keeps any values after the first six, such as position and nbrligne,
        // unchanged. Each of the first six must be non-null and is trimmed and wrapped in %, so
        // ("12", "", "", "", " abc ", "", 20, 10) gives ("%12%", "%%", "%%", "%%", "%abc%", "%%",
        // 20, 10), where "%%" matches any text.
        Object[] valeurs = saisies.clone();
        for (int i = 0; i < 6; i++) {
            valeurs[i] = "%" + saisies[i].toString().trim() + "%";
        }
        return valeurs;
    }

    /** Une page des devis trouvés, du plus récent au plus ancien ; typeReglement "0", "1" ou "" ; dateCreation yyyy-MM-dd ou "". */
    public ObservableList<DevisCltListe> SearchDevisCltGestion(int position, int nbrligne, String codeDevis, String codeClient,
            String typeReglement, String dateCreation, String nomPrenomClient, String cinClient) {
        // Through RECHERCHE, a passenger matches the client-code filter only when that filter is
        // empty, because its code is compared as ''; the CIN filter likewise lets companies and
        // passengers through only when empty. For a company, the name filter sees just the company
        // name.
        ObservableList<DevisCltListe> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = prepare(cnx, "SELECT d.id_devis, d.typeclient, IF(d.typeclient = 2, '', d.codeclient),"
                        + " d.type_reglement, d.net_a_payer, d.date_creation, d.fin_validite" + RECHERCHE
                        + " ORDER BY d.id_devis DESC LIMIT ?, ?",
                        filtres(codeDevis, codeClient, typeReglement, dateCreation, nomPrenomClient, cinClient, position, nbrligne))) {
            // LIMIT skips position rows and returns up to nbrligne rows, highest code first:
            // position 20 with nbrligne 10 gives the 21st to 30th quotes.
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                liste.add(new DevisCltListe(rs.getString(1), Devis.TYPES_CLIENT[rs.getInt(2)], rs.getString(3),
                        Devis.REGLEMENTS[rs.getInt(4)], rs.getString(5), Adaptateur.NormalDateFormat(rs.getString(6)),
                        Adaptateur.NormalDateFormat(rs.getString(7))));
            }
        } catch (SQLException e) {
            System.out.println("error DevisDB/SearchDevisCltGestion " + e.getMessage());
        }
        return liste;
    }

    public int nbrDevisCltGestion(String codeDevis, String codeClient, String typeReglement, String dateCreation,
            String nomPrenomClient, String cinClient) {
        // Uses the same filters without position and nbrligne, so the count matches the rows that
        // SearchDevisCltGestion pages through.
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = prepare(cnx, "SELECT COUNT(*)" + RECHERCHE,
                        filtres(codeDevis, codeClient, typeReglement, dateCreation, nomPrenomClient, cinClient))) {
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            System.out.println("error DevisDB/nbrDevisCltGestion " + e.getMessage());
        }
        return 0;
    }
}
