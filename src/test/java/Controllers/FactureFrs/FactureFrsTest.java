/*
 * Tests supplier invoices: a typed invoice whose lines add stock, rejection of a number already
 * used with that supplier, and an invoice built from receipt notes that leaves stock alone. Also
 * covered are list search and paging with date and supplier filters, and the detail view with its
 * linked receipt tab. facture inserts a bare invoice of supplier 1 for list and detail tests.
 * nouvelleFacture drives the form with caller-supplied lines, and attendreDetail waits for the
 * detail pane showing a given number.
 */
package Controllers.FactureFrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.BonReceptionFrs.AchatsTest;
import Models.FactureFrs.FactureFrs;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import org.junit.jupiter.api.Test;

class FactureFrsTest extends AchatsTest {

    /** An invoice of Atlas with no lines; its id. */
    private static String facture(String numero, String date) throws Exception {
        // The time 09:15 is appended to the date, and the list later shows it as the creation
        // hour.
        sql("INSERT INTO facturefrs (numero, id_fourisseur, local_reception, date_creation, net_a_payer, idprofile)"
                + " VALUES ('" + numero + "', 1, 'Magasin central', '" + date + " 09:15', 100.5, 1)");
        return value("SELECT MAX(id_facturefrs) FROM facturefrs");
    }

    private void ouvrir(String bouton) {
        clickOn("Achats");
        clickOn("Factures fournisseur");
        // Passing null stops at the invoice list.
        if (bouton != null) {
            clickOn(bouton);
        }
    }

    private void rechercher(String numero) throws Exception {
        saisir("#TextFieldNumero", numero);
        clickOn("Rechercher");
        attendre(() -> !lookup("#ButtonSearchFactureFrs").query().isDisabled());
    }

    /** Fills the typed invoice's form (number, supplier, local Dépôt), with the lines given by the caller, and saves it. */
    private void nouvelleFacture(String numero, Runnable lignes) {
        ouvrir("Nouvelle facture");
        clickOn("#TextFieldNumero").write(numero);
        fournisseur("Nouvelle facture fournisseur");
        choisirLocal("Dépôt");
        lignes.run();
        clickOn("Enregister La Facture");
    }

    private void attendreDetail(String numero) throws Exception {
        // Waits for the pane and the number together, because the pane can be visible before the
        // new invoice is shown.
        attendre(() -> lookup("#PaneFactureFrsDetail").query().isVisible() && numero.equals(texte("#TextNumero")));
    }

    @Test
    void enregistreUneFactureSaisieQuiFaitEntrerLeStock() throws Exception {
        nouvelleFacture("1001", () -> {
            // From the stored totals, P1 is 3 × 10 with 10% off = 27 HT, and P2 is 2 × 4 = 8.
            cellule(ligne("P1", "3"), "TabColRemise", "10");
            ligne("P2", "2");
        });
        attendreDetail("1001");
        assertTrue(lookup("#PaneSucessFrs").query().isVisible());
        // HT 27 + 8 = 35. TVA 5.13 (19% on 27) + 0.56 (7% on 8) = 5.69. 35 + 5.69 + timbre 0.6 =
        // 41.29, and remise is 3.
        assertEquals("Dépôt 35.000 5.690 3.000 0.600 41.290 1", value("SELECT CONCAT_WS(' ', local_reception, total_ht_net, total_tva,"
                + " remise, timbre, net_a_payer, idprofile) FROM facturefrs WHERE numero = '1001'"));
        assertEquals("P1 3.000 10.000 27.000 32.130,P2 2.000 0.000 8.000 8.560", value("SELECT GROUP_CONCAT(CONCAT_WS(' ', reference,"
                + " quantite, l.remise, total_ht, total_ttc) ORDER BY reference) FROM ligne_facturefrs l JOIN facturefrs USING (id_facturefrs)"
                + " WHERE numero = '1001'"));
        // A typed invoice adds its quantities to stock at the chosen local.
        assertEquals("P1 3,P2 2", value("SELECT GROUP_CONCAT(reference, ' ', quantite ORDER BY reference) FROM stock WHERE local = 'Dépôt'"));
    }

    @Test
    void refuseUnNumeroDejaFactureParLeFournisseur() throws Exception {
        facture("3001", "2024-01-05");
        nouvelleFacture("3001", () -> { });
        // The duplicate message replaces the number field's text, and the count confirms nothing
        // was inserted.
        attendre(() -> "Facture Fournisseur existe déja".equals(texte("#TextNumero")));
        assertEquals("1", value("SELECT COUNT(*) FROM facturefrs WHERE numero = '3001'"));
    }

