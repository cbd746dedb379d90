/*
 * Tests supplier payments end to end through a three-step wizard: selecting a supplier's invoices,
 * choosing cash or instalments, and recording the payment. It also covers the payment list with
 * paging, its detail view, and the cash-out journal entry that a cash payment produces. Four
 * suppliers and their invoices are seeded once for the class. The three wizard tests each use a
 * different supplier, so invoice states changed by one do not affect another. facturesDu ends on
 * step 2, enTraites fills step 2, and confirmer or enregistrer reach step 3. Results are checked
 * on screen and in the payment, instalment, cheque, link and invoice tables through the inherited
 * value helper.
 */
package Controllers.Reglement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.Traitement.ProgramTest;
import Models.Caisse.CaisseSortieListe;
import Models.FactureFrs.FactureFrsDB;
import Models.FactureFrs.FactureFrs;
import Models.Reglement.ChequeFrs;
import java.text.DecimalFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListCell;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

class ReglementTest extends ProgramTest {

    /** Quatre fournisseurs et leurs factures (Sotupa : FA-1 ; Medi Bois : MB-1, MB-2 ; Atlas : AT-1 ; Pagination : PG-1). */
    @BeforeAll
    static void fournisseursEtFactures() throws Exception {
        // Ids are given explicitly so the invoices and later queries can name suppliers 1 to 4;
        // Atlas and Pagination have empty phones.
        sql("INSERT INTO fournisseur (id_fourisseur, nom, tele1) VALUES (1, 'Sotupa', '71000111'), (2, 'Medi Bois', '73222333'),"
                + " (3, 'Atlas', ''), (4, 'Pagination', '')");
        sql("UPDATE fournisseur SET formes = 'SA', tele2 = '71000112', mail = 'contact@sotupa.tn' WHERE id_fourisseur = 1");
        // MB-1 is dated a day before MB-2, and the Medi Bois invoices total 400 + 200.5 = 600.5,
        // the amount split into instalments later.
        sql("INSERT INTO facturefrs (id_facturefrs, numero, id_fourisseur, local_reception, date_creation, net_a_payer, idprofile) VALUES"
                + " (1, 'FA-1', 1, 'Magasin central', NOW(), 1200, 1), (2, 'MB-1', 2, 'Magasin central', NOW() - INTERVAL 1 DAY, 400, 1),"
                + " (3, 'MB-2', 2, 'Magasin central', NOW(), 200.5, 1), (4, 'AT-1', 3, 'Magasin central', NOW(), 90, 1),"
                + " (5, 'PG-1', 4, 'Magasin central', NOW(), 600, 1)");
    }

    private void attendre(Callable<Boolean> condition) throws Exception {
        // Polls for up to ten seconds, then drains pending JavaFX events so the following checks
        // see the finished UI state.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, condition);
        WaitForAsyncUtils.waitForFxEvents();
    }

    private String texte(String id) {
        return lookup(id).queryAs(Text.class).getText();
    }

    private TableView<?> table(String id) {
        return lookup(id).queryAs(TableView.class);
    }

    private void ouvrirListe() {
        clickOn("Achats");
        clickOn("Règlements");
    }

    /** Étape 1 : les factures du fournisseur choisi dans la liste proposée, toutes ajoutées au règlement ; puis l'étape 2. */
    private void facturesDu(String nom, int nombre) throws Exception {
        ouvrirListe();
        clickOn("Nouveau règlement");
        clickOn("#TextFieldFournisseu").write(nom);
        // Suggestions read "<id> - <name>", so a cell ending with " - " plus the name picks that
        // supplier among the other cells; the wait covers the suggestions appearing after typing.
        Predicate<ListCell<?>> proposition = c -> c.getText() != null && c.getText().endsWith(" - " + nom);
        attendre(() -> lookup(".list-cell").match(proposition).tryQuery().isPresent());
        clickOn(lookup(".list-cell").match(proposition).queryAs(Node.class));
        // Waits for the supplier's invoices to load, checking for null because the items may be
        // unset before the first load.
        attendre(() -> table("#TableViewFactureFrs").getItems() != null && table("#TableViewFactureFrs").getItems().size() == nombre);
        // Clicking every row button moves each invoice into the selection table, whose size must
        // then equal the expected count before going to step 2.
        lookup("#TableViewFactureFrs").lookup(".button").queryAllAs(Button.class).forEach(this::clickOn);
        assertEquals(nombre, table("#TableViewSeleFactureFrs").getItems().size());
        clickOn("Suivant");
    }

