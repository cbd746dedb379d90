/*
 * Drives the supplier reception-note screens through the GUI and checks both the screens and the
 * database. enregistrerBon fills and saves a new note with two products: P1 typed by reference, P2
 * picked in the product search dialog. The other tests seed notes with the inherited bon helper,
 * then search, page or open them. rechercher returns only once the search button is enabled again,
 * so callers read the list after the search.
 */
package Controllers.BonReceptionFrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import Models.BonReceptionFrs.BonReceptionGestionList;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.scene.control.DatePicker;
import org.junit.jupiter.api.Test;

class BonReceptionTest extends AchatsTest {

    private void ouvrirListe() {
        clickOn("Achats");
        clickOn("Bons de réception");
    }

    private void rechercher(String numero) throws Exception {
        saisir("#TextFieldNumero", numero);
        clickOn("Rechercher");
        attendre(() -> !lookup("#ButtonSearchBonReceptionFrs").query().isDisabled());
    }

    /**
     * Fills the new note's form: number, supplier, local, P1 x 3 by its typed reference, P2 x 2 through the product
     * search dialog (all products, not only those in stock); then saves it.
     */
    private void enregistrerBon(String numero) throws Exception {
        ouvrirListe();
        clickOn("Nouveau bon de réception");
        clickOn("#TextFieldNumero").write(numero);
        fournisseur("Nouveau bon de réception");
        clickOn("#TextFieldTransporteur").write("Rapide");
        choisirLocal("Magasin central");
        ligne("P1", "3");
        clickOn("Rechercher un produit");
        clickOn("#GestionProduitReference").write("P2");
        clickOn("#StockNegaNon");
        attendre(() -> table("#TableViewListeGestionProduit").getItems().size() == 1);
        clickOn(from(lookup("#TableViewListeGestionProduit")).lookup(".button").queryButton());
        attendre(() -> table("#TableViewListeProduit").getItems().size() == 2);
        // The second row is the one the dialog added for P2.
        cellule(1, "TabColQuantite", "2");
        clickOn("Enregister La Bon de Réception");
    }

    @Test
    void enregistreUnBonQuiFaitEntrerLeStock() throws Exception {
        // P1 starts at 5; P2 has no stock row yet, so the note must create one.
        sql("INSERT INTO stock (reference, local, quantite) VALUES ('P1', 'Magasin central', 5)");
        enregistrerBon("BR-100");
        attendre(() -> lookup("#PaneSucessFrs").query().isVisible() && "BR-100".equals(texte("#TextNumero")));
        assertEquals("Atlas", texte("#TextNomFrs"));
        // Net à payer 44.260 is the sum of the lines' totals with VAT, 35.700 + 8.560.
        assertEquals("1 Magasin central Rapide 44.260 1", value("SELECT CONCAT_WS(' ', id_fournisseur, local_reception, transporteur,"
                + " net_a_payer, idprofile) FROM bonreceptionfrs WHERE numero = 'BR-100'"));
        // P1: 3 × 10 = 30.000, with 19 % VAT 35.700; P2: 2 × 4 = 8.000, with its 7 % VAT 8.560,
        // using the prices and rates of the seeded products.
        assertEquals("P1 3.000 30.000 35.700,P2 2.000 8.000 8.560", value("SELECT GROUP_CONCAT(CONCAT_WS(' ', reference, quantite,"
                + " total_ht, total_ttc) ORDER BY reference) FROM ligne_bonreceptionfrs JOIN bonreceptionfrs USING (id_bonreception)"
                + " WHERE numero = 'BR-100'"));
        // The receipt adds to the stock: P1 goes from 5 to 8 and P2 gets a new row of 2.
        assertEquals("P1 8,P2 2", value("SELECT GROUP_CONCAT(reference, ' ', quantite ORDER BY reference) FROM stock WHERE local = 'Magasin central'"));
    }

    @Test
    void refuseUnNumeroDejaRecuDuFournisseur() throws Exception {
        bon("BR-7", "2024-05-02", "P1 1 10");
        enregistrerBon("BR-7");
        // A number already received from Atlas is refused with a message shown in place of the
        // number.
        attendre(() -> "Bon réception existe déja".equals(texte("#TextNumero")));
        // Nothing is written: BR-7 stays single and P2 gets no stock row.
        assertEquals("1", value("SELECT COUNT(*) FROM bonreceptionfrs WHERE numero = 'BR-7'"));
        assertEquals(null, value("SELECT quantite FROM stock WHERE reference = 'P2'"));
    }

    @Test
    void listeRechercheEtPagine() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Notes PG-1 to PG-12, without lines, dated from the 11th to the 22nd of March 2024.
            bon("PG-" + i, "2024-03-" + (10 + i));
        }
        ouvrirListe();
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewBonReceptionGestion").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        rechercher("PG-");
        assertEquals(10, table("#TableViewBonReceptionGestion").getItems().size());
        assertEquals("12", lookup("#LabelCount").queryLabeled().getText());
        assertEquals("2", texte("#NbrPage"));
        clickOn("#nextgroupe");
        // 12 notes at ten per page leave two on the second page.
        attendre(() -> table("#TableViewBonReceptionGestion").getItems().size() == 2);
        assertFalse(offFx.get(), "notes listed or paged off the JavaFX thread");
        BonReceptionGestionList dernier = (BonReceptionGestionList) table("#TableViewBonReceptionGestion").getItems().get(1);
        // The last row of the last page is expected to be PG-1, the earliest date.
        assertEquals("PG-1 Atlas 2024-03-11 10:30 Rapide", String.join(" ", dernier.getNumero(), dernier.getFournisseur(),
                dernier.getDate(), dernier.getHeur(), dernier.getTransporteur()));
        // Only PG-5 is dated 2024-03-15, hence the count of 1.
        interact(() -> lookup("#DatePickerDateReception").queryAs(DatePicker.class).setValue(LocalDate.of(2024, 3, 15)));
        rechercher("PG");
        assertEquals("1", lookup("#LabelCount").queryLabeled().getText());

        sql("INSERT INTO fournisseur (id_fourisseur, nom) VALUES (2, 'Sotupa')");
        // A note on the same date from another supplier: with Atlas chosen the count stays 1, and
        // with the field cleared both notes match.
        sql("INSERT INTO bonreceptionfrs (numero, id_fournisseur, date_reception, local_reception, idprofile)"
                + " VALUES ('PG-S', 2, '2024-03-15 11:00', 'Magasin central', 1)");
        filtreFournisseur(() -> {
            rechercher("PG");
            return null;
        }, "1", "2");
    }

    @Test
    void ouvreLeDetailDUnBon() throws Exception {
        bon("DT-1", "2024-06-01", "P1 2 10", "P2 5 4");
        ouvrirListe();
        rechercher("DT-1");
        clickOn(from(lookup("#TableViewBonReceptionGestion")).lookup(".button").queryButton());
        attendre(() -> "DT-1".equals(texte("#TextNumero")));
        assertEquals("Magasin central", texte("#TextLocalReception"));
        assertEquals("Admin Gérant", texte("#TextProfile"));
        assertEquals("Quincaillerie", texte("#TextSpecialiteFrs"));
        assertEquals(2, table("#TableViewListeProduit").getItems().size());
        // Each line's total with VAT is 20 × 1.19 = 23.800, since the helper applies 19 % to both,
        // giving 47.600. The replacements strip the currency text and turn a decimal comma into a
        // point before comparing.
        assertEquals("47.600", texte("#TextNetPayer").replaceAll("[^0-9.,]", "").replace(',', '.'));
    }
}
