/*
 * Searches, counts, reads, inserts and updates company clients, reusing ClientDB's static helpers
 * for filters, parameter binding and single-value queries. A search builds one WHERE clause of
 * LIKE filters, binds %text% for each input and pages the result with LIMIT. A read joins the
 * contact table, so one query fills both the company and its contact. An update writes both rows
 * in one manual transaction, while an insert stores only the company.
 */
package Models.Client;

import static Models.Client.ClientDB.entier;
import static Models.Client.ClientDB.execute;
import static Models.Client.ClientDB.filtre;
import static Models.Client.ClientDB.liste;
import static Models.Client.ClientDB.prepare;
import static Models.Client.ClientDB.valeurs;

import Controllers.Client.ListeClientEntreprise;
import Models.ConnexionDB;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javafx.collections.ObservableList;

/**
 * Les clients entreprises (table cliententreprise) et leur contact (table cliententreprisecontact).
 */
public class ClientEntrepriseDB {

    /**
     * Six filters in this order: code, name, manager, tax id, address and phones. The phone filter
     * matches tele1 and tele2 joined by a space, so a number is found in either field. The input
     * arrays below must keep this order.
     */
    private static final String FILTRE = filtre("idcliententreprise", "nomentrepise", "gerant", "matricule_fiscale", "adresse",
            "CONCAT(tele1, ' ', tele2)");

    /** Une page des entreprises qui repondent aux filtres ; telephone cherche dans les deux numeros. */
    public ObservableList<ListeClientEntreprise> SearchCltEntrepriseGestion(int position, int nbrligne, String code, String nom,
            String gerant, String matricule, String adresse, String telephone) {
        // The six inputs fill the filters, then position and nbrligne fill LIMIT ?, ? as offset
        // and row count; e.g. position 20 and nbrligne 10 give rows 21 to 30 ordered by code.
        return liste("ClientEntrepriseDB/SearchCltEntrepriseGestion", rs -> new ListeClientEntreprise(rs.getString("idcliententreprise"),
                rs.getString("nomentrepise"), rs.getString("gerant"), rs.getString("matricule_fiscale"), rs.getString("adresse"),
                rs.getString("tele1"), rs.getString("tele2")),
                "SELECT * FROM cliententreprise" + FILTRE + " ORDER BY idcliententreprise LIMIT ?, ?",
                valeurs(new String[]{code, nom, gerant, matricule, adresse, telephone}, position, nbrligne));
    }

    /** Le nombre d'entreprises qui repondent aux filtres de SearchCltEntrepriseGestion. */
    public int nbrCltEntrepriseGestion(String code, String nom, String gerant, String matricule, String adresse, String telephone) {
        // Uses the same filters without the paging values, so the count matches the total behind
        // the pages.
        return entier("ClientEntrepriseDB/nbrCltEntrepriseGestion", "SELECT COUNT(*) FROM cliententreprise" + FILTRE,
                valeurs(new String[]{code, nom, gerant, matricule, adresse, telephone}));
    }

    /** true si le code est deja pris. */
    public boolean verifyCodeEntreprise(int code) {
        return entier("ClientEntrepriseDB/verifyCodeEntreprise", "SELECT COUNT(*) FROM cliententreprise WHERE idcliententreprise = ?",
                code) > 0;
    }

    /** Le plus grand code entreprise (0 s'il n'y en a pas). */
    public int getidClientEtr() {
        // MAX on an empty table yields one NULL row, which IFNULL turns into 0.
        return entier("ClientEntrepriseDB/getidClientEtr", "SELECT IFNULL(MAX(idcliententreprise), 0) FROM cliententreprise");
    }

    /** Enregistre l'entreprise seule ; son contact passe par ClientEntrepriseContactDB. */
    public boolean addEntreprise(ClientEntreprise e) {
        // The column order matches colonnes, with the code last, so the same array also fits the
        // update's WHERE idcliententreprise = ?.
        return execute("ClientEntrepriseDB/addEntreprise", "INSERT INTO cliententreprise (nomentrepise, gerant, matricule_fiscale,"
                + " adresse, codepostal, tele1, tele2, mail, fax, idcliententreprise) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", colonnes(e));
    }

