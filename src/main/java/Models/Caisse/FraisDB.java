/*
 * Stores and reads cash expenses from the frais table. setFrais inserts one Frais and copies back
 * its generated key. getFrais and the paginated SearchFraisGestion map rows through frais, joined
 * to profile for the author's name. SearchFraisGestion and nbrFraisGestion build the same
 * conditions with where, which appends each bound value to a list in placeholder order. prepare
 * then binds that list, so a page and its count agree for the same filters.
 */
package Models.Caisse;

import Controllers.Traitement.Adaptateur;
import Models.ConnexionDB;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Les frais (table frais) : ajout, chargement, recherche paginée et comptage.
 */
public class FraisDB {

    /**
     * The LEFT JOIN keeps expenses whose idprofile matches no profile; their nom_profile is then
     * NULL.
     */
    private static final String SELECT = "SELECT f.*, CONCAT(p.nom, ' ', p.prenom) AS nom_profile"
            + " FROM frais f LEFT JOIN profile p ON p.idprofile = f.idprofile";
    /** Les libellés du filtre de paiement, dans l'ordre des codes 0, 1, 2. */
    private static final List<String> PAIEMENTS = Arrays.asList("Espèces", "Chèque", "Carte Bancaire");

    /** Enregistre le frais et lui donne son id. */
    public Frais setFrais(Frais frais) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("INSERT INTO frais (montant, object, personne, paiement, numero,"
                        + " banque, date_cheque, context, date_creation, idprofile, local) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        Statement.RETURN_GENERATED_KEYS)) {
            // Montant arrives as display text and is turned into a number by Adaptateur before
            // binding.
            ps.setFloat(1, Adaptateur.StringToFloat(frais.getMontant()));
            ps.setString(2, frais.getObject());
            ps.setString(3, frais.getPersonne());
            ps.setString(4, frais.getPaiement());
            ps.setString(5, frais.getNumero());
            ps.setString(6, frais.getBanque());
            ps.setString(7, frais.getDateCheque());
            ps.setString(8, frais.getContext());
            // LocalDateTime.parse throws an unchecked DateTimeParseException for text not in ISO
            // local date-time form. The catch below handles only SQLException, so that error
            // reaches the caller.
            ps.setTimestamp(9, Timestamp.valueOf(LocalDateTime.parse(frais.getDateCreation())));
            // At insert time Profile holds the profile id, which is bound to idprofile.
            ps.setString(10, frais.getProfile());
            ps.setString(11, frais.getLocalNom());
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            // Without a generated key, or after an SQLException, the returned Frais keeps the
            // IdFrais it came with.
            if (rs.next()) {
                frais.setIdFrais(rs.getString(1));
            }
        } catch (SQLException e) {
            System.out.println("error FraisDB/setFrais " + e.getMessage());
        }
        return frais;
    }

    /** Le frais complet, le profil par son nom. */
    public Frais getFrais(String idFrais) {
        Frais frais = new Frais();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement(SELECT + " WHERE f.id_frais = ?")) {
            ps.setString(1, idFrais);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                // frais replaces the empty object with the list columns, and then the detail
                // columns that only this method needs are added. When no row matches or the query
                // fails, an empty Frais with null fields is returned.
                frais = frais(rs);
                frais.setNumero(rs.getString("numero"));
                frais.setBanque(rs.getString("banque"));
                frais.setDateCheque(Adaptateur.NormalDateFormat(rs.getString("date_cheque")));
                frais.setPersonne(rs.getString("personne"));
                frais.setContext(rs.getString("context"));
            }
        } catch (SQLException e) {
            System.out.println("error FraisDB/getFrais " + e.getMessage());
        }
        return frais;
    }

    /** Une page des frais qui répondent aux filtres ("" ou null : pas de filtre). */
    public ObservableList<Frais> SearchFraisGestion(Integer position, Integer nbrLigne, String idFrais, String object,
            String personne, String localNom, String paiementLabel, String dateCreation) {
        ObservableList<Frais> liste = FXCollections.observableArrayList();
        List<Object> valeurs = new ArrayList<>();
        String sql = SELECT + where(valeurs, idFrais, object, personne, localNom, paiementLabel, dateCreation)
                + " ORDER BY f.id_frais DESC LIMIT ?, ?";
        // These are added after where has appended the filter values, which matches the two LIMIT
        // placeholders that follow the WHERE clause.
        valeurs.add(position);
        valeurs.add(nbrLigne);
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = prepare(cnx, sql, valeurs)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                liste.add(frais(rs));
            }
        } catch (SQLException e) {
            System.out.println("error FraisDB/SearchFraisGestion " + e.getMessage());
        }
        return liste;
    }

    /** Le nombre des frais qui répondent aux filtres. */
    public Integer nbrFraisGestion(String idFrais, String object, String personne, String localNom, String paiementLabel,
            String dateCreation) {
        List<Object> valeurs = new ArrayList<>();
        // There is no profile join here: every condition from where names only f, so the count
        // needs only that alias.
        String sql = "SELECT COUNT(*) FROM frais f" + where(valeurs, idFrais, object, personne, localNom, paiementLabel, dateCreation);
        try (Connection cnx = ConnexionDB.getConnection(); PreparedStatement ps = prepare(cnx, sql, valeurs)) {
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            System.out.println("error FraisDB/nbrFraisGestion " + e.getMessage());
        }
        return 0;
    }

    /** Les colonnes d'une ligne de la liste. */
    private Frais frais(ResultSet rs) throws SQLException {
        Frais frais = new Frais();
        frais.setIdFrais(rs.getString("id_frais"));
        frais.setMontant(Adaptateur.FloatToStringEspace(rs.getFloat("montant")));
        frais.setObject(rs.getString("object"));
        frais.setDateCreation(Adaptateur.NormalDateTimeFormat(rs.getString("date_creation")));
        frais.setPaiement(rs.getString("paiement"));
        frais.setProfile(rs.getString("nom_profile"));
        frais.setLocalNom(rs.getString("local"));
        return frais;
    }

    /** Les conditions des filtres remplis, leurs valeurs ajoutées à valeurs. */
    private String where(List<Object> valeurs, String idFrais, String object, String personne, String localNom,
            String paiementLabel, String dateCreation) {
        // WHERE 1 = 1 lets each filled filter start with AND. With no filter at all, the clause
        // keeps every row.
        StringBuilder sql = new StringBuilder(" WHERE 1 = 1");
        if (rempli(idFrais)) {
            sql.append(" AND f.id_frais = ?");
            // The id and text filters are trimmed. Object and personne become contains matches, so
            // "oyer" finds "Loyer".
            valeurs.add(idFrais.trim());
        }
        if (rempli(object)) {
            sql.append(" AND f.object LIKE ?");
            valeurs.add("%" + object.trim() + "%");
        }
        if (rempli(personne)) {
            sql.append(" AND f.personne LIKE ?");
            valeurs.add("%" + personne.trim() + "%");
        }
        if (rempli(localNom)) {
            sql.append(" AND f.local = ?");
            valeurs.add(localNom);
        }
        if (rempli(paiementLabel)) {
            sql.append(" AND f.paiement = ?");
            // The label is mapped to its code by its position in PAIEMENTS, so "Chèque" binds 1. A
            // label not in PAIEMENTS binds -1.
            valeurs.add(PAIEMENTS.indexOf(paiementLabel));
        }
        if (rempli(dateCreation)) {
            // Compares only the day of date_creation, so dateCreation must be a plain date such as
            // yyyy-MM-dd.
            sql.append(" AND DATE(f.date_creation) = ?");
            valeurs.add(dateCreation);
        }
        return sql.toString();
    }

    private static boolean rempli(String valeur) {
        // Null, empty and whitespace-only values all count as no filter.
        return valeur != null && !valeur.trim().isEmpty();
    }

    private static PreparedStatement prepare(Connection cnx, String sql, List<Object> valeurs) throws SQLException {
        PreparedStatement ps = cnx.prepareStatement(sql);
        for (int i = 0; i < valeurs.size(); i++) {
            // JDBC placeholders start at 1. setObject lets Integer values (payment code, offset,
            // count) and strings share one list.
            ps.setObject(i + 1, valeurs.get(i));
        }
        return ps;
    }
}
