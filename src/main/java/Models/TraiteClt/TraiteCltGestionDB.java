package Models.TraiteClt;

import Controllers.Traitement.Adaptateur;
import Models.ConnexionDB;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * La liste des traites clients (table traiteclt, avec la facture et le client de la facture) et le détail
 * d'une traite. Le client d'une facture est dans la table que nomme factureclt.typeclt
 * (0 client, 1 cliententreprise, 2 clientpassager), à son code factureclt.codeclient.
 */
public class TraiteCltGestionDB {

    static final String FROM = " FROM traiteclt t JOIN factureclt f ON f.id_factureclt = t.id_factureclt"
            + " LEFT JOIN client c ON f.typeclt = 0 AND c.codeclient = f.codeclient"
            + " LEFT JOIN cliententreprise e ON f.typeclt = 1 AND e.idcliententreprise = f.codeclient"
            + " LEFT JOIN clientpassager p ON f.typeclt = 2 AND p.idclientpassager = f.codeclient";
    /** L'état affiché : 1 payée, 3 en retard (non payée et échue), 2 en cours. */
    static final String ETAT = "IF(t.etat = 1, 1, IF(t.date_traite < CURDATE(), 3, 2))";
    static final String NOM = "CASE f.typeclt WHEN 1 THEN e.nomentrepise WHEN 2 THEN CONCAT_WS(' ', p.nom, p.prenom)"
            + " ELSE CONCAT_WS(' ', c.nom, c.prenom) END";
    /** Le client : son code est celui saisi, son CIN et son nom complet contiennent la saisie. */
    static final String FILTRE_CLIENT = " AND (? = '' OR f.codeclient = ?) AND COALESCE(c.cin, '') LIKE ? AND " + NOM + " LIKE ?";

    private static final String FILTRES = FROM + " WHERE (? = '' OR t.id_traite = ?) AND (? = '' OR t.id_factureclt = ?)"
            + " AND (? = '' OR t.date_traite = ?)" + FILTRE_CLIENT;

    /** Une page (position, nbrLigne) des traites qui répondent aux filtres (vides : pas de filtre), les dernières d'abord. */
    public ObservableList<TraiteCltGestionListe> SearchTraiteClt(Integer position, Integer nbrLigne, String idTraite,
            String codeFacture, String dateTraite, String codeClt, String cin, String nomComplet) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement(select("ELT(f.typeclt + 1, 'Personne', 'Entreprise', 'Passager')")
                        + FILTRES + " ORDER BY t.id_traite DESC LIMIT ?, ?")) {
            int i = filtres(ps, codeClt, cin, nomComplet, idTraite, codeFacture, dateTraite);
            ps.setInt(i, position);
            ps.setInt(i + 1, nbrLigne);
            return liste(ps);
        } catch (SQLException e) {
            System.out.println("error TraiteCltGestionDB/SearchTraiteClt " + e.getMessage());
        }
        return FXCollections.observableArrayList();
    }

    /** Le nombre de traites qui répondent aux filtres de SearchTraiteClt. */
    public Integer nbrSearchTraiteClt(String idTraite, String codeFacture, String dateTraite, String codeClt, String cin,
            String nomComplet) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT COUNT(*)" + FILTRES)) {
            filtres(ps, codeClt, cin, nomComplet, idTraite, codeFacture, dateTraite);
            return compte(ps);
        } catch (SQLException e) {
            System.out.println("error TraiteCltGestionDB/nbrSearchTraiteClt " + e.getMessage());
        }
        return 0;
    }

    /**
     * La traite, sa facture et son client, déjà placée sur sa ligne (l'écran la lit sans next()) ; les lignes sont
     * copiées hors de la connexion, qui est fermée.
     */
    public ResultSet GetDetailTraite(String idTraite) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT t.id_traite, DATE_FORMAT(t.date_traite, '%d/%m/%Y')"
                        + " AS date_traite_format, t.id_factureclt, f.net_a_payer, f.typeclt, c.codeclient, c.nom, c.prenom,"
                        + " e.idcliententreprise, e.nomentrepise, e.matricule_fiscale, t.montant_traite, t.montant_payer, "
                        + ETAT + " AS etat" + FROM + " WHERE t.id_traite = ?")) {
            ps.setString(1, idTraite);
            CachedRowSet detail = RowSetProvider.newFactory().createCachedRowSet();
            detail.populate(ps.executeQuery());
            detail.next();
            return detail;
        } catch (SQLException e) {
            System.out.println("error TraiteCltGestionDB/GetDetailTraite " + e.getMessage());
        }
        return null;
    }

    /** Le début d'une requête de liste ; typeClient est l'expression que la liste montre comme TypeClient. */
    static String select(String typeClient) {
        return "SELECT t.id_traite, " + ETAT + " AS etat, t.id_factureclt, f.codeclient, " + typeClient + " AS type_client, "
                + NOM + " AS nom_prenom, t.date_traite, t.date_payer, t.montant_traite";
    }

    /** Les lignes d'une requête commencée par select(). */
    static ObservableList<TraiteCltGestionListe> liste(PreparedStatement ps) throws SQLException {
        ObservableList<TraiteCltGestionListe> liste = FXCollections.observableArrayList();
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            liste.add(new TraiteCltGestionListe(rs.getString("id_traite"), rs.getString("etat"), rs.getString("id_factureclt"),
                    rs.getString("codeclient"), rs.getString("type_client"), rs.getString("nom_prenom"),
                    Adaptateur.NormalDateFormat(rs.getString("date_traite")), Adaptateur.NormalDateFormat(rs.getString("date_payer")),
                    Adaptateur.StringToStringEspaceCurrency(rs.getString("montant_traite")), rs.getFloat("montant_traite")));
        }
        return liste;
    }

    static Integer compte(PreparedStatement ps) throws SQLException {
        ResultSet rs = ps.executeQuery();
        return rs.next() ? rs.getInt(1) : 0;
    }

    /**
     * Met les valeurs des filtres : chaque valeur de paires deux fois (pour "? = '' OR colonne = ?"), puis celles de
     * FILTRE_CLIENT ; rend l'indice du paramètre suivant.
     */
    static int filtres(PreparedStatement ps, String codeClt, String cin, String nom, String... paires) throws SQLException {
        int i = 1;
        for (String valeur : paires) {
            ps.setString(i++, valeur);
            ps.setString(i++, valeur);
        }
        ps.setString(i++, codeClt);
        ps.setString(i++, codeClt);
        ps.setString(i++, "%" + cin + "%");
        ps.setString(i++, "%" + nom + "%");
        return i;
    }
}
