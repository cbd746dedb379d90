/*
 * Drives the four-step quick sale with invoice through the program: client and products, delivery
 * note, invoice, then saving. It uses helpers inherited from VentesTest. Each test walks the steps
 * by their button labels; after saving, SQL reads back the linked order, delivery note and
 * invoice, plus the cash movements, bills, cheques and stock they should have produced. The
 * refusal test checks the step-by-step validation and that no order is written.
 */
package Controllers.VenteRapideClt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.CommandeClt.VentesTest;
import Models.Produit.ListeProduit;
import java.time.LocalDate;
import javafx.scene.control.TextInputControl;
import org.junit.jupiter.api.Test;

class VenteRapideCltTest extends VentesTest {

    /** Depuis le menu, la vente avec facture. */
    private void venteAvecFacture() {
        ouvrir("Vente rapide");
        clickOn("Vente avec facture");
    }

    private String champ(String id) {
        return lookup(id).queryAs(TextInputControl.class).getText();
    }

    /** Le bouton de la première ligne du tableau d'un dialogue de recherche, une fois la recherche faite. */
    private void choisir(String bouton, String table) throws Exception {
        clickOn(bouton);
        attendre(() -> table(table).getItems().size() > 0);
        clickOn(from(lookup(table)).lookup(".button").queryButton());
    }

    /**
     * The quantity is returned as text; tests read it before and after a sale and compare them as
     * integers.
     */
    private static String stock(String reference) throws Exception {
        return value("SELECT quantite FROM stock WHERE reference = '" + reference + "'");
    }

    /** Enregistre la vente (étape 4) et rend la commande enregistrée, une fois la facture écrite. */
    private String enregistrer() throws Exception {
        // IFNULL gives 0 when there is no invoice yet, so the 'greater than before' check also
        // holds on an empty table.
        String avant = value("SELECT IFNULL(MAX(id_factureclt), 0) FROM factureclt");
        clickOn("Suivant : enregistrer la vente");
        // Saving runs in the background, so the wait is for the confirmation text, which must name
        // the new highest invoice id.
        attendre(() -> texte("#TextFacture").startsWith("La facture N°"));
        String facture = value("SELECT MAX(id_factureclt) FROM factureclt");
        assertTrue(Integer.parseInt(facture) > Integer.parseInt(avant));
        assertEquals("La facture N°" + facture + " a été enregistrés avec succès", texte("#TextFacture"));
        // The saved order is reached through the invoice's id_commandeclt.
        return value("SELECT id_commandeclt FROM factureclt WHERE id_factureclt = " + facture);
    }

    /** La commande, son bon de livraison et sa facture, liés : type de client, code client, règlement, net à payer. */
    private static String vente(String commande) throws Exception {
        // Gives one space-separated line: order client type, order payment type, the three net
        // amounts, the invoice client type, a 1/0 flag for the three client codes matching, a 1/0
        // flag for the invoice pointing at the delivery note, and the invoice line count, for
        // example '2 0 238.600 238.600 238.600 2 1 1 1'.
        return value("SELECT CONCAT_WS(' ', c.typeclient, c.type_reglement, c.net_a_payer, b.net_a_payer, f.net_a_payer,"
                + " f.typeclt, f.codeclient = c.codeclient AND b.codeclient = c.codeclient, f.id_bonlivraisonclt = b.id_bonlivraisonclt,"
                + " (SELECT COUNT(*) FROM ligne_factureclt l WHERE l.id_factureclt = f.id_factureclt))"
                + " FROM commandeclt c JOIN bonlivraisonclt b ON b.id_bonlivraisonclt = c.id_bonlivraisonclt"
                + " JOIN factureclt f ON f.id_factureclt = c.id_factureclt AND f.id_commandeclt = c.id_commandeclt"
                + " WHERE c.id_commandeclt = " + commande);
    }