    /** Étape 2 en facilité : les traites du total, en nombre d'échéances. */
    private void enTraites(String echeances) {
        // Facility mode splits the total into the typed number of instalments when Calculer is
        // pressed; without that schedule Suivant opens no confirmation, as
        // desEcheancesDontLaSommeDiffereDuTotalSontRefusees shows.
        clickOn("#RadioFacilite");
        clickOn("#TextFieldNbrEcheance").write(echeances);
        clickOn("Calculer");
    }

    /** Confirme le règlement et attend l'étape 3 ; rend son numéro. */
    private String confirmer() throws Exception {
        clickOn("Suivant");
        return enregistrer();
    }

    /** Enregistre le règlement du dialogue de confirmation et attend l'étape 3 ; rend son numéro. */
    private String enregistrer() throws Exception {
        clickOn("#Enregister");
        // Step 3 is reached when the traite detail pane becomes visible; the payment number shown
        // there is what callers use in their database queries.
        attendre(() -> lookup("#PaneDetailTraite").query().isVisible());
        return texte("#TextCodeReglement");
    }

    @Test
    void payeUneFactureEnEspecesQueLeJournalDesSortiesMontre() throws Exception {
        facturesDu("Sotupa", 1);
        // The total is shown with a space between thousands, three decimals and the DT suffix.
        assertEquals("1 200.000 DT", texte("#TextTotalFacture"));
        clickOn("Suivant");
        // le dialogue de confirmation montre la fiche du fournisseur
        assertEquals("SA 71000111 71000112 contact@sotupa.tn", texte("#TextFormesFrs") + " " + texte("#TextTele1Frs") + " "
                + texte("#TextTele2Frs") + " " + texte("#TextmailFrs"));
        String numero = enregistrer();
        assertEquals("Comptant", texte("#TextTypePaiement"));
        assertEquals("Espèce", texte("#TextModePaiement"));
        // The cash payment is stored with type_paiement 0, mode_paiement 0 and etat 0, the full
        // 1200.000, the reception site and profile 1; the link table holds invoice 1 alone.
        assertEquals("1 0 0 1200.000 0 Magasin central 1", value("SELECT CONCAT_WS(' ', id_fourisseur, type_paiement, mode_paiement,"
                + " montant, etat, local, idprofile) FROM reglementfrs WHERE id_reglement = " + numero));
        assertEquals("1", value("SELECT GROUP_CONCAT(id_facturefrs) FROM reglementfrs_facture WHERE id_reglement = " + numero));
        // Invoice 1 then carries type_reglement 0 and etat_reglement 1, and FactureFrsDB returns
        // nothing for supplier 1.
        assertEquals("0 1", value("SELECT CONCAT(type_reglement, ' ', etat_reglement) FROM facturefrs WHERE id_facturefrs = 1"));
        assertTrue(new FactureFrsDB().getDataFactureFrs("id_fourisseur", " = '1'", null, null).isEmpty(), "a paid invoice is not offered again");

        // The cash-out journal must list the payment: its row is found by payment number among all
        // rows, then its type, code and amount 1200.0 are checked.
        clickOn("Caisse");
        clickOn("Caisse sortie");
        clickOn("Afficher");
        attendre(() -> table(".table-view").getItems() != null && !table(".table-view").getItems().isEmpty());
        CaisseSortieListe ligne = (CaisseSortieListe) table(".table-view").getItems().stream()
                .filter(l -> ((CaisseSortieListe) l).getIdCaisseClt().equals(numero)).findFirst().get();
        assertEquals("Achat Espèce 1200.0", ligne.getType() + " " + ligne.getCodeType() + " " + ligne.getFloatMontant());
    }

