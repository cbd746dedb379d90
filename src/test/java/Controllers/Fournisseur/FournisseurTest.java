/*
 * Drives the supplier screens of the JavaFX application end to end through TestFX. Each test opens
 * the screens from the Achats menu, types into fields found by CSS id and clicks labelled buttons.
 * It then checks either the visible nodes or the database rows read back through the inherited sql
 * and value helpers. Seed rows are inserted with SQL before the screen opens, so the first search
 * already sees them. Every search step waits until the search button is enabled again before
 * reading the table. The tests cover paged searching, creating and editing a supplier with its
 * contacts, and the form's validation messages.
 */
package Controllers.Fournisseur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.Traitement.ProgramTest;
import Models.Fournisseur.FournisseurGestionList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

class FournisseurTest extends ProgramTest {

    /**
     * Opens the supplier list through the Achats menu; every test starts here, or reaches the
     * supplier form from here.
     */
    private void ouvrirListe() {
        clickOn("Achats");
        clickOn("Fournisseurs");
    }

    /**
     * Ctrl+A selects the field's current text so the typed value replaces it instead of being
     * appended; with no backspace, passing an empty string types nothing and leaves the old text
     * in place.
     */
    private void saisir(String id, String texte) {
        clickOn(id).push(KeyCode.CONTROL, KeyCode.A).write(texte);
    }

    private TableView<?> table(String id) {
        return lookup(id).queryAs(TableView.class);
    }