    @Test
    void venteAUnPassagerPayeeEnEspecesAvecRetoursEnArriere() throws Exception {
        // Stock is read before the sale so that its drop can be checked against the quantity sold.
        String stock = stock("CLV-1");
        venteAvecFacture();
        clickOn("#Nom").write("Gharbi");
        clickOn("#Prenom").write("Leila");
        clickOn("#Adresse").write("Sousse");
        clickOn("#TELE1").write("73444555");
        clickOn(lookup(".tab-header-area").lookup("Produits").<javafx.scene.Node>query());
        clickOn("Ajouter une ligne");
        editerCellule("TabColReference", 0, "CLV-1");
        editerCellule("TabColQuantite", 0, "2");
        // Two units of CLV-1 make 238.600, that is 119.600 each, the net of the one-unit sales
        // below.
        assertEquals("238.600", texte("#NetAPayer"));
        clickOn("Suivant : le bon de livraison");
        assertEquals("Sousse", champ("#TextAreaAdressLivraison"));
        clickOn("#TextFieldTransporteur").write("Rapid");
        clickOn("Suivant : la facture");
        // With no payment mode chosen, the invoice step shows 'Comptant'.
        assertEquals("Comptant", texte("#TextTypeRegement"));
        // Précédent garde ce qui a été saisi, à l'étape 2 puis à l'étape 1
        clickOn("Précédent");
        assertEquals("Rapid", champ("#TextFieldTransporteur"));
        clickOn("Précédent");
        assertEquals("Gharbi", champ("#Nom"));
        clickOn(lookup(".tab-header-area").lookup("Produits").<javafx.scene.Node>query());
        ListeProduit ligne = (ListeProduit) table("#TableViewListeProduit").getItems().get(0);
        assertEquals("CLV-1 2", ligne.getReference() + " " + ligne.getQuantite());
        // The values checked after saving expect the transporter stored once as 'Rapid' and the
        // address as 'Sousse, port', so leaving step 1 again refills step 2, and ', port' is
        // appended to the prefilled 'Sousse'.
        clickOn("Suivant : le bon de livraison");
        clickOn("#TextFieldTransporteur").write("Rapid");
        clickOn("#TextAreaAdressLivraison").write(", port");
        clickOn("Suivant : la facture");
        String commande = enregistrer();

        assertEquals("2 0 238.600 238.600 238.600 2 1 1 1", vente(commande));
        assertEquals("Gharbi Leila Sousse 73444555", value("SELECT CONCAT_WS(' ', p.nom, p.prenom, p.adresse, p.telefix) FROM commandeclt c"
                + " JOIN clientpassager p ON p.idclientpassager = c.codeclient WHERE c.id_commandeclt = " + commande));
        assertEquals("Rapid Sousse, port CLV-1 2.000", value("SELECT CONCAT_WS(' ', b.transporteur, b.adresse_livraison, l.reference, l.quantite)"
                + " FROM bonlivraisonclt b JOIN ligne_bonlivraisonclt l USING (id_bonlivraisonclt) WHERE b.id_commandeclt = " + commande));
        // A cash sale writes one caisseclt movement of the full 238.600.
        assertEquals("0 0 238.600", value("SELECT CONCAT_WS(' ', f.mode_paiement, k.type_mouvement, k.montant) FROM factureclt f"
                + " JOIN caisseclt k ON k.id_operation = f.id_factureclt WHERE f.id_commandeclt = " + commande));
        assertEquals(Integer.parseInt(stock) - 2, Integer.parseInt(stock("CLV-1")));
    }

