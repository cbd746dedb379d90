package Models.Client;

import Controllers.Client.ListeClient;
import Models.ConnexionDB;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Les clients personnes (table client). Les methodes statiques servent aussi aux autres classes
 * de Models.Client.
 */
public class ClientDB {

    private static final String FILTRE = filtre("codeclient", "cin", "nomcomplet", "nom", "prenom", "naissance");

    /** La clause WHERE d'une recherche : chaque colonne contient la valeur saisie ; une valeur vide ne filtre pas. */
    static String filtre(String... colonnes) {
        StringBuilder where = new StringBuilder(" WHERE TRUE");
        for (String colonne : colonnes) {
            where.append(" AND IFNULL(").append(colonne).append(", '') LIKE ?");
        }
        return where.toString();
    }

    /** Les valeurs des ? d'une recherche (%valeur%), suivies de suite (position, nbrligne). */
    static Object[] valeurs(String[] saisies, Object... suite) {
        List<Object> valeurs = new ArrayList<>();
        for (String saisie : saisies) {
            valeurs.add("%" + (saisie == null ? "" : saisie.trim()) + "%");
        }
        valeurs.addAll(List.of(suite));
        return valeurs.toArray();
    }

    static PreparedStatement prepare(Connection cnx, String requete, Object... valeurs) throws SQLException {
        PreparedStatement ps = cnx.prepareStatement(requete);
        for (int i = 0; i < valeurs.length; i++) {
            ps.setObject(i + 1, valeurs[i]);
        }
        return ps;
    }

    /** Le premier entier que rend la requete (0 si elle ne rend rien). */
    static int entier(String methode, String requete, Object... valeurs) {
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = prepare(cnx, requete, valeurs)) {
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException e) {
            System.out.println("error " + methode + " " + e.getMessage());
        }
        return 0;
    }

    /** Lit une ligne d'un ResultSet. */
    interface Ligne<T> {
        T lire(ResultSet rs) throws SQLException;
    }

    /** Les lignes que rend la requete, lues par ligne. */
    static <T> ObservableList<T> liste(String methode, Ligne<T> ligne, String requete, Object... valeurs) {
        ObservableList<T> liste = FXCollections.observableArrayList();
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = prepare(cnx, requete, valeurs)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                liste.add(ligne.lire(rs));
            }
        } catch (SQLException e) {
            System.out.println("error " + methode + " " + e.getMessage());
        }
        return liste;
    }

    /** Execute une insertion ou une mise a jour ; true si elle touche une ligne. */
    static boolean execute(String methode, String requete, Object... valeurs) {
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = prepare(cnx, requete, valeurs)) {
            return ps.executeUpdate() > 0;
        } catch (SQLException e) {
            System.out.println("error " + methode + " " + e.getMessage());
        }
        return false;
    }

    /** Une page des clients qui repondent aux filtres ; dateNaissance : yyyy-MM-dd ou vide. */
    public ObservableList<ListeClient> SearchCltPersonneGestion(int position, int nbrligne, String code, String cin, String nomcomplet,
            String nom, String prenom, String dateNaissance) {
        return liste("ClientDB/SearchCltPersonneGestion", rs -> new ListeClient(rs.getString("codeclient"), rs.getString("cin"),
                rs.getString("nomcomplet"), rs.getString("nom"), rs.getString("prenom"), rs.getString("naissance"), rs.getString("adresse"),
                rs.getString("telefix"), rs.getString("telemobile"), rs.getInt("sexe")),
                "SELECT * FROM client" + FILTRE + " ORDER BY codeclient LIMIT ?, ?",
                valeurs(new String[]{code, cin, nomcomplet, nom, prenom, dateNaissance}, position, nbrligne));
    }

    /** Le nombre de clients qui repondent aux filtres de SearchCltPersonneGestion. */
    public int nbrCltPersonneGestion(String code, String cin, String nomcomplet, String nom, String prenom, String dateNaissance) {
        return entier("ClientDB/nbrCltPersonneGestion", "SELECT COUNT(*) FROM client" + FILTRE,
                valeurs(new String[]{code, cin, nomcomplet, nom, prenom, dateNaissance}));
    }

    public boolean addClient(Client client) {
        return execute("ClientDB/addClient", "INSERT INTO client (cin, nomcomplet, nom, prenom, naissance, telefix, telemobile,"
                + " sexe, adresse, codepostal, mail, codeclient) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", colonnes(client));
    }

    /** Met a jour le client de code client.getCodeclient(). */
    public boolean updateClient(Client client) {
        return execute("ClientDB/updateClient", "UPDATE client SET cin = ?, nomcomplet = ?, nom = ?, prenom = ?, naissance = ?,"
                + " telefix = ?, telemobile = ?, sexe = ?, adresse = ?, codepostal = ?, mail = ? WHERE codeclient = ?", colonnes(client));
    }

    private Object[] colonnes(Client c) {
        return new Object[]{c.getCinString(), c.getNomcomplet(), c.getNom(), c.getPrenom(), c.getNaissance(), c.getTelefixString(),
            c.getTelemobileString(), c.getSexe(), c.getAdresse(), c.getCodepostal(), c.getMail(), c.getCodeclient()};
    }

    /** Le plus grand code client (0 s'il n'y en a pas). */
    public int getidClient() {
        return entier("ClientDB/getidClient", "SELECT IFNULL(MAX(codeclient), 0) FROM client");
    }

    /** true si le code est deja pris. */
    public boolean verifyIdClient(int code) {
        return entier("ClientDB/verifyIdClient", "SELECT COUNT(*) FROM client WHERE codeclient = ?", code) > 0;
    }

    /** true si la CIN (8 chiffres, zeros de tete compris) est deja enregistree. */
    public boolean verifyCinClient(int cin) {
        return entier("ClientDB/verifyCinClient", "SELECT COUNT(*) FROM client WHERE cin = LPAD(?, 8, '0')", String.valueOf(cin)) > 0;
    }

    /** Le client de code codeclient (un client vide s'il n'existe pas). */
    public Client getClient(String codeclient) {
        Client client = new Client();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = prepare(cnx, "SELECT * FROM client WHERE codeclient = ?", codeclient)) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                client.setCodeclient(rs.getString("codeclient"));
                client.setCinString(rs.getString("cin"));
                client.setNomcomplet(rs.getString("nomcomplet"));
                client.setNom(rs.getString("nom"));
                client.setPrenom(rs.getString("prenom"));
                client.setDateNaissanceString(rs.getString("naissance"));
                client.setTelefixString(rs.getString("telefix"));
                client.setTelemobileString(rs.getString("telemobile"));
                client.setSexe(rs.getInt("sexe"));
                client.setAdresse(rs.getString("adresse"));
                client.setCodepostal(rs.getString("codepostal"));
                client.setMail(rs.getString("mail"));
            }
        } catch (SQLException e) {
            System.out.println("error ClientDB/getClient " + e.getMessage());
        }
        return client;
    }
}
