/*
 * Drives the new-client form through the GUI and checks both what the form shows and what is
 * stored in the client, cliententreprise and cliententreprisecontact tables. Rows seeded once
 * before all tests supply a taken CIN and a taken company code. Each test starts from a freshly
 * opened form. The two typing helpers fill every field except the one under test, which the caller
 * passes in. Stored rows are read back with CONCAT_WS, which joins the non-null columns with
 * single spaces.
 */
package Controllers.Client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Controllers.Traitement.ProgramTest;
import java.time.LocalDate;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Adding person and company clients from the menu: Clients, Fiches clients, Nouveau client. */
class AjouterClientTest extends ProgramTest {

    /**
     * Client 7 supplies the CIN 11112222 that the duplicate test reuses; company 3 supplies the
     * code and the name Sotudis that the company refusal test expects to find unchanged.
     */
    @BeforeAll
    static void rows() throws Exception {
        sql("INSERT INTO client (codeclient, cin, nomcomplet, nom, prenom) VALUES (7, '11112222', 'Gharbi Mona Salem', 'Gharbi', 'Mona')");
        sql("INSERT INTO cliententreprise (idcliententreprise, nomentrepise) VALUES (3, 'Sotudis')");
    }

    /**
     * Reopening the form through the menu before each test keeps typed values and error messages
     * from carrying over between tests.
     */
    @BeforeEach
    void nouveauClient() {
        clickOn("Clients");
        clickOn("Fiches clients");
        clickOn("Nouveau client");
    }

    private String text(String id) {
        return lookup(id).queryAs(Text.class).getText();
    }

    /** Types the person form, all but the code; nom and cin as given. */
    private void personne(String cin, String nom) {
        clickOn("#AjouterClientCIN").write(cin);
        clickOn("#AjouterClientNomComplet").write(nom + " Ali Ahmed");
        clickOn("#AjouterClientNom").write(nom);
        clickOn("#AjouterClientPrenom").write("Ali");
        // The birth date is set directly on the DatePicker rather than typed, inside interact so
        // the change runs on the JavaFX thread.
        interact(() -> lookup("#AjouterClientNaissance").queryAs(DatePicker.class).setValue(LocalDate.of(1990, 3, 5)));
        clickOn("#AjouterClientTeleFixe").write("71222333");
        clickOn("#AjouterClientSexeHomme");
        clickOn("#AjouterClientAdresse").write("12 rue de Tunis");
        clickOn("Enregistrer");
    }

    @Test
    void personIsSavedUnderTheProposedCode() throws Exception {
        personne("01234567", "Ben Salah");
        // Valider is expected to fill the code field with 8, one above the seeded client 7; saving
        // without typing a code must store the row under that value.
        clickOn("Valider");
        assertEquals("8", lookup("#AjouterClientCode").queryAs(TextField.class).getText());
        clickOn("Enregistrer");
        // The radio button Homme is expected to be stored as sexe 1 and the date in ISO form, so
        // the joined row reads 01234567 Ben Salah Ali 1990-03-05 1 71222333.
        assertEquals("01234567 Ben Salah Ali 1990-03-05 1 71222333", value("SELECT CONCAT_WS(' ', cin, nom, prenom, naissance, sexe, telefix)"
                + " FROM client WHERE codeclient = 8"));
    }

    @Test
    void personFormRefusesAnEmptyNameAndADuplicateCin() throws Exception {
        // Code 20 is typed by hand so that the final count can show that neither refused save
        // wrote a row.
        clickOn("#AjouterClientCode").write("20");
        personne("11112222", "");
        assertEquals("CIN existe déja", text("#ErreurCIN"));
        // eraseText(8) removes the eight digits of the duplicate CIN, leaving the empty name as
        // the only error for the second save.
        clickOn("#AjouterClientCIN").eraseText(8).write("33334444");
        clickOn("Enregistrer");
        assertEquals("Prénom doit dépasser 3 caractaire", text("#ErreurNom"));
        assertEquals("0", value("SELECT COUNT(*) FROM client WHERE codeclient = 20"));
    }

    /** Types the company form and its contact; code and nom as given. */
    private void entreprise(String code, String nom) {
        clickOn("Entreprise");
        clickOn("#ChampClientEntrepriseCode").write(code);
        clickOn("#ChampClientEntrepriseNom").write(nom);
        clickOn("#ChampClientEntrepriseGerant").write("Karim Trabelsi");
        clickOn("#ChampClientEntrepriseMatricule").write("1234567");
        clickOn("#ChampClientEntrepriseAdresse").write("Zone industrielle");
        clickOn("#ChampClientEntrepriseTele1").write("71555666");
        clickOn("#ChampClientEntrepriseContactNom").write("Hamdi");
        clickOn("#ChampClientEntrepriseContactPrenom").write("Salma");
        clickOn("#ChampClientEntrepriseContactTele1").write("22333444");
        clickOn("Enregistrer");
    }

    @Test
    void companyIsSavedWithItsContact() throws Exception {
        entreprise("4", "Poulina");
        assertEquals("Poulina Karim Trabelsi 1234567 71555666", value("SELECT CONCAT_WS(' ', nomentrepise, gerant, matricule_fiscale, tele1)"
                + " FROM cliententreprise WHERE idcliententreprise = 4"));
        assertEquals("Hamdi Salma 22333444", value("SELECT CONCAT_WS(' ', nom, prenom, tele1) FROM cliententreprisecontact"
                + " WHERE idcliententreprise = 4"));
    }

    @Test
    void companyFormRefusesAnEmptyNameAndATakenCode() throws Exception {
        // Code 3 belongs to the seeded Sotudis and the name is empty, so a single save must show
        // both company errors.
        entreprise("3", "");
        assertEquals("Code entreprise existe déja", text("#ErreurClientEntrepriseCode"));
        assertEquals("Nom doit dépasser 3 caractère", text("#ErreurClientEntrepriseNom"));
        // Only the name is corrected and the code stays taken, so this second save must also be
        // refused.
        clickOn("#ChampClientEntrepriseNom").write("Delice");
        clickOn("Enregistrer");
        // Matching on either id 3 or the name Delice and getting only Sotudis shows that the
        // seeded row kept its name and that no Delice row was added.
        assertEquals("Sotudis", value("SELECT GROUP_CONCAT(nomentrepise) FROM cliententreprise"
                + " WHERE idcliententreprise = 3 OR nomentrepise = 'Delice'"));
        // The refused saves must not have stored the contact typed by entreprise either.
        assertEquals("0", value("SELECT COUNT(*) FROM cliententreprisecontact WHERE idcliententreprise = 3"));
    }
}
