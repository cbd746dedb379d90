/*
 * Exercises the client screens against 25 generated persons and two companies: searching and
 * paging the person list, editing a person, editing a company with its contact, the two search
 * dialogs used by the sales screens, and the dashboard count. The waits poll either a label's text
 * or the first cell of a table's first column, so a test moves on only once the search or page
 * change has reached the scene. Several tests also watch the table items and page label and assert
 * they were not changed off the JavaFX thread.
 */
package Controllers.Client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.Traitement.ProgramTest;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

/** Listing, searching, paging and editing clients, and the client search dialogs of the sales screens. */
class GestionClientTest extends ProgramTest {

    @BeforeAll
    static void rows() throws Exception {
        // Row i gets code i, CIN 20000000 + i, name ClientNN padded to two digits, birth day i of
        // January 1990, phone 7100 followed by i on four digits, and address Rue i. For i = 5 that
        // is 20000005, Client05, 1990-01-05, 71000005, Rue 5.
        StringBuilder personnes = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            personnes.append(i > 1 ? ", " : "").append(String.format("(%d, '%08d', 'Client%02d Test Complet', 'Client%02d', 'Test',"
                    + " '1990-01-%02d', '7100%04d', 'Rue %d')", i, 20000000 + i, i, i, i, i, i));
        }
        sql("INSERT INTO client (codeclient, cin, nomcomplet, nom, prenom, naissance, telefix, adresse) VALUES " + personnes);
        sql("INSERT INTO cliententreprise (idcliententreprise, nomentrepise, gerant, matricule_fiscale, adresse, tele1) VALUES"
                + " (1, 'Sotudis', 'Karim Trabelsi', '1234567', 'Zone industrielle', '71555666'), (2, 'Poulina', 'Ali Kefi', '7654321', 'Ezzahra', '71999888')");
        sql("INSERT INTO cliententreprisecontact (idcliententreprise, nom, prenom, tele1) VALUES (1, 'Hamdi', 'Salma', '22333444')");
    }

    private String text(String id) {
        return lookup(id).queryAs(Text.class).getText();
    }

    private void attendre(String id, String valeur) throws Exception {
        // Polls the label until it shows the value, for ten seconds at most.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> valeur.equals(lookup(id).queryLabeled().getText()));
    }

    private void attendreLigne(String table, String code) throws Exception {
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> {
            TableView<?> t = lookup(table).queryTableView();
            // Ready once the table has rows and column 0 of row 0 equals the code, which shows
            // that a new page or search has replaced the items.
            return !t.getItems().isEmpty() && code.equals(t.getColumns().get(0).getCellData(0));
        });
        WaitForAsyncUtils.waitForFxEvents();
    }

    private void listeDesClients() {
        clickOn("Clients");
        clickOn("Fiches clients");
        clickOn("Liste des clients");
    }

    @Test
    void personsAreSearchedAndPaged() throws Exception {
        listeDesClients();
        AtomicBoolean offFx = changedOffFxThread(lookup("#TableViewListeClient").queryTableView().itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        clickOn("Rechercher");
        // 25 persons at 10 per page make 3 pages, and the next page starts at code 11.
        attendre("#LabelCount", "25");
        assertEquals("3", text("#NbrPage"));
        assertEquals(10, lookup("#TableViewListeClient").queryTableView().getItems().size());
        clickOn("Suivante ›");
        attendreLigne("#TableViewListeClient", "11");
        assertEquals("2", text("#ActuellePage"));
        clickOn("‹ Précédente");
        attendreLigne("#TableViewListeClient", "1");
        clickOn("#GestionClientnom").write("Client1");
        clickOn("Rechercher");
        // Client1 matches Client10 to Client19, ten rows on one page, but not Client01.
        attendre("#LabelCount", "10");
        assertEquals("1", text("#NbrPage"));
        assertFalse(offFx.get(), "persons listed or paged off the JavaFX thread");
    }

    @Test
    void personDetailIsModified() throws Exception {
        listeDesClients();
        clickOn("#GestionClientcin").write("20000005");
        clickOn("Rechercher");
        attendre("#LabelCount", "1");
        clickOn(".btn-icon-primary");
        assertEquals("Client05 Test", text("#Nomclt"));
        // The seeded address Rue 5 has five characters, so erasing six empties the field before
        // the new address is written.
        clickOn("#AjouterClientAdresse").eraseText(6).write("5 avenue Habib Bourguiba");
        clickOn("#RadioButtonSexeFemme");
        clickOn("Modifier");
        // Female is stored as sexe 0, and the birth date is kept.
        assertEquals("5 avenue Habib Bourguiba 0 1990-01-05", value("SELECT CONCAT_WS(' ', adresse, sexe, naissance) FROM client WHERE codeclient = 5"));
        assertTrue(lookup("La modification a été effectuée avec succès").query().isVisible());
    }

    @Test
    void companiesAreListedAndTheirDetailModified() throws Exception {
        listeDesClients();
        clickOn("Entreprises");
        AtomicBoolean offFx = changedOffFxThread(lookup("#TableViewListeClientEntreprise").queryTableView().itemsProperty());
        // Only Sotudis has a phone starting with 71555.
        clickOn("#GestionClientTelephoneEtr").write("71555");
        clickOn("Rechercher");
        attendre("#LabelCount", "1");
        assertFalse(offFx.get(), "companies listed off the JavaFX thread");
        clickOn(".btn-icon-primary");
        assertEquals("Hamdi", lookup("#ChampClientEntrepriseContactNom").queryTextInputControl().getText());
        // Writing appends to the loaded gerant, giving Karim Trabelsi Fils.
        clickOn("#ChampClientEntrepriseGerant").write(" Fils");
        clickOn("#ChampClientEntrepriseContactTele2").write("55666777");
        clickOn("#AnchorPaneModifierCltEntreprise .button");
        assertEquals("Karim Trabelsi Fils", value("SELECT gerant FROM cliententreprise WHERE idcliententreprise = 1"));
        assertEquals("55666777", value("SELECT tele2 FROM cliententreprisecontact WHERE idcliententreprise = 1"));
    }

    @Test
    void searchDialogsSearchPageAndClose() throws Exception {
        // One-element arrays let the lambdas run by interact on the FX thread hand the controllers
        // back to the test.
        RechercherClientPersonneController[] personne = new RechercherClientPersonneController[1];
        interact(() -> {
            personne[0] = new RechercherClientPersonneController();
            personne[0].ShowDialg();
        });
        AtomicBoolean offFx = changedOffFxThread(lookup("#TableViewListeClient").queryTableView().itemsProperty());
        clickOn("#ButtonSearchClientPersonne");
        // With no criteria the dialog finds all 25 persons.
        attendre("#LabelCount", "25");
        clickOn("Suivante ›");
        attendreLigne("#TableViewListeClient", "11");
        assertFalse(offFx.get(), "persons listed or paged off the JavaFX thread");
        clickOn("Quitter");
        assertFalse(personne[0].AnchoreClientPerson.isVisible());

        RechercherClientEntrepriseController[] entreprise = new RechercherClientEntrepriseController[1];
        interact(() -> {
            entreprise[0] = new RechercherClientEntrepriseController();
            entreprise[0].Show();
        });
        // Poul matches only Poulina, company 2.
        clickOn("#RerchercheNomEtr").write("Poul");
        AtomicBoolean offFxEntreprise = changedOffFxThread(lookup("#TableViewListeClientEntreprise").queryTableView().itemsProperty());
        clickOn("#ButtonSearchClientEntreprise");
        attendreLigne("#TableViewListeClientEntreprise", "2");
        assertFalse(offFxEntreprise.get(), "companies listed off the JavaFX thread");
        assertEquals("1", lookup("#LabelCount").queryAs(Label.class).getText());
        clickOn("Quitter");
        assertFalse(entreprise[0].AnchoreClientEntre.isVisible());
    }

    @Test
    void dashboardCountsPersonsAndCompanies() throws Exception {
        WaitForAsyncUtils.waitFor(15, TimeUnit.SECONDS, () -> !lookup("#ProgressBarLoading").query().isVisible());
        // 27 is the 25 persons plus the 2 companies.
        assertEquals("27", text("#TextNbrClient"));
    }
}
