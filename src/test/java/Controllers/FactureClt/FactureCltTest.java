/*
 * Tests client invoicing from a client order through each payment route: cash, card, cheque, and
 * Facilité paid by traites or cheques with an advance and interest. Each test inserts its own
 * order through commande, which sets client 1, two CLV-1 and net 1000. facturer selects the order
 * and moves to the payment step, and enregistrer saves and returns the invoice id from the detail
 * pane. SQL checks then cover factureclt, its lines, the cash register, and the card, cheque and
 * traite tables. Further tests cover validation, list search and paging, the order picker reload,
 * the detail view and the printable page.
 */
package Controllers.FactureClt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.CommandeClt.VentesTest;
import Controllers.Traitement.PrintArea;
import Models.Caisse.CaisseDB;
import Models.ChequeClt.ChequeCltDB;
import Models.FactureClt.FactureCltDB;
import Models.FactureClt.FactureCltGestionList;
import Models.TraiteClt.TraiteCltGestionDB;
import Models.TraiteClt.TraiteList;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.fxml.FXMLLoader;
import javafx.print.PageOrientation;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import org.junit.jupiter.api.Test;

class FactureCltTest extends VentesTest {

    /**
     * Used as both bounds of the register query, so it covers entries dated today.
     */
    private static final String AUJOURDHUI = LocalDate.now().toString();

    /** Une commande du client 1 (deux claviers, net à payer 1000) réglée comptant (0) ou par facilité (1) ; rend son numéro. */
    private static String commande(int reglement) throws Exception {
        // 2 × 420.168 = 840.336 HT, and 19% TVA on that is 159.664, so net_a_payer is 1000 with no
        // timbre.
        sql("INSERT INTO commandeclt (date_creation, typeclient, codeclient, type_reglement, total_ht_net, total_tva, timbre,"
                + " net_a_payer, idprofile) VALUES (CURDATE(), 0, 1, " + reglement + ", 840.336, 159.664, 0, 1000, 1)");
        // MAX right after the insert gives the new order's id, used to attach its single line.
        String id = value("SELECT MAX(id_commandeclt) FROM commandeclt");
        sql("INSERT INTO ligne_commandeclt (id_commandeclt, reference, quantite, prix_ht, tva) VALUES (" + id + ", 'CLV-1', 2, 420.168, 19)");
        return id;
    }

    private void rechercher(String bouton) throws Exception {
        clickOn(bouton);
        // The search button is re-enabled once results are loaded.
        attendre(() -> !lookup(bouton).query().isDisabled());
    }

    /** Depuis le menu, choisit la commande à facturer et passe au paiement. */
    private void facturer(String commande) throws Exception {
        ouvrir("Factures");
        clickOn("Nouvelle facture");
        clickOn("#TextFieldCodeCommande").write(commande);
        rechercher("#ButtonSearchFactureCltCommande");
        clickOn(from(lookup("#TableViewGestionCommande")).lookup(".button").queryButton());
        // The order code shown in the info panel confirms the right order was picked before moving
        // to payment.
        assertEquals(commande, texte("#InfoCommCode"));
        clickOn("Paiement");
    }

    /** Enregistre la facture et rend son numéro, lu sur le détail qui s'ouvre. */
    private String enregistrer() throws Exception {
        clickOn("Enregistrer la facture");
        attendre(() -> lookup("#AnchorPaneDetailFactureClt").query().isVisible());
        return texte("#CodeFactClt");
    }

    /** Saisit la ligne 0 de la colonne d'un tableau éditable. */
    private void editer(String tableau, int colonne, String valeur) {
        TableView<?> t = table(tableau);
        // Matches the cell by column object and row 0, so the column index selects which field of
        // the first row is edited.
        Node cellule = from(t).lookup(".table-cell").match((TableCell<?, ?> c) -> c.getTableColumn() == t.getColumns().get(colonne)
                && c.getIndex() == 0).query();
        doubleClickOn(cellule).write(valeur).push(KeyCode.ENTER);
    }