    @Test
    void payeDeuxFacturesEnTroisTraites() throws Exception {
        facturesDu("Medi Bois", 2);
        enTraites("3");
        // 600.500 split in three gives 200.000, 200.000 and 200.500, the remainder on the last;
        // the label reads scheduled sum over total, which must match.
        assertEquals("600.500 / 600.500", texte("#TotalEcheance"));
        String numero = confirmer();
        assertEquals("Facilité", texte("#TextTypePaiement"));
        assertEquals("Traite", texte("#TextModePaiement"));
        // Step 3 lists three traites and both invoices; the payment is stored with type_paiement 1
        // and mode_paiement 3.
        assertEquals(3, table("#TableViewListeTraite").getItems().size());
        assertEquals(2, table("#TableViewFactureFrs").getItems().size());
        assertEquals("1 3 600.500", value("SELECT CONCAT_WS(' ', type_paiement, mode_paiement, montant) FROM reglementfrs"
                + " WHERE id_reglement = " + numero));
        assertEquals("200.000 | 200.000 | 200.500", value("SELECT GROUP_CONCAT(montant ORDER BY date_paiement SEPARATOR ' | ')"
                + " FROM traitefrs WHERE id_reglement = " + numero));
        // The query returns 1 only if the three due dates fall in three distinct months and all
        // lie after today.
        assertEquals("1", value("SELECT COUNT(DISTINCT DATE_FORMAT(date_paiement, '%Y-%m')) = 3 AND MIN(date_paiement) > CURDATE()"
                + " FROM traitefrs WHERE id_reglement = " + numero));
        // Both Medi Bois invoices end with type_reglement 1 and etat_reglement 0, whereas the cash
        // payment set etat_reglement to 1.
        assertEquals("1 0 | 1 0", value("SELECT GROUP_CONCAT(CONCAT(type_reglement, ' ', etat_reglement) SEPARATOR ' | ')"
                + " FROM facturefrs WHERE id_fourisseur = 2"));
    }

    @Test
    void desEcheancesDontLaSommeDiffereDuTotalSontRefusees() throws Exception {
        facturesDu("Atlas", 1);
        clickOn("#RadioFacilite");
        clickOn("Suivant");
        // Choosing facility without computing a schedule must not open the confirmation dialog, so
        // its save button is absent.
        assertTrue(lookup("#Enregister").tryQuery().isEmpty(), "no schedule computed yet");
        enTraites("3");
        // 90 split in three gives 30 per traite; one cell is edited to 40, so the schedule sums to
        // 40 + 30 + 30 = 100 against a total of 90.
        doubleClickOn(from(lookup("#TableViewListeTraite")).lookup("30").queryAs(Node.class)).write("40").push(KeyCode.ENTER);
        assertEquals("100.000 / 90.000", texte("#TotalEcheance"));
        clickOn("Suivant");
        // With unequal sums Suivant is refused again; nothing is stored for supplier 3 and invoice
        // 4's etat_reglement stays NULL.
        assertTrue(lookup("#Enregister").tryQuery().isEmpty());
        assertEquals("0", value("SELECT COUNT(*) FROM reglementfrs WHERE id_fourisseur = 3"));
        assertEquals(null, value("SELECT etat_reglement FROM facturefrs WHERE id_facturefrs = 4"));
    }

