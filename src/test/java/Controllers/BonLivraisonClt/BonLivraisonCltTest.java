/*
 * Drives the client delivery-note screens through the GUI and checks the database rows they leave.
 * choisirCommande and creer are the two steps of the new-note form and run in that order.
 * attendreBon then polls until the order row points at a note, and the tests read that note id
 * back to check its header, lines, stock level and stock movement. The last test seeds eleven
 * notes in SQL to exercise search and paging, opens one, and loads the print view with the note
 * read back through BonLivraisonCltDB.
 */
package Controllers.BonLivraisonClt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.CommandeClt.VentesTest;
import Controllers.Traitement.PrintArea;
import Models.BonLivraisonClt.BonLivraisonClt;
import Models.BonLivraisonClt.BonLivraisonCltDB;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.fxml.FXMLLoader;
import javafx.print.PageOrientation;
import javafx.scene.Parent;
import javafx.scene.text.Text;
import org.junit.jupiter.api.Test;

class BonLivraisonCltTest extends VentesTest {

    /** Step 1: the orders without a note, narrowed to one; then its select button opens step 2. */
    private void choisirCommande(String code) throws Exception {
        ouvrir("Bons de livraison");
        clickOn("Nouveau bon de livraison");
        clickOn("#TextFieldCodeCommande").write(code);
        // The flag is taken before the search is clicked, so it watches the table items and the
        // page count through the whole search; the assertion below requires it to stay false.
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewCommande").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        clickOn("Rechercher");
        // Exactly one row means the search has finished and only the typed order is left.
        attendre(() -> table("#TableViewCommande").getItems().size() == 1);
        assertFalse(offFx.get(), "orders listed off the JavaFX thread");
        // With a single row, the first .button in the table is that order's select button.
        clickOn(from(lookup("#TableViewCommande")).lookup(".button").queryButton());
    }

    /** Step 2: the hour, the carrier and the transport fee (the field holds 0 at first), then the note is created. */
    private void creer(String transporteur, String frais) throws Exception {
        clickOn("#TextFieldHeurLivraison").write("10:30");
        clickOn("#TextFieldTransporteur").write(transporteur);
        // When frais is empty, eraseText(1) still removes the starting character and nothing is
        // written back, so the field is left empty.
        clickOn("#TextFieldFraisTransport").eraseText(1).write(frais);
        clickOn("Créer le bon de livraison");
    }

    private void attendreBon(String commande) throws Exception {
        // Polls until the order row carries a note id; callers read the id only after this
        // returns.
        attendre(() -> value("SELECT id_bonlivraisonclt FROM commandeclt WHERE id_commandeclt = " + commande) != null);
    }

    @Test
    void createsADeliveryNoteFromAnOrderAndTakesItsProductsOutOfTheStock() throws Exception {
        String commande = commande("CLV-1", 2);
        choisirCommande(commande);
        assertEquals("Trabelsi", texte("#TextNom"));
        assertEquals("01/05/1990", texte("#TextDateNaissance"));
        creer("Rapide", "15");
        attendreBon(commande);
        String bon = value("SELECT id_bonlivraisonclt FROM commandeclt WHERE id_commandeclt = " + commande);
        // The shown note must name the id read from the order row, which ties the screen to the
        // database.
        attendre(() -> texte("#TextBonLivraion").contains("numéro " + bon));
        // the order's net à payer, 99, with the fee of 15
        assertEquals(commande + " 0 1 10:30 Rapide Rue de Marseille, Tunis 1 Magasin central 15.000 114.000", value("SELECT CONCAT_WS(' ',"
                + " id_commandeclt, typeclient, codeclient, heure_livraison, transporteur, adresse_livraison, idprofile, local, frais, net_a_payer)"
                + " FROM bonlivraisonclt WHERE id_bonlivraisonclt = " + bon));
        // One line holding the 2 ordered units.
        assertEquals("CLV-1 2.000", value("SELECT CONCAT_WS(' ', reference, quantite) FROM ligne_bonlivraisonclt WHERE id_bonlivraisonclt = " + bon));
        // The CLV-1 stock at the central local after the note's 2 units are taken out.
        assertEquals("8", value("SELECT quantite FROM stock WHERE reference = 'CLV-1' AND local = 'Magasin central'"));
        // The movement is keyed by the note id and records the same 2 units going out.
        assertEquals("Bon de livraison Sortie 2", value("SELECT CONCAT_WS(' ', type, mouvement, quantite) FROM mouvement_stock WHERE code = " + bon));
    }

    @Test
    void aShortStockAsksBeforeGoingNegative() throws Exception {
        String commande = commande("SOU-1", 3);
        choisirCommande(commande);
        creer("Lent", "");
        // The stock of SOU-1 is too low for the 3 ordered units, so the note is created only after
        // this confirmation.
        clickOn("Valider");
        attendreBon(commande);
        // an empty fee adds nothing
        assertEquals("0.000 99.000", value("SELECT CONCAT_WS(' ', frais, net_a_payer) FROM bonlivraisonclt WHERE id_commandeclt = " + commande));
        // Once confirmed, the 3 units are taken out anyway, which leaves the stock negative.
        assertEquals("-2", value("SELECT quantite FROM stock WHERE reference = 'SOU-1' AND local = 'Magasin central'"));
    }