    @Test
    void venteAUneEntreprisePayeeEnTraites() throws Exception {
        String stock = stock("CLV-1");
        venteAvecFacture();
        clickOn("Client existant");
        clickOn("#cltEntreprise");
        clickOn("#RerchercheNomEtr").write("Atlas");
        choisir("#ButtonSearchClientEntreprise", "#TableViewListeClientEntreprise");
        // The company's matricule_fiscale, stored as '1234567/A', is expected shown as '1234567A'.
        assertEquals("1234567A", texte("#CltExistPrenom"));
        clickOn("#ModeReglement").clickOn("Facilité");
        clickOn(lookup(".tab-header-area").lookup("Produits").<javafx.scene.Node>query());
        clickOn("Rechercher un produit");
        clickOn("#GestionProduitReference").write("CLV");
        choisir("#ButtonSearchProduit", "#TableViewListeGestionProduit");
        // le client et le règlement sont gardés au retour du dialogue
        assertEquals("Atlas SARL", texte("#CltExistNom"));
        assertEquals("119.600", texte("#NetAPayer"));
        clickOn("Suivant : le bon de livraison");
        clickOn("Suivant : la facture");
        assertEquals("Facilité", texte("#TextTypeRegement"));
        // The advance of 20 leaves 119.600 − 20 = 99.600 to split into 3 bills.
        facilite("20", "3", "0");
        clickOn("Calculer");
        assertEquals("99.600 DT", texte("#TextMontantTraite"));
        String commande = enregistrer();
        attendre(() -> lookup("#GridPaneFactureFacilite").query().isVisible());
        assertEquals("List traite", texte("#TextTypeFacilite"));

        assertEquals("1 1 119.600 119.600 119.600 1 1 1 1", vente(commande));
        assertEquals("1", value("SELECT codeclient FROM commandeclt WHERE id_commandeclt = " + commande));
        // The advance itself is recorded as a caisse movement of 20.000.
        assertEquals("0 20.000 3 99.600 1 20.000", value("SELECT CONCAT_WS(' ', f.type_facilite, f.avance, f.nbr_traite,"
                + " f.total_montant_traite, k.type_mouvement, k.montant) FROM factureclt f JOIN caisseclt k ON k.id_operation = f.id_factureclt"
                + " WHERE f.id_commandeclt = " + commande));
        LocalDate jour = LocalDate.now();
        // 99.600 / 3 = 33.2, so the bills are 33.000, 33.000 and, taking the remaining 0.600,
        // 33.600, due one, two and three months from today.
        assertEquals(jour.plusMonths(1) + " 33.000|" + jour.plusMonths(2) + " 33.000|" + jour.plusMonths(3) + " 33.600",
                value("SELECT GROUP_CONCAT(t.date_traite, ' ', t.montant_traite ORDER BY t.date_traite SEPARATOR '|') FROM traiteclt t"
                        + " JOIN factureclt f USING (id_factureclt) WHERE f.id_commandeclt = " + commande));
        assertEquals(Integer.parseInt(stock) - 1, Integer.parseInt(stock("CLV-1")));
    }

    @Test
    void venteEnTroisChequesQueLaCaisseListe() throws Exception {
        venteAvecFacture();
        clickOn("Client existant");
        clickOn("#GestionClientnom").write("Trabelsi");
        choisir("#ButtonSearchClientPersonne", "#TableViewListeClient");
        clickOn("#ModeReglement").clickOn("Facilité");
        clickOn(lookup(".tab-header-area").lookup("Produits").<javafx.scene.Node>query());
        clickOn("Ajouter une ligne");
        editerCellule("TabColReference", 0, "CLV-1");
        clickOn("Suivant : le bon de livraison");
        clickOn("Suivant : la facture");
        clickOn("#RadioCheque");
        facilite("20", "3", "0");
        clickOn("Calculer");
        // la première ligne numérote les chèques à la suite et leur donne sa banque
        editerCellule("TabColNumeroCheque", 0, "7001");
        editerCellule("TabColBanqueCheque", 0, "Amen");
        String commande = enregistrer();
        assertEquals("7001 Amen 33.000|7002 Amen 33.000|7003 Amen 33.600", value("SELECT GROUP_CONCAT(CONCAT_WS(' ', c.numero_cheque,"
                + " c.banque, c.montant) ORDER BY c.numero_cheque SEPARATOR '|') FROM chequeclt c JOIN factureclt f USING (id_factureclt)"
                + " WHERE f.id_commandeclt = " + commande));
        clickOn("Caisse");
        clickOn("Chèques");
        clickOn("#TextFieldBanque").write("Amen");
        clickOn("#ButtonSearchChequeCltGestion");
        // The check is that the cheque list, filtered on Amen, counts the 3 cheques; the wait
        // fails if it never does.
        attendre(() -> "3".equals(lookup("#LabelCount").queryLabeled().getText()));
    }

