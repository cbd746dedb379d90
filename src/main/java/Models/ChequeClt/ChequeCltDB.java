/*
 * Lists, counts, loads and changes the state of client cheques from two tables, which the CHEQUES
 * fragment merges into one derived table with each cheque's client already resolved. The searches
 * turn the user's filters into an ordered array of positional parameters. The same array feeds the
 * page query through liste and the count through nombre, so a page and its total share one filter.
 * changerEtat updates a cheque and appends a history row on a connection whose transaction the
 * caller opens and commits. The other public methods each open their own connection.
 */
package Models.ChequeClt;

import Controllers.Traitement.Adaptateur;
import Models.Client.Client;
import Models.Client.ClientEntreprise;
import Models.Client.ClientPassager;
import Models.ConnexionDB;
import Models.User.Profile;
import Models.User.User;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Les cheques clients des deux sources : 0 les cheques des factures et des ventes (chequeclt),
 * 1 les cheques qui ont paye une traite (traiteclt_paiement, mode 1). Etat : null en
 * attente, 0 sans provision, 1 verse, 2 contre cheque ; chaque changement est ecrit dans
 * chequeclt_historique.
 */
public class ChequeCltDB {

    /**
     * Both arrays are indexed by source: 0 targets chequeclt by id_chequeclt, 1 targets
     * traiteclt_paiement by id. The names are spliced into the SQL text, so source must be 0 or 1.
     */
    private static final String[] TABLE = {"chequeclt", "traiteclt_paiement"}, CLE = {"id_chequeclt", "id"};
    /**
     * Indexed by the type_client column, so a row can be shown only when type_client is 0, 1 or 2.
     */
    private static final String[] TYPE_CLIENT = {"Ancien", "Entreprise", "Passager"};

    /** Les cheques des deux sources et leur client (nom, prenom, CIN, adresse, telephones). */
    private static final String CHEQUES = " FROM (SELECT c.*, COALESCE(p.nom, e.nomentrepise, pa.nom) AS nom,"
            + " COALESCE(p.prenom, pa.prenom, '') AS prenom, IFNULL(p.cin, '') AS cin, e.matricule_fiscale,"
            + " COALESCE(p.adresse, e.adresse, pa.adresse) AS adresse, COALESCE(p.telefix, e.tele1, pa.telefix) AS tele1,"
            + " COALESCE(p.telemobile, e.tele2, pa.telemobile) AS tele2"
            + " FROM (SELECT 0 AS source, id_chequeclt AS id_cheque, numero_cheque AS numero, banque, montant, date_cheque,"
            + " id_factureclt, type_client, code_client, local, id_profile, etat FROM chequeclt"
            + " UNION ALL SELECT 1, tp.id, tp.numero_cheque, tp.banque, tp.montant, tp.date_echeance, t.id_factureclt, f.typeclt,"
            + " f.codeclient, tp.local, tp.idprofile, tp.etat FROM traiteclt_paiement tp JOIN traiteclt t ON t.id_traite = tp.id_traite"
            + " JOIN factureclt f ON f.id_factureclt = t.id_factureclt WHERE tp.mode = 1) c"
            + " LEFT JOIN client p ON c.type_client = 0 AND p.codeclient = c.code_client"
            + " LEFT JOIN cliententreprise e ON c.type_client = 1 AND e.idcliententreprise = c.code_client"
            + " LEFT JOIN clientpassager pa ON c.type_client = 2 AND pa.idclientpassager = c.code_client) v";

    /** Les filtres de la gestion : date et codes exacts s'ils sont saisis, les autres champs contiennent la saisie. */
    private static final String GESTION = CHEQUES + " WHERE numero LIKE ? AND banque LIKE ? AND (? = '' OR date_cheque = ?)"
            + " AND (? = '' OR code_client = ?) AND cin LIKE ? AND (? = '' OR id_factureclt = ?) AND nom LIKE ? AND prenom LIKE ?";