    @Test
    void factureComptantPayeeEnEspeces() throws Exception {
        String commande = commande(0);
        facturer(commande);
        String facture = enregistrer();
        assertEquals("Trabelsi", texte("#Nom"));
        assertEquals("Comptant", texte("#Reglement"));
        assertEquals(1, table("#TableViewListeProduit").getItems().size());
        // type_reglement 0 is Comptant and mode_paiement 0 is cash. The one line keeps reference
        // CLV-1 and quantity 2.
        assertEquals("0 0 1000.000 0 1 CLV-1 2.000", value("SELECT CONCAT_WS(' ', type_reglement, mode_paiement, net_a_payer, typeclt,"
                + " codeclient, l.reference, l.quantite) FROM factureclt f JOIN ligne_factureclt l USING (id_factureclt)"
                + " WHERE f.id_factureclt = " + facture));
        // Saving also writes the invoice id back onto the order.
        assertEquals(facture, value("SELECT id_factureclt FROM commandeclt WHERE id_commandeclt = " + commande));
        // A cash payment adds one register entry with type_mouvement 0 and the full 1000.
        assertEquals("0 1000.000 Magasin central", value("SELECT CONCAT_WS(' ', type_mouvement, montant, local) FROM caisseclt"
                + " WHERE id_operation = " + facture));
        assertTrue(new CaisseDB().GetDataCaisseCltEnter(AUJOURDHUI, AUJOURDHUI).stream()
                .anyMatch(l -> l.getType().equals("Vente comptant") && l.getFloatMontant() == 1000));
    }

    @Test
    void factureComptantPayeeParCarte() throws Exception {
        facturer(commande(0));
        clickOn("#RadioCarte");
        clickOn("#TextFieldCarteNumeroTransation").write("TR-778");
        clickOn("#TextFieldCarteNomBanque").write("BIAT");
        clickOn("#TextFieldCarteNumero").write("4111");
        String facture = enregistrer();
        // mode_paiement 2 is card; the card details and amount go to cartebancaireclt.
        assertEquals("2 0 TR-778 BIAT 4111 1000.000", value("SELECT CONCAT_WS(' ', f.mode_paiement, c.type_mouvement,"
                + " c.numero_transation, c.nom_banque, c.numero_carte, c.montant) FROM factureclt f JOIN cartebancaireclt c"
                + " ON c.id_operation = f.id_factureclt WHERE f.id_factureclt = " + facture));
        // A card payment must not create a cash-register entry.
        assertEquals("0", value("SELECT COUNT(*) FROM caisseclt WHERE id_operation = " + facture));
    }

    @Test
    void unChequeSansBanqueOuAuNumeroNonNumeriqueEstRefuse() throws Exception {
        String commande = commande(0);
        facturer(commande);
        clickOn("#RadioCheque");
        clickOn("Enregistrer la facture");
        // The bank name is checked first. Once it is filled, a cheque number of 12a fails the
        // numeric check, and no invoice exists yet.
        assertEquals("Champ obligatoire", texte("#MsgCltChequeNomBanque"));
        clickOn("#FactureCltChequeNomBanque").write("STB");
        clickOn("#FactureCltChequeNumero").write("12a");
        clickOn("Enregistrer la facture");
        assertEquals("Valeur numérique attendue", texte("#MsgCltChequeNumero"));
        assertEquals("0", value("SELECT COUNT(*) FROM factureclt WHERE id_commandeclt = " + commande));

        // Backspace drops the a, leaving 12. The date is set five days ahead so date_cheque can be
        // checked.
        clickOn("#FactureCltChequeNumero").push(KeyCode.BACK_SPACE);
        interact(() -> lookup("#FactureCltChequeDatePaiement").queryAs(DatePicker.class).setValue(LocalDate.now().plusDays(5)));
        String facture = enregistrer();
        assertEquals("12 STB 1000.000 0 " + LocalDate.now().plusDays(5) + " 0 1", value("SELECT CONCAT_WS(' ', numero_cheque,"
                + " banque, montant, type_mouvement, date_cheque, type_client, code_client) FROM chequeclt WHERE id_factureclt = " + facture));
    }

    @Test
    void factureParFaciliteEnTroisTraitesAvecInterets() throws Exception {
        facturer(commande(1));
        // Judging by the stored row, the arguments are advance 100, 3 traites and rate 10%. 1000 −
        // 100 = 900, plus 10% = 90 interest, gives 990, split into three traites of 330.
        facilite("100", "3", "10");
        clickOn("Calculer");
        assertEquals("990.000 DT", texte("#TextMontantTraite"));
        clickOn("Suivant");
        assertEquals("Traite", texte("#TextTypeReglement"));
        assertEquals(3, table("#TableViewListeTraites").getItems().size());
        String facture = enregistrer();
        assertEquals(3, table("#TableViewListeTraites").getItems().size());
        assertEquals("1 0 100.000 3 10.000 90.000 990.000", value("SELECT CONCAT_WS(' ', type_reglement, type_facilite, avance,"
                + " nbr_traite, taux_interet, montant_interet, total_montant_traite) FROM factureclt WHERE id_factureclt = " + facture));
        // Only the advance enters the register, as type_mouvement 1.
        assertEquals("1 100.000", value("SELECT CONCAT_WS(' ', type_mouvement, montant) FROM caisseclt WHERE id_operation = " + facture));
        LocalDate jour = LocalDate.now();
        // The traites fall due one, two and three months after today.
        assertEquals(jour.plusMonths(1) + " 330.000|" + jour.plusMonths(2) + " 330.000|" + jour.plusMonths(3) + " 330.000",
                value("SELECT GROUP_CONCAT(date_traite, ' ', montant_traite ORDER BY date_traite SEPARATOR '|') FROM traiteclt"
                        + " WHERE id_factureclt = " + facture));
        // The traite search by invoice id finds the three saved traites.
        assertEquals(3, new TraiteCltGestionDB().SearchTraiteClt(0, 10, "", facture, "", "", "", "").size());
    }