    @Test
    void lesEtapesRefusentUneVenteIncomplete() throws Exception {
        // The order count is read first, and it must be the same at the end since no step may
        // save.
        String commandes = value("SELECT COUNT(*) FROM commandeclt");
        venteAvecFacture();
        // An empty product list, and then a line with no reference, both give the same message.
        clickOn("Suivant : le bon de livraison");
        assertTrue(lookup("Vous devez ajouter au moin un produit à la liste des produits").tryQuery().isPresent());
        clickOn("Ok");
        clickOn(lookup(".tab-header-area").lookup("Produits").<javafx.scene.Node>query());
        clickOn("Ajouter une ligne");
        clickOn("Suivant : le bon de livraison");
        assertTrue(lookup("Vous devez ajouter au moin un produit à la liste des produits").tryQuery().isPresent());
        clickOn("Ok");
        editerCellule("TabColReference", 0, "SOU-1");
        clickOn("Suivant : le bon de livraison");
        // Without a client name, Nom is styled in red and the sale stays on step 1, since no
        // transporter field exists yet.
        assertTrue(lookup("#Nom").query().getStyle().contains("#f20606"));
        assertEquals(0, lookup("#TextFieldTransporteur").queryAll().size());

        clickOn("Client");
        clickOn("Client existant");
        clickOn("#GestionClientnom").write("Trabelsi");
        choisir("#ButtonSearchClientPersonne", "#TableViewListeClient");
        clickOn("#ModeReglement").clickOn("Facilité");
        clickOn("Suivant : le bon de livraison");
        // eraseText(8) removes the prefilled hour before typing 25:00, which the hour check
        // refuses.
        clickOn("#TextFieldHeurLivraison").eraseText(8).write("25:00");
        clickOn("Suivant : la facture");
        assertEquals("Heure invalide (hh:mm)", texte("#TextcltHeurLivraison"));
        clickOn("#TextFieldHeurLivraison").eraseText(5).write("10:30");
        clickOn("Suivant : la facture");
        // An advance of 500 is above the net to pay of one SOU-1, so it is refused.
        facilite("500", "2", "0");
        clickOn("Suivant : enregistrer la vente");
        assertEquals("doit être inférieur a Net A payer", texte("#TextAvance"));
        // An advance of 5 passes, but the sale still stays on the invoice step because Calculer
        // was never clicked.
        clickOn("#TextFieldAvance").eraseText(3).write("5");
        clickOn("Suivant : enregistrer la vente");
        // les traites doivent d'abord être calculées
        assertTrue(lookup("#TextTypeRegement").tryQuery().isPresent());
        assertEquals(commandes, value("SELECT COUNT(*) FROM commandeclt"));
    }

    /** Les totaux d'un devis importé sont ceux enregistrés (Step1.SetObject les recalcule). */
    @Test
    void venteDepuisUnDevis() throws Exception {
        // The imported quote's stored totals, 48.200, must come through to the order, delivery
        // note and invoice unchanged.
        String devis = devis(0);
        venteAvecFacture();
        clickOn("Importer un devis");
        clickOn(from(lookup("#TableViewDevis")).lookup(".button").queryButton());
        assertEquals("Trabelsi", texte("#CltExistNom"));
        clickOn("Suivant : le bon de livraison");
        clickOn("Suivant : la facture");
        String commande = enregistrer();
        assertEquals("0 0 48.200 48.200 48.200 0 1 1 1", vente(commande));
        // The order keeps the quote's id and client code 1.
        assertEquals(devis + " 1", value("SELECT CONCAT_WS(' ', id_devis, codeclient) FROM commandeclt WHERE id_commandeclt = " + commande));
    }
}
