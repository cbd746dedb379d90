/*
 * Reads, searches, inserts and links client orders, with static helpers that other piece types
 * reuse. An insert runs on one connection with auto-commit off: an optional passenger client, then
 * the order header, then its product lines, committed at the end. A read fetches the header row,
 * then lire loads the totals, the client of the given type and the products on the same
 * connection. Searches share one FROM/WHERE text and bind %input% values, followed by the paging
 * offset and count.
 */
package Models.CommandeClt;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Models.Client.ClientDB;
import Models.Client.ClientEntrepriseDB;
import Models.Client.ClientPassager;
import Models.ConnexionDB;
import Models.Produit.ListeProduit;
import Models.User.User;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Les commandes clients (table commandeclt) et leurs lignes (ligne_commandeclt). Le client d'une commande est
 * une personne (client), une entreprise (cliententreprise) ou un passager (clientpassager, écrit avec la commande).
 * Les méthodes statiques servent aussi aux bons de livraison, qui ont la même forme.
 */
public class CommandeCltDB {

    /** Chaque colonne contient la saisie (une saisie vide ne filtre pas) ; le nom est cherché chez les trois sortes de clients. */
    private static final String RECHERCHE = " FROM commandeclt c"
            + " LEFT JOIN client p ON c.typeclient = 0 AND p.codeclient = c.codeclient"
            + " LEFT JOIN cliententreprise e ON c.typeclient = 1 AND e.idcliententreprise = c.codeclient"
            + " LEFT JOIN clientpassager g ON c.typeclient = 2 AND g.idclientpassager = c.codeclient"
            + " WHERE c.type_reglement LIKE ? AND c.id_commandeclt LIKE ? AND c.codeclient LIKE ?"
            + " AND CONCAT_WS(' ', p.nom, p.prenom, e.nomentrepise, g.nom, g.prenom) LIKE ? AND IFNULL(c.id_devis, '') LIKE ?"
            + " AND c.date_creation LIKE ?";
    /**
     * Adds the filter for orders without a delivery note and keeps the six ? of RECHERCHE, so it
     * takes the same value array.
     */
    private static final String SANS_BON = RECHERCHE + " AND c.id_bonlivraisonclt IS NULL";

    public static PreparedStatement prepare(Connection cnx, String requete, Object... valeurs) throws SQLException {
        // Every statement is created with RETURN_GENERATED_KEYS, so inserer can read the new id
        // through this same helper.
        PreparedStatement ps = cnx.prepareStatement(requete, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < valeurs.length; i++) {
            ps.setObject(i + 1, valeurs[i]);
        }
        return ps;
    }

    /** Insère une ligne et rend sa clé. */
    public static String inserer(Connection cnx, String requete, Object... valeurs) throws SQLException {
        try (PreparedStatement ps = prepare(cnx, requete, valeurs)) {
            ps.executeUpdate();
            // The new row's key is read from the first generated-key column and returned as text.
            // It becomes the code of the new passenger or order.
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            return rs.getString(1);
        }
    }