    @Test
    void factureDeuxBonsSansToucherAuStock() throws Exception {
        // The two notes give HT 2 × 10 + 1 × 4 + 3 × 12 = 60, and P1 merges to 5 units at 56 / 5 =
        // 11.2.
        String r1 = bon("R-1", "2024-02-01", "P1 2 10", "P2 1 4");
        String r2 = bon("R-2", "2024-02-03", "P1 3 12");
        ouvrir("Facture de bons de réception");
        clickOn("#TextFieldNumero").write("R-");
        attendre(() -> table("#TableViewBonReception").getItems().size() == 2);
        for (int i = 0; i < 2; i++) {
            clickOn(from(lookup("#TableViewBonReception")).lookup(".button").nth(i).queryButton());
        }
        assertEquals("72.000 DT", texte("#TextTotalFacture"));
        clickOn("#TextFieldNumeroFac").write("2001");
        clickOn("Enregister Facture BR");
        attendreDetail("2001");
        String id = value("SELECT id_facturefrs FROM facturefrs WHERE numero = '2001'");
        // TVA 10.64 + 0.76 = 11.4, and 60 + 11.4 + 0.6 = 72, matching the on-screen total.
        assertEquals("Magasin central 60.000 11.400 0.600 72.000 DT", value("SELECT CONCAT_WS(' ', local_reception, total_ht_net,"
                + " total_tva, timbre, net_a_payer, devise) FROM facturefrs WHERE id_facturefrs = " + id));
        assertEquals("P1 5.000 11.200 56.000 66.640,P2 1.000 4.000 4.000 4.760", value("SELECT GROUP_CONCAT(CONCAT_WS(' ', reference,"
                + " quantite, prix_ht, total_ht, total_ttc) ORDER BY reference) FROM ligne_facturefrs WHERE id_facturefrs = " + id));
        // Both notes now point at the new invoice, so the uninvoiced list is empty when reopened.
        assertEquals(id + "," + id, value("SELECT GROUP_CONCAT(id_facturefrs) FROM bonreceptionfrs WHERE id_bonreception IN (" + r1 + ", " + r2 + ")"));
        // Invoicing notes must not write stock, so Magasin central has no rows.
        assertEquals("0", value("SELECT COUNT(*) FROM stock WHERE local = 'Magasin central'"));
        ouvrir("Facture de bons de réception");
        attendre(() -> table("#TableViewBonReception").isVisible());
        assertEquals(0, table("#TableViewBonReception").getItems().size());
    }

    @Test
    void listeRechercheEtPagine() throws Exception {
        // Twelve invoices, 5010 to 5021, dated 10 to 21 April, which fill pages of 10 and 2.
        for (int i = 10; i <= 21; i++) {
            facture("50" + i, "2024-04-" + i);
        }
        ouvrir(null);
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewBonReception").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        rechercher("50");
        assertEquals(10, table("#TableViewBonReception").getItems().size());
        assertEquals("12", lookup("#LabelCount").queryLabeled().getText());
        assertEquals("2", texte("#NbrPage"));
        clickOn("#nextgroupe");
        attendre(() -> table("#TableViewBonReception").getItems().size() == 2);
        assertFalse(offFx.get(), "invoices listed or paged off the JavaFX thread");
        // The last row of page 2 is the oldest, 5010 of Atlas.
        FactureFrs derniere = (FactureFrs) table("#TableViewBonReception").getItems().get(1);
        assertEquals("5010 Atlas 2024-04-10 09:15 100.500", String.join(" ", derniere.getNumero(), derniere.getFournisseur().getNom(),
                derniere.getDateCreation(), derniere.getHeurCreation(), derniere.getNetAPayer()));
        // The date filter leaves one match, 5015.
        interact(() -> lookup("#DatePickerDateReception").queryAs(DatePicker.class).setValue(LocalDate.of(2024, 4, 15)));
        rechercher("50");
        assertEquals("1", lookup("#LabelCount").queryLabeled().getText());

        // A second supplier's invoice on the same day lets the supplier filter be checked against
        // a set of two.
        sql("INSERT INTO fournisseur (id_fourisseur, nom) VALUES (2, 'Sotupa')");
        sql("INSERT INTO facturefrs (numero, id_fourisseur, local_reception, date_creation, net_a_payer, idprofile)"
                + " VALUES ('5099', 2, 'Magasin central', '2024-04-15 11:00', 90, 1)");
        filtreFournisseur(() -> {
            rechercher("50");
            return null;
        }, "1", "2");
    }

    @Test
    void ouvreLeDetailDUneFactureEtDeSesBons() throws Exception {
        String id = facture("4001", "2024-07-01");
        sql("INSERT INTO ligne_facturefrs (id_facturefrs, reference, quantite, prix_ht, total_ht, tva, total_ttc) VALUES (" + id
                + ", 'P2', 4, 4, 16, 19, 19.04)");
        // bon returns the receipt id, which is then linked to this invoice so its receipt tab has
        // one row.
        sql("UPDATE bonreceptionfrs SET id_facturefrs = " + id + " WHERE id_bonreception = " + bon("R-9", "2024-06-30", "P2 4 4"));
        ouvrir(null);
        rechercher("4001");
        clickOn(from(lookup("#TableViewBonReception")).lookup(".button").queryButton());
        attendreDetail("4001");
        assertEquals("Non réglée", texte("#TextEtatReglement"));
        assertEquals("Admin Gérant", texte("#TextProfile"));
        assertEquals("Sfax", texte("#TextAdresseFrs"));
        assertEquals(1, table("#TableViewListeProduit").getItems().size());
        // The second tab lists linked receipts and is enabled only if the invoice has some.
        Tab bons = lookup(".tab-pane").queryAs(TabPane.class).getTabs().get(1);
        assertFalse(bons.isDisable());
        assertEquals(1, table("#TableViewBonReception").getItems().size());
    }
}
