/*
 * Checks the cash-in and cash-out journals of the Caisse menu against payments seeded once for the
 * class, along with the print pages built from them. The seed mixes today's rows at Magasin
 * central with rows of 2001 or of another local, which the journals must leave out. journal opens
 * a journal and waits until its total leaves the -- placeholder. The filter tests then click
 * checkboxes and read the new total and row count. page loads a print view the way the print
 * button does and checks that it fits a landscape A4 page.
 */
package Controllers.Caisse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import Controllers.Traitement.PrintArea;
import Controllers.Traitement.ProgramTest;
import Models.Caisse.CaisseEntreListe;
import Models.Caisse.CaisseListe;
import Models.Caisse.CaisseSortieListe;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import javafx.collections.FXCollections;
import javafx.fxml.FXMLLoader;
import javafx.print.PageOrientation;
import javafx.scene.control.TableView;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

class CaisseJournalTest extends ProgramTest {

    @BeforeAll
    static void paiements() throws Exception {
        // Only 120.5, 40 and 15 are today's at Magasin central; the 999 of 2001 and the 555 of
        // Dépôt are left out of both journals.
        sql("INSERT INTO caisseclt (type_mouvement, montant, date_caisse, local, idprofile) VALUES (0, 120.5, NOW(), 'Magasin central', 1),"
                + " (3, 40, NOW(), 'Magasin central', 1), (0, 999, '2001-01-01', 'Magasin central', 1), (0, 555, NOW(), 'Dépôt', 1),"
                + " (6, 15, NOW(), 'Magasin central', 1)");
        sql("INSERT INTO chequeclt (numero_cheque, montant, banque, type_mouvement, local, date_cheque, type_client, code_client, id_profile)"
                + " VALUES ('445566', 300, 'BIAT', 4, 'Magasin central', CURDATE(), 0, 1, 1)");
        sql("INSERT INTO cartebancaireclt (type_mouvement, numero_transation, nom_banque, montant, local, idprofile)"
                + " VALUES (5, 'TR-99', 'STB', 75.25, 'Magasin central', 1)");
        sql("INSERT INTO fournisseur (id_fourisseur, nom) VALUES (1, 'Sotupa')");
        // The 70 paid at Dépôt is out of the cash-out journal; the 500 and the 200 are in.
        sql("INSERT INTO reglementfrs (id_fourisseur, montant, type_paiement, mode_paiement, local, idprofile) VALUES"
                + " (1, 500, 0, 1, 'Magasin central', 1), (1, 200, 1, 3, 'Magasin central', 1), (1, 70, 0, 0, 'Dépôt', 1)");
        // The 33 of 2001 is out; today's 12.5 and 800 are in.
        sql("INSERT INTO frais (montant, object, personne, paiement, numero, banque, date_creation, idprofile, local) VALUES"
                + " (12.5, 'Café', 'Sami', 0, NULL, NULL, NOW(), 1, 'Magasin central'),"
                + " (800, 'Loyer', '', 1, '778899', 'BIAT', NOW(), 1, 'Magasin central'),"
                + " (33, 'Ancien', '', 0, NULL, NULL, '2001-01-01', 1, 'Magasin central')");
    }

    /** Opens the journal from the menu and shows today's rows. */
    private TableView<?> journal(String menu, String total) throws Exception {
        clickOn("Caisse");
        clickOn(menu);
        // The flag watches the table and the total from before Afficher is clicked until the
        // assertion below.
        AtomicBoolean offFx = changedOffFxThread(lookup(".table-view").queryAs(TableView.class).itemsProperty(), lookup(total).queryAs(Text.class).textProperty());
        clickOn("Afficher");
        // The total reads -- until a journal is shown, so its change marks the end of loading.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> !"--".equals(text(total)));
        WaitForAsyncUtils.waitForFxEvents();
        assertFalse(offFx.get(), "journal shown off the JavaFX thread");
        return lookup(".table-view").queryAs(TableView.class);
    }

