/*
 * Places customer orders through the sales screen for each client kind and from a quote, checks
 * the stored totals, refuses incomplete forms, and lists, pages and delivers orders. It builds on
 * the VentesTest catalogue: CLV-1 at 100 and SOU-1 at 20 before tax, both at 19 % TVA, person 1
 * Trabelsi and company 1 Atlas SARL. enregistrer confirms the save, finds the new order as the
 * highest id and checks that the detail pane shows it. commandeEnBase turns the order row into one
 * line to compare with the expected totals.
 */
package Controllers.CommandeClt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;
import javafx.scene.control.TableCell;
import org.junit.jupiter.api.Test;

class CommandeCltTest extends VentesTest {

    private void passer() {
        ouvrir("Commandes");
        clickOn("Passer une commande");
    }

    /** Clicks the button of the only (or first) row of the table. */
    private void choisir(String table) throws Exception {
        // Waits for the search to fill the table, then clicks the first row's button.
        attendre(() -> table(table).getItems().size() > 0);
        clickOn(from(lookup(table)).lookup(".button").queryButton());
    }

    /** Types the reference in a new line of the product table. */
    private void produitSaisi(String reference) {
        clickOn("Ajouter une ligne");
        editerCellule("TabColReference", 0, reference);
    }

    private void reglement(String mode) {
        clickOn("#ModeReglement").clickOn(mode);
    }

    /** Saves through the confirmation dialog; the code of the new order. */
    private String enregistrer() throws Exception {
        // IFNULL gives 0 on an empty table, so the before value is never null and the wait's
        // comparison works. The order counts as saved once the highest id changes.
        String avant = value("SELECT IFNULL(MAX(id_commandeclt), 0) FROM commandeclt");
        clickOn("Enregistrer la commande");
        clickOn("Confirmer");
        attendre(() -> !avant.equals(value("SELECT IFNULL(MAX(id_commandeclt), 0) FROM commandeclt")));
        String code = value("SELECT MAX(id_commandeclt) FROM commandeclt");
        attendre(() -> lookup("#AnchorPaneCommandeCltDetail").query().isVisible());
        assertEquals(code, texte("#CodeCommande"));
        return code;
    }

    private String commandeEnBase(String code) throws Exception {
        // Fields in order: client type, client code, payment type, net total before tax, TVA,
        // discount, stamp duty, net to pay, then the quote id or a dash.
        return value("SELECT CONCAT_WS(' ', typeclient, codeclient, type_reglement, total_ht_net, total_tva, remise, timbre, net_a_payer,"
                + " IFNULL(id_devis, '-')) FROM commandeclt WHERE id_commandeclt = " + code);
    }

    @Test
    void placesAnOrderForAPersonWithAProductFromTheSearchDialog() throws Exception {
        passer();
        clickOn("Client existant");
        clickOn("#GestionClientnom").write("Trabelsi");
        clickOn("#ButtonSearchClientPersonne");
        choisir("#TableViewListeClient");
        assertEquals("Trabelsi", texte("#CltExistNom"));
        clickOn("Rechercher un produit");
        clickOn("#GestionProduitReference").write("CLV");
        clickOn("#ButtonSearchProduit");
        choisir("#TableViewListeGestionProduit");
        // 100 plus 19 % TVA plus 0.600 stamp duty gives 119.600.
        assertEquals("119.600", texte("#NetAPayer"));
        reglement("Comptant");
        String code = enregistrer();
        // A person is client type 0, Comptant is payment type 0, and no quote is linked.
        assertEquals("0 1 0 100.000 19.000 0.000 0.600 119.600 -", commandeEnBase(code));
        assertEquals("CLV-1 1.000 100.000", value("SELECT CONCAT_WS(' ', reference, quantite, prix_ht) FROM ligne_commandeclt"
                + " WHERE id_commandeclt = " + code));
        assertTrue(lookup("Créer le bon de livraison").query().isVisible());
    }

    @Test
    void placesAnOrderForACompanyWithDiscountAndStampDuty() throws Exception {
        passer();
        clickOn("Client existant");
        clickOn("#cltEntreprise");
        clickOn("#RerchercheNomEtr").write("Atlas");
        clickOn("#ButtonSearchClientEntreprise");
        choisir("#TableViewListeClientEntreprise");
        // For a company, the field under CltExistPrenom shows the tax number.
        assertEquals("1234567A", texte("#CltExistPrenom"));
        produitSaisi("CLV-1");
        editerCellule("TabColQuantite", 0, "2");
        editerCellule("TabColRemise", 0, "10");
        // 2 x 100 less 10 %, TVA 19 %, stamp duty 0.600
        assertEquals("180.000", texte("#TotalHTNet"));
        assertEquals("214.800", texte("#NetAPayer"));
        reglement("Facilité");
        String code = enregistrer();
        // A company is type 1 and Facilité is payment type 1. The order stores the discount as the
        // 20.000 amount, while the line keeps the 10 % rate.
        assertEquals("1 1 1 180.000 34.200 20.000 0.600 214.800 -", commandeEnBase(code));
        assertEquals("2.000 10.000", value("SELECT CONCAT_WS(' ', quantite, remise) FROM ligne_commandeclt WHERE id_commandeclt = " + code));
    }