    private Object[] colonnes(ClientEntreprise e) {
        // The insert and the company update share this order: nine data columns, then the code.
        return new Object[]{e.getNom(), e.getGerant(), e.getMatricule(), e.getAdresse(), e.getPostalString(), e.getTele1String(),
            e.getTele2String(), e.getMail(), e.getFaxString(), e.getCode()};
    }

    /** L'entreprise de code code et son contact (vides si elle n'existe pas). */
    public ClientEntreprise GetClientEtr(String code) {
        ClientEntreprise entreprise = new ClientEntreprise();
        ClientEntrepriseContact contact = new ClientEntrepriseContact();
        entreprise.setContact(contact);
        // LEFT JOIN keeps the company when it has no contact, leaving the contact values null, and
        // LIMIT 1 keeps only the first joined row. The contact's phones and mail are aliased so
        // they do not clash with the company's own tele1, tele2 and mail from e.*.
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = prepare(cnx, "SELECT e.*, c.nom, c.prenom, c.cin, c.tele1 AS ctele1, c.tele2 AS ctele2,"
                        + " c.mail AS cmail FROM cliententreprise e LEFT JOIN cliententreprisecontact c"
                        + " ON c.idcliententreprise = e.idcliententreprise WHERE e.idcliententreprise = ? LIMIT 1", code)) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                entreprise.setCodeString(rs.getString("idcliententreprise"));
                entreprise.setNom(rs.getString("nomentrepise"));
                entreprise.setGerant(rs.getString("gerant"));
                entreprise.setMatricule(rs.getString("matricule_fiscale"));
                entreprise.setAdresse(rs.getString("adresse"));
                entreprise.setPostaleString(rs.getString("codepostal"));
                entreprise.setTele1String(rs.getString("tele1"));
                entreprise.setTele2String(rs.getString("tele2"));
                entreprise.setMail(rs.getString("mail"));
                entreprise.setFaxString(rs.getString("fax"));
                // The contact takes the company code parsed above, not a column from the join, so
                // the code is set even when no contact row matched.
                contact.setIdcltentreprise(entreprise.getCode());
                contact.setNom(rs.getString("nom"));
                contact.setPrenom(rs.getString("prenom"));
                contact.setCINString(rs.getString("cin"));
                contact.setTele1String(rs.getString("ctele1"));
                contact.setTele2String(rs.getString("ctele2"));
                contact.setMail(rs.getString("cmail"));
            }
        } catch (SQLException e) {
            System.out.println("error ClientEntrepriseDB/GetClientEtr " + e.getMessage());
        }
        return entreprise;
    }

    /** Met a jour l'entreprise de code e.getCode() et son contact, ensemble. */
    public boolean updateEntreprise(ClientEntreprise e) {
        ClientEntrepriseContact c = e.getContact();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement entreprise = prepare(cnx, "UPDATE cliententreprise SET nomentrepise = ?, gerant = ?,"
                        + " matricule_fiscale = ?, adresse = ?, codepostal = ?, tele1 = ?, tele2 = ?, mail = ?, fax = ?"
                        + " WHERE idcliententreprise = ?", colonnes(e));
                PreparedStatement contact = prepare(cnx, "UPDATE cliententreprisecontact SET nom = ?, prenom = ?, cin = ?, tele1 = ?,"
                        + " tele2 = ?, mail = ? WHERE idcliententreprise = ?", c.getNom(), c.getPrenom(), c.getCINString(),
                        c.getTele1String(), c.getTele2String(), c.getMail(), e.getCode())) {
            // Auto-commit is turned off before either update so that commit() applies both
            // statements together.
            cnx.setAutoCommit(false);
            boolean fait = entreprise.executeUpdate() > 0;
            // The contact row count is ignored and the result reflects only the company row, so a
            // company with no contact row still reports success.
            contact.executeUpdate();
            cnx.commit();
            return fait;
        } catch (SQLException ex) {
            System.out.println("error ClientEntrepriseDB/updateEntreprise " + ex.getMessage());
        }
        return false;
    }
}