    /** Loads a print page as the print button does, fills it, and checks that it fits the A4 landscape page it prints on. */
    private <T> T page(String vue, Consumer<Object> remplir) throws Exception {
        FXMLLoader loader = new FXMLLoader(getClass().getResource(vue));
        // Loading and filling run on the JavaFX thread; the checked IOException is wrapped because
        // the lambda cannot throw it.
        interact(() -> {
            try {
                loader.load();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            remplir.accept(loader.getController());
        });
        PrintArea.assertFits(loader.getRoot(), PageOrientation.LANDSCAPE);
        // The controller is returned as the caller's T without a check, so a wrong type fails with
        // a ClassCastException at the caller's assignment.
        return loader.getController();
    }

    private String text(String id) {
        return lookup(id).queryAs(Text.class).getText();
    }

    @Test
    void cashInJournalListsTodaysPaymentsOfThisLocalWithTheirTotal() throws Exception {
        TableView<CaisseListe> table = (TableView<CaisseListe>) journal("Caisse entrée", "#TotalEnter");
        // 120.5 + 40 + 300 + 75.25 = 535.750: today's cash, the cheque and the card payment; the
        // 15 of type 6 is not a cash-in row.
        assertEquals("535.750 DT", text("#TotalEnter"));
        assertEquals(4, table.getItems().size());
        // Index 2 holds the cheque and index 3 the card payment.
        CaisseListe cheque = table.getItems().get(2);
        assertEquals("Versement chèque", cheque.getType());
        assertEquals("445566", cheque.getChequeCltNumero());
        assertEquals("BIAT", cheque.getChequeCltBanque());
        assertEquals("Admin", table.getItems().get(0).getEspaceNom());
        assertEquals("TR-99", table.getItems().get(3).getCateBancaireNumero());

        // The print page gets one hand-built cheque row, whose cheque column must join number and
        // bank.
        CaisseEntrePrintController page = page("/Views/Caisse/CaisseEntrePrint.fxml", c -> ((CaisseEntrePrintController) c)
                .setCaisseEntrePrint("du", "Magasin central", "535.750 DT", "Chéque | Espéce | Carte Bancaire", "1/1",
                        "Traite | Vente Comptant | Vente Commande Avance | Vente Facilité Avance | Chèque", FXCollections.observableArrayList(
                        new CaisseEntreListe("1", "4", "Versement chèque", "d", "300.000", "445566 - BIAT", "", "", 300f))));
        assertEquals("445566 - BIAT", page.TableViewCaisseCltEnter.getItems().get(0).getCheque());
    }

    @Test
    void cashInJournalFiltersByKindAndPayment() throws Exception {
        TableView<?> table = journal("Caisse entrée", "#TotalEnter");
        clickOn("#CheckBoxVenteComptant");
        // Only 300 + 40 make 340, so this click drops the 120.5 cash row and the 75.25 card row,
        // leaving two.
        assertEquals("340.000 DT", text("#TotalEnter"));
        assertEquals(2, table.getItems().size());
        clickOn("#CheckBoxEspace");
        // The next click drops the 40 cash row, leaving the 300 cheque alone.
        assertEquals("300.000 DT", text("#TotalEnter"));
        assertEquals(1, table.getItems().size());
    }

    @Test
    void filtersBeforeAnyJournalIsShownChangeNothing() throws Exception {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        AtomicReference<Thread.UncaughtExceptionHandler> before = new AtomicReference<>();
        // The JavaFX thread's handler is swapped to catch any exception the clicks raise there,
        // and it is restored in finally so later tests keep the previous one.
        interact(() -> {
            before.set(Thread.currentThread().getUncaughtExceptionHandler());
            Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        });
        try {
            clickOn("Caisse");
            clickOn("Caisse entrée");
            // The checkboxes are clicked before Afficher, while no journal has been loaded.
            clickOn("#CheckBoxVenteComptant");
            clickOn("Caisse sortie");
            clickOn("#CheckBoxEspace");
        } finally {
            interact(() -> Thread.currentThread().setUncaughtExceptionHandler(before.get()));
        }
        assertNull(thrown.get());
        // The total still shows the placeholder, so the filters computed nothing.
        assertEquals("--", text("#TotalSortie"));
    }

    @Test
    void cashOutJournalListsExpensesRefundsAndSupplierPaymentsWithTheirTotal() throws Exception {
        TableView<CaisseSortieListe> table = (TableView<CaisseSortieListe>) journal("Caisse sortie", "#TotalSortie");
        // 15 + 500 + 200 + 12.5 + 800 = 1 527.500, with a space as thousands separator: the type-6
        // cash row, the two supplier payments and today's two expenses.
        assertEquals("1 527.500 DT", text("#TotalSortie"));
        assertEquals(5, table.getItems().size());
        // Rows are found by amount, since their order is not asserted.
        CaisseSortieListe loyer = table.getItems().stream().filter(l -> l.getFloatMontant() == 800f).findFirst().get();
        assertEquals("Frais", loyer.getType());
        assertEquals("778899 - BIAT", loyer.getCheque());
        assertEquals("Avoir VSF", table.getItems().stream().filter(l -> l.getFloatMontant() == 15f).findFirst().get().getType());

        clickOn("#CheckBoxChequeClt");
        // Only 500 + 800 make the 1 300 removed, so this click drops the supplier payment of 500
        // and the cheque expense of 800.
        assertEquals("227.500 DT", text("#TotalSortie"));
        clickOn("#CheckBoxAchatFrs");
        // Then the supplier payment of 200 goes, leaving the 15 and 12.5 rows.
        assertEquals("27.500 DT", text("#TotalSortie"));
        assertEquals(2, table.getItems().size());

        // The print page takes the two filtered rows as they are.
        CaisseSortiePrintController page = page("/Views/Caisse/CaisseSortiePrint.fxml", c -> ((CaisseSortiePrintController) c)
                .setCaisseSortiePrint("du", "Magasin central", "27.500 DT", "Espéce", "1/1", "Frais",
                        FXCollections.observableArrayList(table.getItems())));
        assertEquals(2, page.TableViewCaisseCltSortie.getItems().size());
    }
}
