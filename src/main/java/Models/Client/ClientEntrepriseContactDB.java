/*
 * Inserts the contact of a company client through the shared ClientDB.execute helper, which prints
 * errors and reports them as false.
 */
package Models.Client;

/**
 * Les contacts des clients entreprises (table cliententreprisecontact).
 */
public class ClientEntrepriseContactDB {

    /** Enregistre le contact de l'entreprise contact.getIdcltentreprise(). */
    public boolean addClientEntrepriseContact(ClientEntrepriseContact contact) {
        // The seven values follow the column list order, and getIdcltentreprise must already hold
        // the company's code.
        return ClientDB.execute("ClientEntrepriseContactDB/addClientEntrepriseContact", "INSERT INTO cliententreprisecontact"
                + " (idcliententreprise, nom, prenom, cin, tele1, tele2, mail) VALUES (?, ?, ?, ?, ?, ?, ?)",
                contact.getIdcltentreprise(), contact.getNom(), contact.getPrenom(), contact.getCINString(), contact.getTele1String(),
                contact.getTele2String(), contact.getMail());
    }
}