    @Test
    void listeRechercheEtPagineLesReglementsPuisOuvreLeDetail() throws Exception {
        // Supplier 1 gets one payment and supplier 4 twelve, eleven cash payments of 50 plus one
        // cheque payment, so filtering on supplier 4 yields 12 rows over 2 pages.
        sql("INSERT INTO reglementfrs (id_fourisseur, montant, type_paiement, mode_paiement, local, idprofile)"
                + " VALUES (1, 75, 0, 0, 'Magasin central', 1)");
        for (int i = 0; i < 11; i++) {
            sql("INSERT INTO reglementfrs (id_fourisseur, montant, type_paiement, mode_paiement, local, idprofile)"
                    + " VALUES (4, 50, 0, 0, 'Magasin central', 1)");
        }
        sql("INSERT INTO reglementfrs (id_fourisseur, montant, type_paiement, mode_paiement, local, idprofile)"
                + " VALUES (4, 654321.47, 1, 1, 'Magasin central', 1)");
        // The cheque payment is the last insert and is taken to hold MAX(id_reglement); it is
        // linked to PG-1 and given two cheques, 654021.47 + 300 = 654321.47, its total.
        String numero = value("SELECT MAX(id_reglement) FROM reglementfrs");
        sql("INSERT INTO reglementfrs_facture VALUES (" + numero + ", 5)");
        sql("INSERT INTO chequefrs (id_reglement, numero_cheque, banque, montant, date_paiement) VALUES"
                + " (" + numero + ", '1001', 'BIAT', 654021.47, CURDATE() + INTERVAL 1 MONTH), (" + numero + ", '1002', 'BIAT', 300, CURDATE() + INTERVAL 2 MONTH)");
        ouvrirListe();
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewReglementFrs").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        // The supplier filter is typed in the "<id> - <name>" form the suggestions use, and Escape
        // closes the suggestion popup before searching.
        clickOn("#TextFieldFournisseur").write("4 - Pagination").push(KeyCode.ESCAPE);
        clickOn("#ButtonSearchGestionReglement");
        attendre(() -> !lookup("#ButtonSearchGestionReglement").query().isDisabled());
        assertEquals(10, table("#TableViewReglementFrs").getItems().size());
        assertEquals("12", lookup("#LabelCount").queryLabeled().getText());
        assertEquals("2", texte("#NbrPage"));
        clickOn("#nextgroupe");
        attendre(() -> table("#TableViewReglementFrs").getItems().size() == 2);
        assertFalse(offFx.get(), "payments listed or paged off the JavaFX thread");
        // Clearing the supplier filter lists every payment; the expected count comes from the
        // table itself, since other tests in the class may have recorded payments too.
        clickOn("#TextFieldFournisseur").push(KeyCode.CONTROL, KeyCode.A).push(KeyCode.BACK_SPACE);
        clickOn("#ButtonSearchGestionReglement");
        attendre(() -> value("SELECT COUNT(*) FROM reglementfrs").equals(lookup("#LabelCount").queryLabeled().getText()));

        // Filtering by number leaves only the cheque payment, whose row button opens the detail
        // pane.
        clickOn("#TextFieldNumero").write(numero);
        clickOn("#ButtonSearchGestionReglement");
        attendre(() -> table("#TableViewReglementFrs").getItems().size() == 1);
        clickOn(from(lookup("#TableViewReglementFrs")).lookup(".button").queryButton());
        attendre(() -> lookup("#PaneDetailReglement").query().isVisible());
        assertEquals(numero, texte("#TextCodeReglement"));
        assertEquals("Chèque", texte("#TextModePaiement"));
        // Compared by prefix with the amount formatted by DecimalFormat in the default locale, so
        // the separators match the screen whatever follows; the message shows the actual text on
        // failure.
        assertTrue(texte("#TextTotalReglement").startsWith(new DecimalFormat("##,###.##").format(654321.47)), texte("#TextTotalReglement"));
        assertEquals("Pagination", texte("#TextNomFrs"));
        // Profile 1, used for every seeded payment, is shown as 'Gérant Admin'.
        assertEquals("Gérant Admin", texte("#TextProfile"));
        assertEquals("PG-1", ((FactureFrs) table("#TableViewFactureFrs").getItems().get(0)).getNumero());
        assertEquals(1, table("#TableViewFactureFrs").getItems().size());
        // The second cheque row must be 1002 from BIAT for 300, the cheque due a month after the
        // first.
        assertEquals("1002 BIAT 300", ((ChequeFrs) table("#TableViewListeCheque").getItems().get(1)).getNumeroChequeFrs() + " "
                + ((ChequeFrs) table("#TableViewListeCheque").getItems().get(1)).getBanqueChequeFrs() + " "
                + ((ChequeFrs) table("#TableViewListeCheque").getItems().get(1)).getMontantChequeFrs());
    }
}