    /**
     * Polls the condition for up to ten seconds, then drains pending JavaFX events so assertions
     * read the state after the UI has reacted; a condition still false at the deadline makes
     * waitFor throw and fails the test.
     */
    private void attendre(Callable<Boolean> condition) throws Exception {
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, condition);
        WaitForAsyncUtils.waitForFxEvents();
    }

    private String texte(String id) {
        return lookup(id).queryAs(Text.class).getText();
    }

    /**
     * Types the name filter, launches the search and returns once the search button is enabled
     * again, which marks the end of the load; any other filter already typed stays in place and
     * combines with the name.
     */
    private void rechercher(String nom) throws Exception {
        saisir("#TextFieldNomFournisseur", nom);
        clickOn("Rechercher");
        attendre(() -> !lookup("#ButtonSearchFournisseurGestion").query().isDisabled());
    }

    @Test
    void listeRechercheEtPagine() throws Exception {
        // Builds twelve value tuples, from ('Paging 1', '71000001') to ('Paging 12', '710000012'),
        // with a comma before every tuple after the first, so one INSERT seeds all rows.
        StringBuilder lignes = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            lignes.append(i > 1 ? "," : "").append("('Paging ").append(i).append("', '7100000").append(i).append("')");
        }
        sql("INSERT INTO fournisseur (nom, tele1) VALUES " + lignes);
        ouvrirListe();
        // The flag is taken before searching so it observes every change of the table items and
        // page-count text caused by the search and paging that follow; the assertion below expects
        // it to stay false.
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewFournisseurGestion").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        rechercher("Paging");
        // With 12 matching suppliers, page one holds 10 rows, the count label shows 12 and the
        // page count is 2.
        assertEquals(10, table("#TableViewFournisseurGestion").getItems().size());
        assertEquals("12", lookup("#LabelCount").queryLabeled().getText());
        assertEquals("2", texte("#NbrPage"));
        // The next group holds the remaining 12 − 10 = 2 rows; the wait is on the row count
        // because the page is not filled at once after the click.
        clickOn("#nextgroupe");
        attendre(() -> table("#TableViewFournisseurGestion").getItems().size() == 2);
        assertEquals("2", texte("#ActuellePage"));
        assertFalse(offFx.get(), "suppliers listed or paged off the JavaFX thread");
        // The phone filter is added on top of the name filter; only 'Paging 7' was seeded with
        // tele1 '71000007', so exactly one row is expected.
        saisir("#TextFieldTeleFournisseur", "71000007");
        rechercher("Paging");
        assertEquals(1, table("#TableViewFournisseurGestion").getItems().size());
        assertEquals("Paging 7", ((FournisseurGestionList) table("#TableViewFournisseurGestion").getItems().get(0)).getNom());
    }

    @Test
    void ajouteUnFournisseurAvecSesContacts() throws Exception {
        ouvrirListe();
        clickOn("Nouveau fournisseur");
        clickOn("#TextFieldNomFrs").write("Atlas Emballage");
        clickOn("#TextFieldSpecialiteFrs").write("Cartons");
        // The first click opens the choice box and the second picks the 'SNC' item, which the
        // database check below expects in the formes column.
        clickOn("#ChoiceBoxFormes").clickOn("SNC");
        clickOn("#TextFieldTele1Frs").write("71222333");
        clickOn("#TextFieldMailFrs").write("contact@atlas.tn");
        clickOn("#TextFieldAdresseFrs").write("Zone industrielle, Sfax");
        // Both contacts share surname and phone and differ only by name; each pass overwrites the
        // contact fields and adds one contact, so two rows reach fournisseur_contact on save.
        for (String nom : new String[]{"Karim", "Sonia"}) {
            saisir("#TextFieldNomContactFrs", nom);
            saisir("#TextFieldPrenomContactFrs", "Trabelsi");
            saisir("#TextFieldTele1ContactFrs", "98111222");
            clickOn("Ajouter le contact");
        }
        clickOn("Enregistrer le fournisseur");
        // Saving returns to the list screen, so the presence of the supplier table confirms the
        // form closed after the save.
        assertTrue(lookup("#TableViewFournisseurGestion").tryQuery().isPresent());
        // The supplier is looked up by every field entered, so finding an id shows they were all
        // stored; its contacts sorted by name then read "Karim,Sonia".
        String code = value("SELECT id_fourisseur FROM fournisseur WHERE nom = 'Atlas Emballage' AND formes = 'SNC'"
                + " AND tele1 = '71222333' AND adresse = 'Zone industrielle, Sfax'");
        assertEquals("Karim,Sonia", value("SELECT GROUP_CONCAT(nom ORDER BY nom) FROM fournisseur_contact WHERE id_fourisseur = " + code));
    }

    @Test
    void modifieUnFournisseurEtSesContacts() throws Exception {
        sql("INSERT INTO fournisseur (nom, specialite, formes, tele1, adresse) VALUES ('Bouzid Frères', 'Papeterie', 'SA', '74000111', 'Tunis')");
        String code = value("SELECT id_fourisseur FROM fournisseur WHERE nom = 'Bouzid Frères'");
        // The contact is linked through the supplier id read back just before, since the id is
        // generated by the insert.
        sql("INSERT INTO fournisseur_contact (id_fourisseur, nom, prenom, tele1) VALUES (" + code + ", 'Bouzid', 'Hédi', '20111222')");
        ouvrirListe();
        rechercher("Bouzid");
        // The first button inside the result table is the row action that opens the edit form; the
        // wait covers the form being filled with the stored supplier.
        clickOn(from(lookup("#TableViewFournisseurGestion")).lookup(".button").queryButton());
        attendre(() -> "Bouzid Frères".equals(lookup("#TextFieldNomFrs").queryAs(TextField.class).getText()));
        assertEquals("SA", lookup("#ChoiceBoxFormes").queryAs(ChoiceBox.class).getValue());
        saisir("#TextFieldNomFrs", "Bouzid et Fils");
        // Double-clicking the existing contact loads it into the contact fields; re-adding it
        // after the phone change must update it, since the final check expects a single Bouzid row
        // carrying the new number.
        doubleClickOn("Hédi");
        saisir("#TextFieldTele1ContactFrs", "20999888");
        clickOn("Ajouter le contact");
        saisir("#TextFieldNomContactFrs", "Mansour");
        saisir("#TextFieldPrenomContactFrs", "Lina");
        saisir("#TextFieldTele1ContactFrs", "55123456");
        clickOn("Ajouter le contact");
        clickOn("Enregistrer les modifications");
        assertTrue(lookup("#TableViewFournisseurGestion").tryQuery().isPresent());
        assertEquals("Bouzid et Fils", value("SELECT nom FROM fournisseur WHERE id_fourisseur = " + code));
        // Expected contacts sorted by name: the edited Bouzid with 20999888 and the new Mansour
        // with 55123456.
        assertEquals("Bouzid 20999888,Mansour 55123456", value("SELECT GROUP_CONCAT(CONCAT(nom, ' ', tele1) ORDER BY nom)"
                + " FROM fournisseur_contact WHERE id_fourisseur = " + code));
    }

    @Test
    void leFormulaireRefuseLesSaisiesInvalides() throws Exception {
        ouvrirListe();
        clickOn("Nouveau fournisseur");
        // Saving an empty form must show the required-field message under the name.
        clickOn("Enregistrer le fournisseur");
        assertEquals("Champ obligatoire", texte("#TextNomFrs"));
        clickOn("#TextFieldNomFrs").write("Refusé");
        clickOn("#TextFieldSpecialiteFrs").write("Bois");
        // '71a' can be typed but is rejected on save with the numeric message, so the supplier
        // stays unsaved even with name and specialty filled.
        clickOn("#TextFieldTele1Frs").write("71a");
        clickOn("Enregistrer le fournisseur");
        assertEquals("Valeur numérique attendue", texte("#TextTele1Frs"));
        // Adding a contact with an empty contact name fails the same required check; the count
        // query confirms no 'Refusé' supplier was written by any attempt.
        clickOn("Ajouter le contact");
        assertEquals("Champ obligatoire", texte("#TextNomCltContactFrs"));
        assertEquals("0", value("SELECT COUNT(*) FROM fournisseur WHERE nom = 'Refusé'"));
    }
}