    @Test
    void factureParFaciliteEnChequesNumerotesDepuisLePremier() throws Exception {
        facturer(commande(1));
        // Advance 200 leaves 800, so two interest-free cheques of 400.
        facilite("200", "2", "0");
        clickOn("#RadioCheque");
        assertEquals(2, table("#TableViewListeCheque").getItems().size());
        // Only the first row is edited, number 5001 in column 1 and bank ATB in column 2. The
        // stored rows show the second cheque numbered 5002 with the same bank.
        editer("#TableViewListeCheque", 1, "5001");
        editer("#TableViewListeCheque", 2, "ATB");
        clickOn("Suivant");
        assertEquals("Cheque", texte("#TextTypeReglement"));
        assertEquals("ATB", texte("#TextBanque"));
        String facture = enregistrer();
        assertEquals(2, table("#TableViewListeCheques").getItems().size());
        LocalDate jour = LocalDate.now();
        assertEquals("5001 ATB 400.000 1 " + jour.plusMonths(1) + "|5002 ATB 400.000 1 " + jour.plusMonths(2),
                value("SELECT GROUP_CONCAT(CONCAT_WS(' ', numero_cheque, banque, montant, type_mouvement, date_cheque)"
                        + " ORDER BY numero_cheque SEPARATOR '|') FROM chequeclt WHERE id_factureclt = " + facture));
        // type_facilite 1 marks cheques, against 0 for traites in the test above. The 200 advance
        // is the register amount.
        assertEquals("1 1 200.000", value("SELECT CONCAT_WS(' ', f.type_facilite, c.type_mouvement, c.montant) FROM factureclt f"
                + " JOIN caisseclt c ON c.id_operation = f.id_factureclt WHERE f.id_factureclt = " + facture));
        assertEquals(2, new ChequeCltDB().SearchChequeCltGestion(0, 10, "", "ATB", "", "", "", facture, "", "").size());
    }

    @Test
    void laDerniereTraitePrendLeResteEtUneSommeFausseEstRefusee() throws Exception {
        String commande = commande(1);
        facturer(commande);
        // No advance and 3 traites: 1000 / 3 gives 333 and 333, and the last takes the rest, 334.
        facilite("0", "3", "0");
        clickOn("Calculer");
        TableView<?> traites = table("#TableViewListeTraite");
        assertEquals("333 333 334", ((TraiteList) traites.getItems().get(0)).getMontantTraite() + " "
                + ((TraiteList) traites.getItems().get(1)).getMontantTraite() + " " + ((TraiteList) traites.getItems().get(2)).getMontantTraite());
        // Setting the second traite to 300 makes 967, not 1000. Suivant must then show the
        // mismatch message, and no invoice is written.
        editer("#TableViewListeTraite", 1, "300");
        clickOn("Suivant");
        lookup("La sommes des traites est différent à la montant de TotalMontantTraite").queryAs(Text.class);
        assertEquals("0", value("SELECT COUNT(*) FROM factureclt WHERE id_commandeclt = " + commande));
    }

    @Test
    void listeRechercheEtPagineLesFactures() throws Exception {
        // Twelve invoices for client 2. Every third one (i = 0, 3, 6, 9) is Facilité, which gives
        // 4, and they span pages of 10 and 2.
        for (int i = 0; i < 12; i++) {
            sql("INSERT INTO factureclt (date_facture, type_reglement, net_a_payer, typeclt, codeclient, id_commandeclt) VALUES"
                    + " ('2025-02-03 10:00:00', " + (i % 3 == 0 ? 1 : 0) + ", 50, 0, 2, 900)");
        }
        ouvrir("Factures");
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewFactureCltListGestion").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        clickOn("#TextFieldCodeClient").write("2");
        rechercher("#ButtonSearchFactureClt");
        assertEquals("12", lookup("#LabelCount").queryLabeled().getText());
        assertEquals("2", texte("#NbrPage"));
        assertEquals(10, table("#TableViewFactureCltListGestion").getItems().size());
        clickOn("#nextgroupe");
        attendre(() -> table("#TableViewFactureCltListGestion").getItems().size() == 2);
        assertEquals("2", texte("#ActuellePage"));
        assertFalse(offFx.get(), "invoices listed or paged off the JavaFX thread");

        // The Facilité radio reruns the search by itself, so the test waits for the count to
        // become 4 rather than pressing search.
        clickOn("#RadioFacilite");
        attendre(() -> lookup("#LabelCount").queryLabeled().getText().equals("4"));
        // All twelve invoices share 2025-02-03, so the date filter keeps the Facilité ones. The
        // first row shows the date as dd/MM/yyyy.
        interact(() -> lookup("#PickerDateCreation").queryAs(DatePicker.class).setValue(LocalDate.of(2025, 2, 3)));
        rechercher("#ButtonSearchFactureClt");
        FactureCltGestionList ligne = (FactureCltGestionList) table("#TableViewFactureCltListGestion").getItems().get(0);
        assertEquals("Personne 2 Facilité 50.000 900 03/02/2025", ligne.getTypeClient() + " " + ligne.getCodeClient() + " "
                + ligne.getMode() + " " + ligne.getTotal() + " " + ligne.getCodeCommande() + " " + ligne.getDateCreation());
    }

