/*
 * UI tests for the sale-without-invoice screen, driven through the robot helpers inherited from
 * VentesTest and checked against the database rows they write. Each test loads the screen with
 * ouvrir, fills product lines with produitSaisi, and picks a payment. Saving goes through
 * enregistrer, which returns the new sale id that later SQL checks and list searches rely on. The
 * operation helper filters the sales list down to that one sale and clicks a row button by its
 * style class. This is how a sale is opened and how it is cancelled.
 */
package Controllers.VenteRapideClt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.CommandeClt.VentesTest;
import Controllers.Traitement.MyWindow;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Accordion;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import org.junit.jupiter.api.Test;

/** The sale without invoice: products, payment, save; the list of sales, a sale's detail and its cancelling. */
class VenteSansFactureTest extends VentesTest {

    /** Opens the screen as the program does after a save (the menu entry comes with the quick sale). */
    private void ouvrir() {
        // interact takes a Runnable here, which cannot throw a checked exception, so the FXML load
        // failure is rethrown unchecked.
        interact(() -> {
            try {
                new MyWindow().Refresh(FXMLLoader.load(getClass().getResource("/Views/VenteRapideClt/VenteSansFactureClt.fxml")), 3);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Types the reference, then the quantity, in a new line of the product table. */
    private void produitSaisi(int ligne, String reference, String quantite) {
        // Each call adds a line and fills it by row index: after the search dialog has filled row
        // 0, the typed product goes in row 1.
        clickOn("Ajouter une ligne");
        editerCellule("TabColReference", ligne, reference);
        editerCellule("TabColQuantite", ligne, quantite);
    }

    /** Saves the sale; its code. */
    private String enregistrer() throws Exception {
        // IFNULL turns the MAX of an empty table into "0", so the baseline is never null and
        // equals can be called on it.
        String avant = value("SELECT IFNULL(MAX(id_ventesansfacture), 0) FROM ventesansfacture");
        clickOn("Enregistrer la vente");
        // The save counts as done only once the highest id changes; the dialog confirming it is
        // then closed with Valider.
        attendre(() -> !avant.equals(value("SELECT IFNULL(MAX(id_ventesansfacture), 0) FROM ventesansfacture")));
        clickOn("Valider");
        // The new highest id is taken as this sale's code, which holds only while no other sale is
        // inserted in between.
        return value("SELECT MAX(id_ventesansfacture) FROM ventesansfacture");
    }

    private String stock(String reference) throws Exception {
        // The quantity comes back as text, so checks compare strings such as "9 -1".
        return value("SELECT quantite FROM stock WHERE local = 'Magasin central' AND reference = '" + reference + "'");
    }

    /** Searches the list for the sale and presses its button of this style (btn-danger: cancel, btn-primary: detail). */
    private void operation(String code, String bouton) throws Exception {
        // The field is cleared first; otherwise a second search, as in the card test, would append
        // to the previous code.
        interact(() -> lookup("#TextFieldCode").queryAs(TextField.class).clear());
        clickOn("#TextFieldCode").write(code).type(KeyCode.ENTER);
        // With exactly one row left, the single button of this style found in the table belongs to
        // the sale searched for.
        attendre(() -> table("#TableViewVenteSansFacture").getItems().size() == 1);
        clickOn(from(lookup("#TableViewVenteSansFacture")).lookup("." + bouton).queryButton());
    }

    @Test
    void sellsInCashAProductFromTheSearchDialogAndOneTypedByReference() throws Exception {
        ouvrir();
        clickOn("Rechercher un produit");
        clickOn("#GestionProduitReference").write("CLV");
        clickOn("#ButtonSearchProduit");
        attendre(() -> table("#TableViewListeGestionProduit").getItems().size() > 0);
        clickOn(from(lookup("#TableViewListeGestionProduit")).lookup(".button").queryButton());
        // Choosing a product from the search dialog leaves the menu's "Ventes" pane expanded.
        assertEquals("Ventes", lookup("#AccordionMenu").queryAs(Accordion.class).getExpandedPane().getText());
        produitSaisi(1, "SOU-1", "2");
        clickOn("#TextFieldClient").write("Ali Ben Salah");
        // 100 + 19 % and 2 x 20 + 19 %, stamp duty 0.600
        assertEquals("167.200 DT", texte("#TextMontant"));
        String code = enregistrer();
        // The stored amount matches the screen total: 119.000 + 47.600 + 0.600 = 167.200.
        assertEquals("Ali Ben Salah 0 167.200 1 Magasin central", value("SELECT CONCAT_WS(' ', client, paiement, montant, idprofile, local)"
                + " FROM ventesansfacture WHERE id_ventesansfacture = " + code));
        // Lines come out in idligne order, so the dialog product comes first, and prices are
        // stored without tax.
        assertEquals("CLV-1 1.000 100.000, SOU-1 2.000 20.000", value("SELECT GROUP_CONCAT(CONCAT_WS(' ', reference, quantite, prix_ht)"
                + " ORDER BY idligne SEPARATOR ', ') FROM ligne_ventesansfacture WHERE id_ventesansfacture = " + code));
        // The cash movement of type 5 carries the full amount including the stamp duty, keyed by
        // the sale code.
        assertEquals("167.200", value("SELECT montant FROM caisseclt WHERE type_mouvement = 5 AND id_operation = " + code));
        // SOU-1 is expected at -1, so the save lets the stock fall below zero.
        assertEquals("9 -1", stock("CLV-1") + " " + stock("SOU-1"));
        assertEquals("Sortie 2", value("SELECT CONCAT_WS(' ', mouvement, quantite) FROM mouvement_stock WHERE type = 'Vente sans facture'"
                + " AND code = " + code + " AND reference = 'SOU-1'"));
    }

    @Test
    void sellsByChequeThenOpensTheSaleAndCancelsIt() throws Exception {
        ouvrir();
        produitSaisi(0, "CLV-1", "1");
        clickOn("#RadioButtonCheque");
        clickOn("#TextFieldNumeroCheque").write("445566");
        clickOn("#TextFieldBanqueCheque").write("BIAT");
        clickOn("#TextFieldNomCompletCheque").write("Mourad Jlassi");
        // The date is set on the JavaFX thread because it is a control property, not typed text.
        interact(() -> lookup("#DatePickerDateCheque").queryAs(DatePicker.class).setValue(LocalDate.of(2030, 1, 15)));
        // The stock is read before saving so the cancel can be checked to restore it exactly.
        String avant = stock("CLV-1");
        String code = enregistrer();
        String cheque = value("SELECT id_chequeclt FROM ventesansfacture WHERE id_ventesansfacture = " + code);
        // 119.600 is 100 plus 19 % plus the 0.600 stamp; the payer's name is found through the
        // passing customer the cheque points to.
        assertEquals("445566 BIAT 119.600 2030-01-15 5 2 Mourad Jlassi", value("SELECT CONCAT_WS(' ', c.numero_cheque, c.banque, c.montant,"
                + " c.date_cheque, c.type_mouvement, c.type_client, p.nom) FROM chequeclt c JOIN clientpassager p"
                + " ON p.idclientpassager = c.code_client WHERE c.id_chequeclt = " + cheque));

        operation(code, "btn-primary");
        attendre(() -> lookup("#AnchorSecondaire").query().isVisible());
        assertEquals("Chèque 445566 119.600 DT", texte("#TextTypePaiement") + " " + texte("#TextNumeroCheque") + " "
                + from(lookup("#AnchorSecondaire")).lookup("#TextMontant").queryAs(Text.class).getText());
        clickOn("Fermer");
        // The list is still filtered to this sale after closing the detail, so its cancel button
        // is clicked without searching again.
        clickOn(from(lookup("#TableViewVenteSansFacture")).lookup(".btn-danger").queryButton());
        clickOn("Valider");
        // A cancel is seen as done once the sale's operation column is no longer null.
        attendre(() -> value("SELECT operation FROM ventesansfacture WHERE id_ventesansfacture = " + code) != null);
        assertEquals(0, table("#TableViewVenteSansFacture").getItems().size());
        // The cancel puts the sold unit back, so the stock equals its value from before the sale.
        assertEquals(avant, stock("CLV-1"));
        assertEquals("2", value("SELECT etat FROM chequeclt WHERE id_chequeclt = " + cheque));
    }

    @Test
    void cancellingACardSaleGivesTheAmountBackOnTheCard() throws Exception {
        ouvrir();
        produitSaisi(0, "SOU-1", "1");
        clickOn("#RadioButtonCarteBancaire");
        clickOn("#TextFieldTransationCarte").write("TR-889");
        clickOn("#TextFieldNumeroCateCarte").write("4970101");
        String code = enregistrer();
        // 24.400 is 20 plus 19 % plus the 0.600 stamp, recorded as movement type 5.
        assertEquals("5 TR-889 24.400", value("SELECT CONCAT_WS(' ', type_mouvement, numero_transation, montant) FROM cartebancaireclt"
                + " WHERE id_operation = " + code));
        operation(code, "btn-danger");
        clickOn("Valider");
        // Cancelling writes a second card row of type 6 for the same sale, with the same
        // transaction and amount.
        attendre(() -> value("SELECT id_cartebancaireclt FROM cartebancaireclt WHERE type_mouvement = 6 AND id_operation = " + code) != null);
        assertEquals("TR-889 24.400", value("SELECT CONCAT_WS(' ', numero_transation, montant) FROM cartebancaireclt"
                + " WHERE type_mouvement = 6 AND id_operation = " + code));
        // A new search still finds the cancelled sale, and its row no longer has a cancel button.
        operation(code, "btn-primary");
        attendre(() -> lookup("#AnchorSecondaire").query().isVisible());
        assertTrue(texte("#TextVenteAnnuler").startsWith("Vente Annuler Le: "));
        assertEquals(0, from(lookup("#TableViewVenteSansFacture")).lookup(".btn-danger").queryAll().size());
    }

    @Test
    void refusesAnEmptySaleAndAChequeWithoutItsDetails() throws Exception {
        String ventes = value("SELECT COUNT(*) FROM ventesansfacture");
        ouvrir();
        // An empty sale and then a sale with one blank line must both be refused, each with the
        // same message.
        clickOn("Enregistrer la vente");
        assertTrue(lookup("Vous devez ajouter au moins un produit").tryQuery().isPresent());
        clickOn("Valider");
        clickOn("Ajouter une ligne");
        clickOn("Enregistrer la vente");
        assertTrue(lookup("Vous devez ajouter au moins un produit").tryQuery().isPresent());
        clickOn("Valider");
        produitSaisi(0, "CLV-1", "1");
        clickOn("#RadioButtonCheque");
        clickOn("Enregistrer la vente");
        // A cheque with no bank shows a control message; no success dialog appears and the sales
        // count is unchanged.
        assertTrue(!texte("#TextControlBanqueCheque").isEmpty());
        assertEquals(0, lookup("Opération réussie").queryAll().size());
        assertEquals(ventes, value("SELECT COUNT(*) FROM ventesansfacture"));
    }

    @Test
    void listsTheSalesByPageAndByAmount() throws Exception {
        // Twelve sales are added; only the first has the distinct amount 987.650 used for the
        // amount search.
        for (int i = 0; i < 12; i++) {
            sql("INSERT INTO ventesansfacture (client, paiement, montant, date_vente, idprofile, local) VALUES ('Client " + i + "', 0, "
                    + (i == 0 ? "987.650" : "10") + ", NOW(), 1, 'Magasin central')");
        }
        int total = Integer.parseInt(value("SELECT COUNT(*) FROM ventesansfacture"));
        ouvrir();
        // The flag records any change to the list items or page count made off the JavaFX thread.
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewVenteSansFacture").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        // Pressing Enter on an empty amount field lists every sale.
        clickOn("#TextFieldMontant").type(KeyCode.ENTER);
        attendre(() -> Integer.toString(total).equals(lookup("#LabelCount").queryLabeled().getText()));
        assertEquals(10, table("#TableViewVenteSansFacture").getItems().size());
        // Ten rows make a page: a total of 12 gives (12 + 9) / 10 = 2 pages.
        assertEquals(Integer.toString((total + 9) / 10), texte("#NbrPage"));
        clickOn("#nextgroupe");
        // The next page holds the remainder, for instance 2 rows when the total is 12.
        attendre(() -> table("#TableViewVenteSansFacture").getItems().size() == total - 10);
        assertFalse(offFx.get(), "sales listed or paged off the JavaFX thread");
        // The partial text 987.6 matches only the sale of 987.650, so the count drops to 1.
        clickOn("#TextFieldMontant").write("987.6").type(KeyCode.ENTER);
        attendre(() -> "1".equals(lookup("#LabelCount").queryLabeled().getText()));
        assertEquals("Client 0", ((Models.VenteRapideClt.ListeVenteSansFacture) table("#TableViewVenteSansFacture").getItems().get(0))
                .getNomPrenomClient());
    }
}