    /** Les cheques a provisionner (en attente ou sans provision) payables a partir de la date, au local choisi. */
    private static final String PROVISION = CHEQUES + " WHERE (etat IS NULL OR etat = 0) AND (? = '' OR date_cheque >= ?)"
            + " AND (? = '' OR local = ?) AND banque LIKE ? AND (? = '' OR code_client = ?) AND cin LIKE ?"
            + " AND CONCAT(nom, ' ', prenom) LIKE ?";

    /**
     * Binds the values in order to placeholders 1, 2, and so on, so the array must match the
     * query's ? marks one for one; setObject leaves the SQL type to the driver, based on each Java
     * type.
     */
    private static PreparedStatement prepare(Connection cnx, String requete, Object... valeurs) throws SQLException {
        PreparedStatement ps = cnx.prepareStatement(requete);
        for (int i = 0; i < valeurs.length; i++) {
            ps.setObject(i + 1, valeurs[i]);
        }
        return ps;
    }

    private static String texte(String saisie) {
        // Null input becomes "", which the (? = '' OR ...) tests in GESTION and PROVISION read as
        // no filter.
        return saisie == null ? "" : saisie.trim();
    }

    private static String contient(String saisie) {
        // Wraps the trimmed input for LIKE; empty input gives "%%", which matches any non-null
        // value.
        return "%" + texte(saisie) + "%";
    }

    private static Object[] gestion(String numero, String banque, String dateCheque, String codeClt, String cin, String idFacture,
            String nom, String prenom) {
        // Eleven values in the order of the GESTION placeholders, with each exact filter given
        // twice: once for the emptiness test, once for the comparison. With dateCheque empty both
        // slots get "" and the date test is skipped; with codeClt "15" only code_client 15 passes.
        return new Object[]{contient(numero), contient(banque), texte(dateCheque), texte(dateCheque), texte(codeClt), texte(codeClt),
            contient(cin), texte(idFacture), texte(idFacture), contient(nom), contient(prenom)};
    }

    private static Object[] provision(String date, String local, String banque, String codeClt, String cin, String nomPrenom) {
        // Nine values in the order of the PROVISION placeholders, with date, local and codeClt
        // each doubled for their emptiness test; nomPrenom is matched against nom and prenom
        // joined by a space, so "X Y" finds nom X with prenom Y.
        return new Object[]{texte(date), texte(date), texte(local), texte(local), contient(banque), texte(codeClt), texte(codeClt),
            contient(cin), contient(nomPrenom)};
    }