    @Test
    void lesCommandesAFacturerSeRelisentAuNombreDeLignesChoisi() throws Exception {
        commande(0);
        ouvrir("Factures");
        clickOn("Nouvelle facture");
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewGestionCommande").itemsProperty());
        // Choosing another rows-per-page value must reload the orders to invoice, and that reload
        // must happen on the FX thread.
        interact(() -> lookup("#NbrLigne").queryAs(ChoiceBox.class).getSelectionModel().select(1));
        attendre(() -> table("#TableViewGestionCommande").getItems() != null && !table("#TableViewGestionCommande").getItems().isEmpty());
        assertFalse(offFx.get(), "orders to invoice listed off the JavaFX thread");
    }

    @Test
    void ouvreUneFactureEtLImprime() throws Exception {
        // net_a_payer 1000.6 is 840.336 + 159.664 + timbre 0.6. Order id 77 is the key used to
        // find it from the list.
        sql("INSERT INTO factureclt (date_facture, type_reglement, net_a_payer, typeclt, codeclient, id_commandeclt, total_ht_net,"
                + " total_tva, timbre) VALUES ('2025-03-04 09:30:00', 0, 1000.6, 0, 1, 77, 840.336, 159.664, 0.6)");
        String facture = value("SELECT MAX(id_factureclt) FROM factureclt");
        sql("INSERT INTO ligne_factureclt (id_factureclt, reference, quantite, prix_ht, tva) VALUES (" + facture + ", 'CLV-1', 2, 420.168, 19)");
        ouvrir("Factures");
        clickOn("#TextFieldCodeCommande").write("77");
        rechercher("#ButtonSearchFactureClt");
        clickOn(from(lookup("#TableViewFactureCltListGestion")).lookup(".button").queryButton());
        attendre(() -> lookup("#AnchorPaneDetailFactureClt").query().isVisible());
        assertEquals(facture, texte("#CodeFactClt"));
        // The net is displayed with a space as thousands separator and three decimals.
        assertEquals("04/03/2025 Personne Trabelsi Sami 1 000.600 DT", texte("#DateCreation") + " " + texte("#TypeClt") + " "
                + texte("#Nom") + " " + texte("#Prenom") + " " + texte("#NetAPayer"));

        FXMLLoader loader = new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltPrint.fxml"));
        // A one-slot array carries the page out of the interact lambda. The loader's checked
        // exception is rethrown unchecked because that lambda cannot throw it.
        Parent[] page = new Parent[1];
        interact(() -> {
            try {
                page[0] = loader.load();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ((FactureCltPrintController) loader.getController()).setFactureClt(new FactureCltDB().getFactureClt(facture), true);
        });
        assertEquals(facture + " 04/03/2025 77 Trabelsi Sami 1 000.600", from(page[0]).lookup("#TextNumFacture").queryAs(Text.class)
                .getText() + " " + from(page[0]).lookup("#TextDateFacture").queryAs(Text.class).getText() + " "
                + from(page[0]).lookup("#TextNumCommande").queryAs(Text.class).getText() + " "
                + from(page[0]).lookup("#TextCltNomPrenom").queryAs(Text.class).getText() + " "
                + from(page[0]).lookup("#TextNetPayer").queryAs(Text.class).getText());
        // With true passed as the second argument, the print page is expected to show the
        // duplicata mark.
        assertTrue(from(page[0]).lookup("#TextDuplicata").query().isVisible());
        assertEquals(1, from(page[0]).lookup("#TableViewListeProduit").queryAs(TableView.class).getItems().size());
        // Imprimée à la mise en page par défaut (portrait) : elle tient dans une feuille A4
        PrintArea.assertFits(page[0], PageOrientation.PORTRAIT);
    }
}