    @Test
    void aShortStockBelowTheShownLinesAsksToo() throws Exception {
        String commande = commande("CLV-1", 1);
        // Eleven CLV-1 lines of quantity 0 come before the SOU-1 line, so the short product sits
        // below them, yet its 3 units must still raise the warning.
        sql("INSERT INTO ligne_commandeclt (id_commandeclt, reference, quantite, prix_ht, tva) VALUES "
                + String.join(", ", Collections.nCopies(11, "(" + commande + ", 'CLV-1', 0, 100, 19)")) + ", (" + commande + ", 'SOU-1', 3, 100, 19)");
        choisirCommande(commande);
        creer("Lent", "");
        assertTrue(lookup("Attention produit non disponible en stock").tryQuery().isPresent());
    }

    @Test
    void listsSearchesPagesAndShowsADeliveryNote() throws Exception {
        String commande = commande("CLV-1", 1);
        for (int i = 1; i <= 11; i++) {
            // The day is i % 9 + 1, always a single digit from 1 to 9: i = 9 gives 2030-01-01 and
            // i = 11 gives 2030-01-03, so the string stays a valid date.
            sql("INSERT INTO bonlivraisonclt (id_commandeclt, typeclient, codeclient, heure_livraison, date_livraison, transporteur,"
                    + " adresse_livraison, frais, net_a_payer, date_creation, idprofile, local) VALUES (" + commande + ", 0, 1, '9:00',"
                    + " '2030-01-0" + (i % 9 + 1) + "', 'Camion " + i + "', 'Quai " + i + "', 7, 126, NOW(), 1, 'Magasin central')");
        }
        // The highest id is the note inserted last, with carrier Camion 11 and address Quai 11,
        // which the detail checks below expect.
        String bon = value("SELECT MAX(id_bonlivraisonclt) FROM bonlivraisonclt");
        sql("INSERT INTO ligne_bonlivraisonclt (id_bonlivraisonclt, reference, quantite, prix_ht, tva) VALUES (" + bon + ", 'CLV-1', 1, 100, 19)");
        ouvrir("Bons de livraison");
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewBonLivraisonCltListGestion").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        clickOn("#TextFieldTransporteur").write("Camion");
        clickOn("Rechercher");
        // All eleven notes match Camion; at ten per page the count of 11 makes two pages.
        attendre(() -> "11".equals(lookup("#LabelCount").queryLabeled().getText()));
        assertEquals(10, table("#TableViewBonLivraisonCltListGestion").getItems().size());
        assertEquals("2", texte("#NbrPage"));
        clickOn("#nextgroupe");
        attendre(() -> table("#TableViewBonLivraisonCltListGestion").getItems().size() == 1);
        assertFalse(offFx.get(), "notes listed or paged off the JavaFX thread");

        // Only the note inserted last has the address Quai 11, so the count drops to 1.
        clickOn("#TextFieldAdresseLivraison").write("Quai 11");
        clickOn("Rechercher");
        attendre(() -> "1".equals(lookup("#LabelCount").queryLabeled().getText()));
        clickOn(from(lookup("#TableViewBonLivraisonCltListGestion")).lookup(".button").queryButton());
        attendre(() -> lookup("#AnchorSecondaire").query().isVisible());
        assertEquals(bon, texte("#TextIdBonLivraison"));
        assertEquals("Trabelsi", texte("#TextNom"));
        assertEquals("Camion 11", texte("#TextTransporteur"));
        assertEquals("Admin Gérant", texte("#TextNomPrenomProfile"));
        assertEquals(1, table("#TableViewListeProduit").getItems().size());

        // The page the print button sends to the printer
        BonLivraisonClt lu = new BonLivraisonCltDB().GetBonLivraisonClt(bon);
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/Views/BonLivraisonClt/BonLivraisonCltPrint.fxml"));
        // The page is loaded and filled inside interact, on the JavaFX thread; the IOException is
        // wrapped because the lambda cannot throw a checked exception.
        interact(() -> {
            try {
                loader.load();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            ((BonLivraisonCltPrintController) loader.getController()).setBonLivraisonClt(lu, lu.getListeproduit(), "1/1", true);
        });
        Parent page = loader.getRoot();
        assertEquals("N°" + bon, ((Text) page.lookup("#TextNumBonLivraison")).getText());
        assertEquals("1 - Sami  Trabelsi", ((Text) page.lookup("#TextCltNomPrenom")).getText());
        assertEquals("Quai 11", ((Text) page.lookup("#TextCltAdress")).getText());
        // The net à payer of 126 inserted above, shown with three decimals and the DT suffix.
        assertEquals("126.000 DT", ((Text) page.lookup("#TextNetPayer")).getText());
        // Printed with the default page layout (portrait): it fits an A4 sheet
        PrintArea.assertFits(page, PageOrientation.PORTRAIT);
    }
}