    /** Le premier entier que rend la requête (0 en cas d'échec). */
    public static Integer entier(String methode, String requete, Object... valeurs) {
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = prepare(cnx, requete, valeurs)) {
            ResultSet rs = ps.executeQuery();
            // A query that returns no row also gives 0, the same value as a failure.
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException e) {
            System.out.println("error " + methode + " " + e.getMessage());
        }
        return 0;
    }

    /** Exécute une mise à jour. */
    private static void executer(String methode, String requete, Object... valeurs) {
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = prepare(cnx, requete, valeurs)) {
            ps.executeUpdate();
        } catch (SQLException e) {
            System.out.println("error " + methode + " " + e.getMessage());
        }
    }

    /** Les valeurs des ? d'une recherche : %saisie% pour chaque saisie, puis la suite (position, nbrligne). */
    public static Object[] filtres(String[] saisies, Object... suite) {
        // The array holds the inputs first and the suite after them, matching the ? order; e.g. 6
        // inputs plus position and count fill 8 slots, and the last two go to LIMIT.
        Object[] valeurs = new Object[saisies.length + suite.length];
        for (int i = 0; i < saisies.length; i++) {
            // A null input becomes %% and spaces around an input are trimmed, so an empty input
            // matches any non-null column value.
            valeurs[i] = "%" + (saisies[i] == null ? "" : saisies[i].trim()) + "%";
        }
        System.arraycopy(suite, 0, valeurs, saisies.length, suite.length);
        return valeurs;
    }

    /** Un montant ou un taux saisi (virgule, %, espaces, vide) au format de la base. */
    public static String montant(String valeur) {
        // The percent sign is removed before parsing, so "19%" is read as 19. A null value is
        // passed on as empty text.
        return Adaptateur.ArrondFloatToString(Adaptateur.StringToFloat(valeur == null ? "" : valeur.replace("%", "")));
    }

    /** Insère les produits de la pièce id dans la table de lignes (les lignes sans référence sont ignorées). */
    public static void ajouterLignes(Connection cnx, String table, String cle, String id, ObservableList<ListeProduit> produits)
            throws SQLException {
        // The table and key column names are part of the SQL text, while the values go through
        // parameters. One prepared statement is reused for every line.
        try (PreparedStatement ps = cnx.prepareStatement("INSERT INTO " + table + " (" + cle + ", reference, quantite, prix_ht,"
                + " remise, tva) VALUES (?, ?, ?, ?, ?, ?)")) {
            for (ListeProduit ligne : produits) {
                // A product with an empty reference is not written, and a null reference would
                // throw here.
                if (!ligne.getReference().isEmpty()) {
                    ps.setString(1, id);
                    ps.setString(2, ligne.getReference());
                    // Quantity, price, discount and VAT all pass through montant, so typed text is
                    // normalised before insertion.
                    ps.setString(3, montant(ligne.getQuantite()));
                    ps.setString(4, montant(ligne.getPrixHT()));
                    ps.setString(5, montant(ligne.getRemise()));
                    ps.setString(6, montant(ligne.getTVA()));
                    ps.executeUpdate();
                }
            }
        }
    }

    /** Lit l'en-tête commun (totaux, client de son type) et les produits de la pièce id. */
    public static void lire(Connection cnx, PieceClt piece, ResultSet rs, String table, String cle, String id) throws SQLException {
        // rs must already be on the header row. The type code is set first because the branch
        // below depends on it.
        piece.setTypeClient(rs.getInt("typeclient"));
        piece.setTotalHorsTaxNet(rs.getString("total_ht_net"));
        piece.setTotalTVA(rs.getString("total_tva"));
        piece.setRemise(rs.getString("remise"));
        piece.setNetAPayer(rs.getString("net_a_payer"));
        String code = rs.getString("codeclient");
        // 0 reads a personal client, 1 a company and any other value a passenger, and only the
        // matching field is filled. The person and company lookups open their own connections,
        // while the passenger lookup uses cnx.
        if (piece.getTypeClient() == 0) {
            piece.CltPersonne = new ClientDB().getClient(code);
        } else if (piece.getTypeClient() == 1) {
            piece.CltEntreprise = new ClientEntrepriseDB().GetClientEtr(code);
        } else {
            piece.CltPassager = passager(cnx, code);
        }
        piece.setListeproduit(produits(cnx, table, cle, id));
    }

    /** Les produits de la pièce id, lus dans sa table de lignes. */
    public static ObservableList<ListeProduit> produits(Connection cnx, String table, String cle, String id) throws SQLException {
        ObservableList<ListeProduit> produits = FXCollections.observableArrayList();
        // Joins produit to get each designation, so a line whose reference has no product row is
        // left out. Lines come back in idligne order.
        try (PreparedStatement ps = prepare(cnx, "SELECT l.reference, p.designation, l.quantite, l.prix_ht, l.remise, l.tva FROM "
                + table + " l JOIN produit p ON p.reference = l.reference WHERE l." + cle + " = ? ORDER BY l.idligne", id)) {
            ResultSet lignes = ps.executeQuery();
            while (lignes.next()) {
                // Quantity, discount and VAT go through StringDeleZero, while the price is kept as
                // stored. The two "" arguments are passed empty.
                produits.add(new ListeProduit(lignes.getString(1), lignes.getString(2), Adaptateur.StringDeleZero(lignes.getString(3)),
                        lignes.getString(4), Adaptateur.StringDeleZero(lignes.getString(5)), "",
                        Adaptateur.StringDeleZero(lignes.getString(6)), ""));
            }
        }
        return produits;
    }

    private static ClientPassager passager(Connection cnx, String code) throws SQLException {
        // A missing row gives an empty passenger, not null.
        ClientPassager passager = new ClientPassager();
        try (PreparedStatement ps = prepare(cnx, "SELECT * FROM clientpassager WHERE idclientpassager = ?", code)) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                passager.setCodeclient(rs.getString("idclientpassager"));
                passager.setNom(rs.getString("nom"));
                passager.setPrenom(rs.getString("prenom"));
                passager.setAdresse(rs.getString("adresse"));
                passager.setTelefixString(rs.getString("telefix"));
                passager.setTelemobileString(rs.getString("telemobile"));
                passager.setNaissance(rs.getString("naissance"));
                // The sex column is read as text and mapped by setSexeString, so "1" gives 1 and
                // anything else 0.
                passager.setSexeString(rs.getString("sexe"));
            }
        }
        return passager;
    }

    /** La commande, son client et ses produits ; une commande vide si elle n'existe pas. */
    public CommandeClt getCommandeClt(String codeCommande) {
        CommandeClt commande = new CommandeClt();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = prepare(cnx, "SELECT * FROM commandeclt WHERE id_commandeclt = ?", codeCommande)) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                commande.setCodecommandeclt(rs.getString("id_commandeclt"));
                // These fields are package-private in CommandeClt, which has no setters for them.
                commande.date = rs.getString("date_creation");
                // The stored code is turned into its label and then back into a code; e.g. 1 gives
                // "Facilité" and then "1".
                commande.setTypeRegementString(CommandeClt.REGLEMENTS[rs.getInt("type_reglement")]);
                commande.timbre = rs.getString("timbre");
                commande.setCodeDevis(rs.getString("id_devis"));
                commande.codeBonLivraison = rs.getString("id_bonlivraisonclt");
                // lire needs rs still on this row and the same open connection.
                lire(cnx, commande, rs, "ligne_commandeclt", "id_commandeclt", codeCommande);
            }
        } catch (SQLException e) {
            System.out.println("error CommandeCltDB/getCommandeClt " + e.getMessage());
        }
        return commande;
    }

    /**
     * Enregistre la commande (du jour, avec le timbre et le profil de ce poste) et ses produits, et d'abord, pour un
     * passager, le passager, dont le code est écrit dans commande.getCltPassager() ; tout ou rien. Rend la commande
     * avec son code, "" en cas d'échec. Le stock ne change pas.
     */
    public CommandeClt AddCommandeClt(CommandeClt commande) {
        String code;
        try (Connection cnx = ConnexionDB.getConnection()) {
            // The passenger, the order and the lines all go through cnx with auto-commit off, so
            // they become visible only at commit.
            cnx.setAutoCommit(false);
            if (commande.getTypeClient() == 2) {
                ClientPassager p = commande.getCltPassager();
                // The passenger's generated id is written into its object before the order insert
                // below runs.
                p.setCodeclient(inserer(cnx, "INSERT INTO clientpassager (nom, prenom, adresse, telefix, telemobile, naissance, sexe)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)", p.getNom(), p.getPrenom(), p.getAdresse(), p.getTelefixString(),
                        p.getTelemobileString(), p.getNaissance(), p.getSexe()));
            }
            // Every amount goes through montant, the timbre included, and the eleven values follow
            // the column list order.
            code = inserer(cnx, "INSERT INTO commandeclt (date_creation, typeclient, codeclient, type_reglement, total_ht_net,"
                    + " total_tva, remise, timbre, net_a_payer, id_devis, idprofile) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    commande.getDate(), commande.getTypeClient(), commande.codeClient(), commande.getTypeRegement(),
                    montant(commande.getTotalHorsTaxNet()), montant(commande.getTotalTVA()), montant(commande.getRemise()),
                    montant(ParametreSystem.Timbre), montant(commande.getNetAPayer()), commande.getCodeDevis(), User.idprofile);
            ajouterLignes(cnx, "ligne_commandeclt", "id_commandeclt", code, commande.getListeproduit());
            cnx.commit();
        } catch (SQLException | NumberFormatException e) {
            System.out.println("error CommandeCltDB/AddCommandeClt " + e.getMessage());
            code = "";
        }
        // The same object is returned in both cases, and the caller tells success from failure by
        // an empty code.
        commande.setCodecommandeclt(code);
        return commande;
    }

    private ObservableList<CommandeCltListe> liste(String requete, Object[] valeurs) {
        ObservableList<CommandeCltListe> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = prepare(cnx, "SELECT c.*" + requete + " ORDER BY c.id_commandeclt DESC LIMIT ?, ?", valeurs)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // The type and payment codes are shown as labels by indexing the CommandeClt
                // arrays, e.g. typeclient 2 gives "Passager". The date is reformatted through
                // NormalDateFormat.
                liste.add(new CommandeCltListe(rs.getString("id_commandeclt"), CommandeClt.TYPES_CLIENT[rs.getInt("typeclient")],
                        rs.getString("codeclient"), CommandeClt.REGLEMENTS[rs.getInt("type_reglement")], rs.getString("net_a_payer"),
                        Adaptateur.NormalDateFormat(rs.getString("date_creation")), rs.getString("id_devis"),
                        rs.getString("id_factureclt"), rs.getString("id_bonlivraisonclt")));
            }
        } catch (SQLException e) {
            System.out.println("error CommandeCltDB/liste " + e.getMessage());
        }
        return liste;
    }

    /** Une page des commandes qui répondent aux filtres ; typeRegement "0", "1" ou "" ; dateCreation yyyy-MM-dd ou "". */
    public ObservableList<CommandeCltListe> SearchCommande(int position, int nbrLigne, String typeRegement, String codeCommande,
            String codeClient, String nomClient, String codeDevis, String dateCreation) {
        // The six inputs must follow the LIKE placeholders in RECHERCHE: payment, order, client
        // code, name, quote, then date.
        return liste(RECHERCHE, filtres(new String[]{typeRegement, codeCommande, codeClient, nomClient, codeDevis, dateCreation},
                position, nbrLigne));
    }

    /** Le nombre des commandes de SearchCommande. */
    public Integer nbrSearchCommande(String typeRegement, String codeCommande, String codeClient, String nomClient, String codeDevis,
            String dateCreation) {
        return entier("CommandeCltDB/nbrSearchCommande", "SELECT COUNT(*)" + RECHERCHE,
                filtres(new String[]{typeRegement, codeCommande, codeClient, nomClient, codeDevis, dateCreation}));
    }

    /** Une page des commandes qui n'ont pas encore de bon de livraison. */
    public ObservableList<CommandeCltListe> SearchCommandeCltNotBonLivrison(int position, int nbrLigne, String codeCommande,
            String dateCreation, String typeRegement) {
        // Client code, name and quote get "", which becomes %%. CONCAT_WS and IFNULL stop null
        // names and quotes from excluding a row.
        return liste(SANS_BON, filtres(new String[]{typeRegement, codeCommande, "", "", "", dateCreation}, position, nbrLigne));
    }

    /** Le nombre des commandes de SearchCommandeCltNotBonLivrison. */
    public Integer nbrCommandeCltNotBonLivrison(String codeCommande, String dateCreation, String typeRegement) {
        // Takes the same inputs as the page query, without the paging values.
        return entier("CommandeCltDB/nbrCommandeCltNotBonLivrison", "SELECT COUNT(*)" + SANS_BON,
                filtres(new String[]{typeRegement, codeCommande, "", "", "", dateCreation}));
    }

    public void UpdateCommandeCltSetIdBonLivraison(String codeCommande, String idBonLivraison) {
        // A failure is only printed; the method returns nothing to check.
        executer("CommandeCltDB/UpdateCommandeCltSetIdBonLivraison", "UPDATE commandeclt SET id_bonlivraisonclt = ?"
                + " WHERE id_commandeclt = ?", idBonLivraison, codeCommande);
    }

    public void UpdateCommandeCltSetIdFacture(String codeCommande, String idFacture) {
        // Stores the invoice id on the order; the list query later reads it from the id_factureclt
        // column.
        executer("CommandeCltDB/UpdateCommandeCltSetIdFacture", "UPDATE commandeclt SET id_factureclt = ? WHERE id_commandeclt = ?",
                idFacture, codeCommande);
    }
}