    @Test
    void placesAnOrderForAWalkInClientAndWritesTheClient() throws Exception {
        passer();
        clickOn("#Nom").write("Gharbi");
        clickOn("#Prenom").write("Leila");
        clickOn("#Adresse").write("Avenue Habib Bourguiba, Sousse");
        clickOn("#TELE1").write("73444555");
        clickOn("#SexeFemme");
        produitSaisi("SOU-1");
        reglement("Comptant");
        String code = enregistrer();
        // The order's client code points at the new walk-in row, which holds the typed fields and
        // sexe 0 for the female choice.
        String passager = value("SELECT codeclient FROM commandeclt WHERE id_commandeclt = " + code);
        assertEquals("Gharbi Leila Avenue Habib Bourguiba, Sousse 73444555 0", value("SELECT CONCAT_WS(' ', nom, prenom, adresse, telefix, sexe)"
                + " FROM clientpassager WHERE idclientpassager = " + passager));
        // Walk-in clients are type 2.
        assertEquals("2", value("SELECT typeclient FROM commandeclt WHERE id_commandeclt = " + code));
    }

    @Test
    void placesAnOrderFromAQuote() throws Exception {
        // The quote is payable by instalments, and the order inherits that payment type 1 with the
        // quote's totals and its id.
        String devis = devis(1);
        passer();
        clickOn("Importer un devis");
        choisir("#TableViewDevis");
        assertEquals("Trabelsi", texte("#CltExistNom"));
        assertEquals("48.200", texte("#NetAPayer"));
        String code = enregistrer();
        assertEquals("0 1 1 40.000 7.600 0.000 0.600 48.200 " + devis, commandeEnBase(code));
        assertEquals("SOU-1 2.000", value("SELECT CONCAT_WS(' ', reference, quantite) FROM ligne_commandeclt WHERE id_commandeclt = " + code));
    }

    @Test
    void orderFormRefusesAnEmptyListNoPaymentModeAndAWalkInWithoutName() throws Exception {
        String commandes = value("SELECT COUNT(*) FROM commandeclt");
        passer();
        // An empty list and a list with one blank line are both refused with the same message.
        clickOn("Enregistrer la commande");
        assertTrue(lookup("Vous devez ajouter au moin un produit à la liste des produits").tryQuery().isPresent());
        clickOn("Ok");
        clickOn("Ajouter une ligne");
        clickOn("Enregistrer la commande");
        assertTrue(lookup("Vous devez ajouter au moin un produit à la liste des produits").tryQuery().isPresent());
        clickOn("Ok");
        produitSaisi("CLV-1");
        clickOn("Enregistrer la commande");
        // The missing payment mode is flagged by a red style. Once the mode is chosen, the missing
        // walk-in name is flagged next, and no confirmation dialog opens, so the order count stays
        // the same.
        assertTrue(lookup("#ModeReglement").query().getStyle().contains("#f20606"));
        reglement("Comptant");
        clickOn("Enregistrer la commande");
        assertTrue(lookup("#Nom").query().getStyle().contains("#f20606"));
        assertEquals(0, lookup("Confirmer").queryAll().size());
        assertEquals(commandes, value("SELECT COUNT(*) FROM commandeclt"));
    }

    @Test
    void listsSearchesPagesOrdersAndDeliversOneFromItsDetail() throws Exception {
        // Eleven orders of person 1, Sami, are written straight to the database, enough for two
        // pages.
        for (int i = 0; i < 11; i++) {
            commande("CLV-1", 1);
        }
        String code = value("SELECT MAX(id_commandeclt) FROM commandeclt");
        ouvrir("Commandes");
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewGestionCommande").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        clickOn("#TextFieldNameClient").write("Sami");
        clickOn("#TextFieldCodeDevis");
        clickOn("#ButtonSearchCommande");
        attendre(() -> !lookup("#ButtonSearchCommande").query().isDisabled());
        // The total is at least 11, since other orders of person 1 may also match.
        int total = Integer.parseInt(lookup("#LabelCount").queryLabeled().getText());
        assertTrue(total >= 11);
        assertEquals(10, table("#TableViewGestionCommande").getItems().size());
        // Pages are the total divided by 10, rounded up: 11 gives 2, 21 gives 3.
        assertEquals(Integer.toString((total + 9) / 10), texte("#NbrPage"));
        // A non-empty cell means the total and action columns hold an item for the row.
        assertFalse(((TableCell<?, ?>) cellule("TabColTotalCommande", 0)).isEmpty(), "a listed order's total cell holds no item");
        assertFalse(((TableCell<?, ?>) cellule("TabColAction", 0)).isEmpty(), "a listed order's detail cell holds no item");
        clickOn("#nextgroupe");
        // The second page holds what the first did not, one row when the total is 11.
        attendre(() -> table("#TableViewGestionCommande").getItems().size() == total - 10);
        assertFalse(offFx.get(), "orders listed or paged off the JavaFX thread");

        // The code is added to the name filter, which narrows the list to the last order.
        clickOn("#TextFieldCodeCommande").write(code);
        clickOn("#ButtonSearchCommande");
        attendre(() -> "1".equals(lookup("#LabelCount").queryLabeled().getText()));
        choisir("#TableViewGestionCommande");
        attendre(() -> lookup("#AnchorPaneCommandeCltDetail").query().isVisible());
        assertEquals("Trabelsi", texte("#Nom"));
        // The button is pressed once, then again after the delivery time is typed. The test polls
        // until the order is linked to a delivery note carrying that time.
        clickOn("Créer le bon de livraison");
        clickOn("#TextFieldHeurLivraison").write("15:00");
        clickOn("Créer le bon de livraison");
        attendre(() -> value("SELECT id_bonlivraisonclt FROM commandeclt WHERE id_commandeclt = " + code) != null);
        assertEquals("15:00", value("SELECT heure_livraison FROM bonlivraisonclt WHERE id_commandeclt = " + code));
    }
}