    /** Les lignes que rend la requete ; etatLocal : la colonne Etat porte le local du cheque. */
    private static ObservableList<ChequeCltGestionListe> liste(String methode, String requete, boolean etatLocal, Object... valeurs) {
        // An error is printed with the caller's method name, and the rows added before it stay in
        // the list, possibly none.
        ObservableList<ChequeCltGestionListe> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = prepare(cnx, requete, valeurs)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // type_client picks the label from TYPE_CLIENT, the Etat slot takes the state or,
                // when etatLocal is set, the local, and every row starts unselected.
                liste.add(new ChequeCltGestionListe(rs.getString("id_cheque"), rs.getString("numero"), rs.getString("banque"),
                        Adaptateur.NormalDateFormat(rs.getString("date_cheque")), Adaptateur.ArrondFloatToString(rs.getFloat("montant")),
                        rs.getString("code_client"), TYPE_CLIENT[rs.getInt("type_client")], rs.getString("nom"), rs.getString("prenom"),
                        rs.getString("id_factureclt"), rs.getString(etatLocal ? "local" : "etat"), rs.getInt("source"), false));
            }
        } catch (SQLException e) {
            System.out.println("error ChequeCltDB/" + methode + " " + e.getMessage());
        }
        return liste;
    }

    private static Integer nombre(String methode, String requete, Object... valeurs) {
        // Puts SELECT COUNT(*) in front of the same FROM ... WHERE text that the page query uses,
        // with no LIMIT, so the total covers every page.
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = prepare(cnx, "SELECT COUNT(*)" + requete, valeurs)) {
            ResultSet rs = ps.executeQuery();
            // COUNT(*) yields exactly one row, so the result of next() is not tested.
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            System.out.println("error ChequeCltDB/" + methode + " " + e.getMessage());
        }
        return 0;
    }

    private static Object[] page(Object[] valeurs, Integer position, Integer nbrLigne) {
        // Appends the LIMIT offset and row count after the filter values; with the eleven gestion
        // values they bind to placeholders 12 and 13. Position 20 with nbrLigne 10 skips 20 rows
        // and returns rows 21 to 30.
        Object[] suite = Arrays.copyOf(valeurs, valeurs.length + 2);
        suite[valeurs.length] = position;
        suite[valeurs.length + 1] = nbrLigne;
        return suite;
    }

    /** Une page des cheques des deux sources qui repondent aux filtres ; dateCheque : yyyy-MM-dd ou vide. */
    public ObservableList<ChequeCltGestionListe> SearchChequeCltGestion(Integer position, Integer nbrLigne, String numero, String banque,
            String dateCheque, String codeClt, String cin, String idFacture, String nom, String prenom) {
        // Newest cheques come first; source and id_cheque break ties, so rows that share a date
        // keep one order from page to page.
        return liste("SearchChequeCltGestion", "SELECT *" + GESTION + " ORDER BY date_cheque DESC, source, id_cheque LIMIT ?, ?", false,
                page(gestion(numero, banque, dateCheque, codeClt, cin, idFacture, nom, prenom), position, nbrLigne));
    }

    /** Le nombre de cheques qui repondent aux filtres de SearchChequeCltGestion. */
    public Integer nbrChequeCltGestion(String numero, String banque, String dateCheque, String codeClt, String cin, String idFacture,
            String nom, String prenom) {
        return nombre("nbrChequeCltGestion", GESTION, gestion(numero, banque, dateCheque, codeClt, cin, idFacture, nom, prenom));
    }

    /** Une page des cheques a provisionner (tous si all) ; le local de chaque cheque est dans son Etat. */
    public ObservableList<ChequeCltGestionListe> SearchChequeCltProvision(Integer position, Integer nbrLigne, String date, String local,
            String banque, String codeClt, String cin, String nomPrenom, boolean all) {
        Object[] valeurs = provision(date, local, banque, codeClt, cin, nomPrenom);
        // Oldest dates come first, the reverse of the gestion order, with the same tie-breaks.
        String requete = "SELECT *" + PROVISION + " ORDER BY date_cheque, source, id_cheque";
        // With all set, position and nbrLigne are ignored and no LIMIT is added, so the nine
        // filter values are the whole parameter list.
        return all ? liste("SearchChequeCltProvision", requete, true, valeurs)
                : liste("SearchChequeCltProvision", requete + " LIMIT ?, ?", true, page(valeurs, position, nbrLigne));
    }

    /** Le nombre de cheques a provisionner qui repondent aux filtres de SearchChequeCltProvision. */
    public Integer nbrChequeCltProvision(String date, String local, String banque, String codeClt, String cin, String nomPrenom) {
        return nombre("nbrChequeCltProvision", PROVISION, provision(date, local, banque, codeClt, cin, nomPrenom));
    }

    /** Les cheques a verser (en attente ou sans provision) payables entre les deux dates (yyyy-MM-dd), non selectionnes. */
    public ObservableList<ChequeCltGestionListe> GetDataChequeAverser(String dateDebut, String dateFin) {
        // BETWEEN includes both dates; the state test is the one PROVISION uses, but there is no
        // local, client or name filter, and the dates are bound as given, without trimming.
        return liste("GetDataChequeAverser", "SELECT *" + CHEQUES + " WHERE (etat IS NULL OR etat = 0) AND date_cheque BETWEEN ? AND ?"
                + " ORDER BY date_cheque, source, id_cheque", false, dateDebut, dateFin);
    }

    /** Donne l'etat au cheque et l'ecrit dans son historique, avec l'utilisateur du poste ; true si le cheque existe. */
    public static boolean changerEtat(Connection cnx, int etat, int source, String idCheque) throws SQLException {
        // The UPDATE and the history INSERT are both prepared on the caller's connection; the
        // history row records User.idprofile and the database time from NOW().
        try (PreparedStatement ps = prepare(cnx, "UPDATE " + TABLE[source] + " SET etat = ? WHERE " + CLE[source] + " = ?", etat, idCheque);
                PreparedStatement psHistorique = prepare(cnx, "INSERT INTO chequeclt_historique (source, id_cheque, etat, date_operation,"
                        + " id_profile) VALUES (?, ?, ?, NOW(), ?)", source, idCheque, etat, User.idprofile)) {
            // && stops after the UPDATE when it changes no row, so an unknown id writes no history
            // and returns false; nothing is committed here.
            return ps.executeUpdate() == 1 && psHistorique.executeUpdate() == 1;
        }
    }

    /** Change l'etat du cheque de la source donnee et l'ecrit dans son historique. */
    public void setHistoriqueCheque(int etat, Integer source, ChequeClt cheque) {
        try (Connection cnx = ConnexionDB.getConnection()) {
            // With autocommit off, the state change and its history row are committed together by
            // the commit below; an exception skips that commit and is only printed.
            cnx.setAutoCommit(false);
            // A false result, when no cheque matches, still goes on to commit, which then has
            // nothing to write.
            changerEtat(cnx, etat, source, cheque.getIdChequeClt());
            cnx.commit();
        } catch (SQLException e) {
            System.out.println("error ChequeCltDB/setHistoriqueCheque " + e.getMessage());
        }
    }

    /** Verse les cheques donnes des deux sources, ensemble ; rend le nombre de cheques verses (0 en cas d'echec). */
    public Integer UpdateChequeCltVerser(List<String> idsChequeClt, List<String> idsChequePaiementTraite) {
        int verses = 0;
        try (Connection cnx = ConnexionDB.getConnection()) {
            // One transaction covers every cheque in both lists, so a failure on any of them skips
            // the commit for all of them.
            cnx.setAutoCommit(false);
            for (String id : idsChequeClt) {
                // Only ids that matched a row are counted: with 3 chequeclt ids and 2 traite ids,
                // one of which matches nothing, the result is 4.
                verses += changerEtat(cnx, 1, 0, id) ? 1 : 0;
            }
            for (String id : idsChequePaiementTraite) {
                verses += changerEtat(cnx, 1, 1, id) ? 1 : 0;
            }
            cnx.commit();
        } catch (SQLException e) {
            System.out.println("error ChequeCltDB/UpdateChequeCltVerser " + e.getMessage());
            // After an exception the partial count is dropped and 0 is returned, because the
            // commit was never reached.
            return 0;
        }
        return verses;
    }

    /** Le cheque de la source donnee, avec son client, sa facture, l'utilisateur qui l'a enregistre et son historique. */
    public ChequeClt getChequeClt(String idCheque, Integer source) {
        // The cheque and its history list exist before the queries run, so an unknown id or an SQL
        // error yields an empty ChequeClt with an empty list rather than null.
        ChequeClt cheque = new ChequeClt();
        ObservableList<ChequeCltHistoriqueListe> historique = FXCollections.observableArrayList();
        cheque.setHistoriqueListe(historique);
        // The profile columns are aliased unom and uprenom because CHEQUES already exposes the
        // client's nom and prenom; both queries filter on source as well as id_cheque, since an id
        // alone does not tell which table it came from.
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = prepare(cnx, "SELECT v.*, u.nom AS unom, u.prenom AS uprenom" + CHEQUES
                        + " LEFT JOIN profile u ON u.idprofile = v.id_profile WHERE v.source = ? AND v.id_cheque = ?", source, idCheque);
                PreparedStatement psHistorique = prepare(cnx, "SELECT DATE_FORMAT(h.date_operation, '%d/%m/%Y'),"
                        + " DATE_FORMAT(h.date_operation, '%H:%i'), CONCAT(u.nom, ' ', u.prenom), h.etat FROM chequeclt_historique h"
                        + " LEFT JOIN profile u ON u.idprofile = h.id_profile WHERE h.source = ? AND h.id_cheque = ?"
                        + " ORDER BY h.date_operation, h.id_historique", source, idCheque)) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                cheque.setIdChequeClt(rs.getString("id_cheque"));
                cheque.setNumeroChequeClt(rs.getString("numero"));
                cheque.setBanqueChequeClt(rs.getString("banque"));
                cheque.setDatePaiement(rs.getString("date_cheque"));
                cheque.setMontantChequeClt(rs.getString("montant"));
                cheque.setCodeFactureClt(rs.getString("id_factureclt"));
                // getObject with Integer.class keeps SQL NULL as null, so a pending cheque is not
                // read as state 0, which is what getInt would return.
                cheque.setLastEtat(rs.getObject("etat", Integer.class));
                // Must be set before client(), which reads it to choose the client class.
                cheque.setTypeClient(rs.getInt("type_client"));
                client(cheque, rs);
                Profile profile = new Profile();
                // getInt gives 0 when id_profile is NULL, and the LEFT JOIN then leaves unom and
                // uprenom null.
                profile.setIdprofile(rs.getInt("id_profile"));
                profile.setNom(rs.getString("unom"));
                profile.setPrenom(rs.getString("uprenom"));
                cheque.setProfile(profile);
            }
            rs = psHistorique.executeQuery();
            while (rs.next()) {
                // Each entry holds the date as dd/MM/yyyy, the time as HH:mm, the user's full name
                // and the numeric state; entries that share an instant are ordered by
                // id_historique.
                historique.add(new ChequeCltHistoriqueListe(rs.getString(1), rs.getString(2), rs.getString(3), rs.getInt(4)));
            }
        } catch (SQLException e) {
            System.out.println("error ChequeCltDB/getChequeClt " + e.getMessage());
        }
        return cheque;
    }

    /** Le client du cheque, selon son type, depuis la ligne courante. */
    private static void client(ChequeClt cheque, ResultSet rs) throws SQLException {
        // The COALESCE columns of CHEQUES already hold the fields of whichever client table
        // matched, so each branch copies nom, adresse, tele1 and tele2 into the right class; types
        // 0 and 2 also take prenom, and type 1 takes the fiscal matricule.
        if (cheque.getTypeClient() == 0) {
            Client client = new Client();
            client.setCodeclient(rs.getString("code_client"));
            client.setNom(rs.getString("nom"));
            client.setPrenom(rs.getString("prenom"));
            client.setTelefixString(rs.getString("tele1"));
            client.setTelemobileString(rs.getString("tele2"));
            client.setAdresse(rs.getString("adresse"));
            cheque.setCltPersonne(client);
        } else if (cheque.getTypeClient() == 1) {
            ClientEntreprise entreprise = new ClientEntreprise();
            entreprise.setCodeString(rs.getString("code_client"));
            entreprise.setNom(rs.getString("nom"));
            entreprise.setMatricule(rs.getString("matricule_fiscale"));
            entreprise.setTele1String(rs.getString("tele1"));
            entreprise.setTele2String(rs.getString("tele2"));
            entreprise.setAdresse(rs.getString("adresse"));
            cheque.setCltEntreprise(entreprise);
        } else {
            // Any type other than 0 or 1 is treated as a passager.
            ClientPassager passager = new ClientPassager();
            passager.setCodeclient(rs.getString("code_client"));
            passager.setNom(rs.getString("nom"));
            passager.setPrenom(rs.getString("prenom"));
            passager.setTelefixString(rs.getString("tele1"));
            passager.setTelemobileString(rs.getString("tele2"));
            passager.setAdresse(rs.getString("adresse"));
            cheque.setCltPassager(passager);
        }
    }
}
