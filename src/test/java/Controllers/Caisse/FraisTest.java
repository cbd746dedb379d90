/*
 * Tests the expense screens of the Caisse menu: the entry form with its validation, the second
 * form added after a save, and the list with its search, paging and detail pane. Eleven expenses
 * are seeded once for the class, with amounts 1 to 11, all cash except the seventh, which is paid
 * by card with transaction TX-7. dernier and enregistrer let a test work on the newest form and
 * wait for its save.
 */
package Controllers.Caisse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.Traitement.ProgramTest;
import Models.Caisse.Frais;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

class FraisTest extends ProgramTest {

    @BeforeAll
    static void frais() throws Exception {
        for (int i = 1; i <= 11; i++) {
            // Paiement 2, with a transaction number and a bank, is the card payment that the list
            // test filters and shows as Carte Bancaire.
            sql("INSERT INTO frais (montant, object, paiement, numero, banque, date_creation, idprofile, local) VALUES (" + i
                    + ", 'Fourniture " + i + "', " + (i == 7 ? "2, 'TX-7', 'STB'" : "0, NULL, NULL") + ", NOW(), 1, 'Magasin central')");
        }
    }

    private String text(String id) {
        return lookup(id).queryAs(Text.class).getText();
    }

    private void ouvrir(String bouton) {
        clickOn("Caisse");
        clickOn("Frais");
        clickOn(bouton);
    }

    /** The field of the form added last (a new form is added over the saved one). */
    private Node dernier(String id) {
        // Each saved form stays in the scene under the new one, so every id matches once per form
        // and the last match is the newest form.
        return lookup(id).nth(lookup(id).queryAll().size() - 1).query();
    }

    private void enregistrer() throws Exception {
        clickOn("Enregistrer");
        // Waits for the pane two levels above the Ajouter un autre frais button to be shown after
        // the save.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> lookup("Ajouter un autre frais").query().getParent().getParent().isVisible());
    }

    @Test
    void addsACashAndAChequeExpense() throws Exception {
        ouvrir("Ajouter un frais");
        clickOn("#TextFieldObject").write("Café");
        // The amount is typed with a decimal comma and stored as 12.500.
        clickOn("#TextFieldMontant").write("12,5");
        clickOn("#TextFieldPersonne").write("Sami");
        clickOn("#TextAreaContenu").write("Pour la réunion");
        enregistrer();
        assertEquals("12.500 0 Sami Pour la réunion 1 Magasin central", value("SELECT CONCAT_WS(' ', montant, paiement, personne, context,"
                + " idprofile, local) FROM frais WHERE object = 'Café'"));

        clickOn("Ajouter un autre frais");
        // Two cheque radio buttons mean the second form is in the scene.
        WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, () -> lookup("#RadioCheque").queryAll().size() == 2);
        clickOn(dernier("#TextFieldObject")).write("Loyer");
        clickOn(dernier("#TextFieldMontant")).write("800");
        clickOn(dernier("#RadioCheque"));
        clickOn(dernier("#TextFieldNumeroCheque")).write("778899");
        clickOn(dernier("#TextFieldBanqueCheque")).write("BIAT");
        interact(() -> ((DatePicker) dernier("#DatePickerDateCheque")).setValue(LocalDate.of(2030, 3, 15)));
        clickOn("Enregistrer");
        // The row itself is awaited here, because the lookup in enregistrer would find the first
        // form's button, whose pane is already visible.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> value("SELECT id_frais FROM frais WHERE object = 'Loyer'") != null);
        // Paiement 1 is the cheque, stored with its number, bank and date.
        assertEquals("800.000 1 778899 BIAT 2030-03-15", value("SELECT CONCAT_WS(' ', montant, paiement, numero, banque, date_cheque)"
                + " FROM frais WHERE object = 'Loyer'"));
    }

    @Test
    void expenseFormRefusesMissingFields() throws Exception {
        ouvrir("Ajouter un frais");
        clickOn("Enregistrer");
        // With nothing typed, the amount field is the one reported.
        assertEquals("Champ obligatoire", text("#ErreurMontant"));
        clickOn("#TextFieldMontant").write("abc");
        clickOn("#TextFieldObject").write("Refusé");
        clickOn("Enregistrer");
        assertEquals("Nombre réel attendu", text("#ErreurMontant"));
        // The double-click selects abc, so 50 replaces it.
        doubleClickOn("#TextFieldMontant").write("50");
        clickOn("#RadioCarte");
        clickOn("Enregistrer");
        // A card payment needs its transaction number.
        assertEquals("Champ obligatoire", text("#ErreurTransaction"));
        clickOn("#RadioCheque");
        clickOn("#TextFieldNumeroCheque").write("1234");
        clickOn("#TextFieldBanqueCheque").write("BNA");
        clickOn("Enregistrer");
        // A cheque needs its date even when its number and bank are given.
        assertEquals("Date obligatoire", text("#ErreurDateCheque"));
        // The pause gives a late save time to land before the count checks that none of the
        // refused attempts wrote a row.
        WaitForAsyncUtils.sleep(500, TimeUnit.MILLISECONDS);
        assertEquals("0", value("SELECT COUNT(*) FROM frais WHERE object = 'Refusé'"));
    }

    @Test
    void listsSearchesPagesAndOpensExpenses() throws Exception {
        ouvrir("Frais");
        clickOn("#TextFieldObject").write("Fourniture");
        AtomicBoolean offFx = changedOffFxThread(lookup("#TableViewFrais").queryTableView().itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        clickOn("Rechercher");
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> "11".equals(lookup("#LabelCount").queryAs(Label.class).getText()));
        TableView<Frais> table = lookup("#TableViewFrais").queryAs(TableView.class);
        // Eleven matches at ten per page make two pages.
        assertEquals(10, table.getItems().size());
        assertEquals("2", text("#NbrPage"));
        clickOn(">");
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> table.getItems().size() == 1);
        // The second page holds only Fourniture 1, the first one inserted.
        assertEquals("Fourniture 1", table.getItems().get(0).getObject());
        assertEquals("2", text("#ActuellePage"));
        assertFalse(offFx.get(), "expenses listed or paged off the JavaFX thread");

        interact(() -> lookup("#ComboBoxPaiement").queryAs(ComboBox.class).setValue("Carte Bancaire"));
        clickOn("Rechercher");
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> "1".equals(lookup("#LabelCount").queryAs(Label.class).getText()));
        // Of the eleven, only Fourniture 7 was paid by card.
        assertEquals("Fourniture 7", table.getItems().get(0).getObject());
        assertEquals("Admin Gérant", table.getItems().get(0).getProfile());

        // The single row's button opens its detail pane.
        clickOn(lookup(".table-row-cell .button").queryAs(Button.class));
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> lookup("#PaneDetailFrais").query().isVisible());
        assertEquals("Fourniture 7", text("#TextObject"));
        assertEquals("Carte Bancaire", text("#TextPaiement"));
        assertEquals("TX-7", text("#TextCarteTransation"));
        // The card details grid is shown for a card expense.
        assertTrue(lookup("#GridPaneCarte").query().isVisible());
        clickOn("Fermer");
        assertTrue(!lookup("#AnchorPrincipal").query().isVisible());
    }
}
