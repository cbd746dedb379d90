/*
 * Drives the cheque screens of the Caisse menu end to end against the database. It covers listing
 * and paging cheques that come both from chequeclt rows and from cheque payments of traites,
 * changing a cheque's state from its detail view, listing cheques to provision and printing them,
 * and paying in selected cheques. The class-wide rows give one invoice per client kind and one
 * traite per invoice. Each test inserts its own cheques under its own bank name and asserts on
 * that bank's rows. Helpers wait until the search button is enabled again, or until a polled
 * condition holds, before asserting.
 */
package Controllers.ChequeClt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.Traitement.PrintArea;
import Controllers.Traitement.ProgramTest;
import Models.ChequeClt.ChequeCltDB;
import Models.ChequeClt.ChequeCltGestionListe;
import java.time.LocalDate;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.fxml.FXMLLoader;
import javafx.print.PageOrientation;
import javafx.scene.Node;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

class ChequeCltTest extends ProgramTest {

    /**
     * Invoice 7 belongs to client type 2 and invoice 8 to type 0, both with code 1. Traite 3 hangs
     * on invoice 7 and traite 4 on invoice 8, so a cheque paying traite 3 is shown under the
     * walk-in client Passant, as the first test asserts.
     */
    @BeforeAll
    static void rows() throws Exception {
        sql("INSERT INTO local (nom) VALUES ('Sfax')");
        sql("INSERT INTO client (codeclient, cin, nom, prenom, telemobile) VALUES (1, '01234567', 'Trabelsi', 'Sami', '98111222')");
        sql("INSERT INTO cliententreprise (idcliententreprise, nomentrepise, matricule_fiscale) VALUES (1, 'Sotumeca', '123456A')");
        sql("INSERT INTO clientpassager (idclientpassager, nom, prenom, adresse) VALUES (1, 'Passant', 'Adel', 'Sousse')");
        sql("INSERT INTO factureclt (id_factureclt, date_facture, net_a_payer, typeclt, codeclient) VALUES (7, NOW(), 300, 2, 1),"
                + " (8, NOW(), 60, 0, 1)");
        sql("INSERT INTO traiteclt (id_traite, id_factureclt, date_traite, montant_traite, local) VALUES (3, 7, CURDATE(), 80, 'Sfax'),"
                + " (4, 8, CURDATE(), 60, 'Sfax')");
    }

    /** Un cheque de facture (source 0) ; date : une expression SQL, etat : NULL, 0, 1 ou 2. */
    private static void cheque(String numero, String banque, String date, int type, String local, String etat) throws Exception {
        // The date and state are pasted in as raw SQL, so callers pass expressions such as
        // CURDATE() + INTERVAL 5 DAY or the word NULL. The amount, invoice 7, client code 1 and
        // profile 1 are fixed, and type picks which of the three client rows the cheque names.
        sql("INSERT INTO chequeclt (numero_cheque, banque, montant, date_cheque, id_factureclt, type_client, code_client, local,"
                + " id_profile, etat) VALUES ('" + numero + "', '" + banque + "', 100, " + date + ", 7, " + type + ", 1, '" + local
                + "', 1, " + etat + ")");
    }

    private void ouvrirListe() {
        clickOn("Caisse");
        clickOn("Chèques");
    }

    /**
     * Waits up to ten seconds for the condition, then drains pending FX events so the assertions
     * read the refreshed scene.
     */
    private void attendre(Callable<Boolean> condition) throws Exception {
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, condition);
        WaitForAsyncUtils.waitForFxEvents();
    }

    private TableView<ChequeCltGestionListe> table(String id) {
        return lookup(id).queryAs(TableView.class);
    }

    private String texte(String id) {
        return lookup(id).queryAs(Text.class).getText();
    }

    private void rechercher(String champ, String saisie) throws Exception {
        // Ctrl+A before writing replaces whatever the field held, so successive searches in one
        // test don't concatenate. The wait ends once the search button is enabled again.
        clickOn(champ).push(KeyCode.CONTROL, KeyCode.A).write(saisie);
        clickOn("#ButtonSearchChequeCltGestion");
        attendre(() -> !lookup("#ButtonSearchChequeCltGestion").query().isDisabled());
    }

    /** Ouvre le detail du cheque de la ligne donnee et attend son chargement. */
    private void detail(int ligne) throws Exception {
        // The .button lookup returns each row's detail button in table order, so ligne is a row
        // index into the current page.
        clickOn(from(lookup("#TableViewChequeCltGestion")).lookup(".button").nth(ligne).queryButton());
        attendre(() -> lookup("#AnchorSecondaire").query().isVisible());
    }

    @Test
    void listeRechercheEtPagineLesChequesDesDeuxSources() throws Exception {
        // Twelve BIAT cheques dated 2 to 13 January 2024 for client 1. With 6001 and the traite
        // payment 7001 that makes 14 BIAT cheques; the cash payment of traite 3 has no bank and is
        // not matched.
        for (int i = 1; i <= 12; i++) {
            cheque("5000" + i, "BIAT", "'2024-01-01' + INTERVAL " + i + " DAY", 0, "Magasin central", "NULL");
        }
        cheque("6001", "BIAT", "'2024-01-20'", 1, "Sfax", "1");
        sql("INSERT INTO traiteclt_paiement (id_traite, mode, montant, banque, numero_cheque, date_echeance, date, heure, local,"
                + " idprofile) VALUES (3, 1, 40, 'BIAT', '7001', '2024-01-25', CURDATE(), CURTIME(), 'Sfax', 1),"
                + " (3, 0, 40, NULL, NULL, NULL, CURDATE(), CURTIME(), 'Sfax', 1)");
        ouvrirListe();
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewChequeCltGestion").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        rechercher("#TextFieldBanque", "BIAT");
        // 14 rows at 10 per page give 2 pages, and the second page holds the remaining 4.
        assertEquals("14", lookup("#LabelCount").queryLabeled().getText());
        assertEquals("2", texte("#NbrPage"));
        // 7001, dated 25 January, is the latest BIAT cheque and comes first. It pays traite 3 of
        // invoice 7, client type 2, so it is listed as Passager Passant with source 1, against
        // source 0 for chequeclt rows.
        ChequeCltGestionListe premier = table("#TableViewChequeCltGestion").getItems().get(0);
        assertEquals("7001 25/01/2024 40.000 Passager Passant 1", premier.getNumeroCheque() + " " + premier.getDateCheque() + " "
                + premier.getMontant() + " " + premier.getTypeClt() + " " + premier.getNomClt() + " " + premier.getSource());
        clickOn("#nextgroupe");
        attendre(() -> table("#TableViewChequeCltGestion").getItems().size() == 4);
        assertEquals("2", texte("#ActuellePage"));
        assertFalse(offFx.get(), "cheques listed or paged off the JavaFX thread");
        // The bank field still holds BIAT, so the company name narrows the list to cheque 6001,
        // the only one with client type 1.
        rechercher("#TextFieldNomClt", "Sotumeca");
        assertEquals("1", lookup("#LabelCount").queryLabeled().getText());
        assertEquals("Entreprise", table("#TableViewChequeCltGestion").getItems().get(0).getTypeClt());
        // The name field is emptied first, otherwise the CIN search would still be filtered by
        // Sotumeca.
        clickOn("#TextFieldNomClt").push(KeyCode.CONTROL, KeyCode.A).push(KeyCode.BACK_SPACE);
        // 0123 matches the start of client 1's CIN, keeping the twelve type-0 cheques and dropping
        // 6001 and the walk-in's 7001.
        rechercher("#TextFieldCINClt", "0123");
        assertEquals("12", lookup("#LabelCount").queryLabeled().getText());
    }

    @Test
    void leDetailChangeLEtatEtLEcritDansLHistorique() throws Exception {
        // Type 2 makes the detail show the walk-in client, and invoice 7 comes from the cheque
        // helper.
        cheque("8001", "Zitouna", "'2024-02-01'", 2, "Magasin central", "NULL");
        String id = value("SELECT id_chequeclt FROM chequeclt WHERE numero_cheque = '8001'");
        ouvrirListe();
        rechercher("#TextFieldBanque", "Zitouna");
        detail(0);
        assertEquals("Passager Passant Adel Sousse 7 Admin Gérant", texte("#TextTypeClt") + " " + texte("#TextNom") + " "
                + texte("#TextPrenom") + " " + texte("#TextAdress") + " " + texte("#TextFacture") + " " + texte("#TextUtilisateur"));
        // The state goes from NULL to 0, then from 0 to 1. Each update is polled for in the
        // database before the next radio is chosen.
        clickOn("#RadioSansProvision");
        clickOn("#UpdateEtatButton");
        attendre(() -> "0".equals(value("SELECT etat FROM chequeclt WHERE id_chequeclt = " + id)));
        clickOn("#RadioVerser");
        clickOn("#UpdateEtatButton");
        attendre(() -> "1".equals(value("SELECT etat FROM chequeclt WHERE id_chequeclt = " + id)));
        // Each change adds one history row with source 0, profile 1 and today's date, so in id
        // order the two rows read 0 then 1.
        assertEquals("0 1", value("SELECT GROUP_CONCAT(etat ORDER BY id_historique SEPARATOR ' ') FROM chequeclt_historique"
                + " WHERE source = 0 AND id_cheque = " + id + " AND id_profile = 1 AND DATE(date_operation) = CURDATE()"));
        attendre(() -> table("#TableViewChequeCltHistorique").getItems().size() == 2);
        clickOn("#ButtonExitChequeCltDetail");
        // Leaving the detail has refreshed the list row, which now shows state 1.
        assertEquals("1", table("#TableViewChequeCltGestion").getItems().get(0).getEtat());
    }

    @Test
    void unChangementDEtatInterditEstRefuse() throws Exception {
        // Dated later, 8101 is row 0 in the list; 8102, with state 2, is row 1.
        cheque("8101", "Refus", "'2024-03-02'", 0, "Magasin central", "1");
        cheque("8102", "Refus", "'2024-03-01'", 0, "Magasin central", "2");
        ouvrirListe();
        rechercher("#TextFieldBanque", "Refus");
        detail(0);
        // The radio of the current state starts selected. Choosing another state enables the
        // button, and coming back to the current one disables it again.
        assertTrue(lookup("#RadioVerser").queryAs(RadioButton.class).isSelected());
        clickOn("#RadioSansProvision");
        assertFalse(lookup("#UpdateEtatButton").query().isDisabled());
        clickOn("#RadioVerser");
        assertTrue(lookup("#UpdateEtatButton").query().isDisabled());
        clickOn("#ButtonExitChequeCltDetail");
        // From state 2, choosing Verser keeps the button disabled, so the change to 1 is refused.
        detail(1);
        clickOn("#RadioVerser");
        assertTrue(lookup("#UpdateEtatButton").query().isDisabled());
        clickOn("#ButtonExitChequeCltDetail");
        // Neither cheque changed, and no history row was written for bank Refus.
        assertEquals("1 2", value("SELECT GROUP_CONCAT(etat ORDER BY numero_cheque SEPARATOR ' ') FROM chequeclt WHERE banque = 'Refus'"));
        assertEquals("0", value("SELECT COUNT(*) FROM chequeclt_historique h JOIN chequeclt c ON c.id_chequeclt = h.id_cheque"
                + " WHERE h.source = 0 AND c.banque = 'Refus'"));
    }

    @Test
    void laProvisionListeLesChequesDuLocalAPartirDeLaDateEtLesImprime() throws Exception {
        // Only 9001 and 9002 should remain: 9003 is at Sfax, 9004 is dated before the chosen date
        // and 9005 has state 1. States NULL and 0 are both listed.
        cheque("9001", "Prov", "CURDATE() + INTERVAL 5 DAY", 0, "Magasin central", "NULL");
        cheque("9002", "Prov", "CURDATE() + INTERVAL 9 DAY", 1, "Magasin central", "0");
        cheque("9003", "Prov", "CURDATE() + INTERVAL 5 DAY", 0, "Sfax", "NULL");
        cheque("9004", "Prov", "CURDATE() - INTERVAL 30 DAY", 0, "Magasin central", "NULL");
        cheque("9005", "Prov", "CURDATE() + INTERVAL 6 DAY", 0, "Magasin central", "1");
        ouvrirListe();
        clickOn("Chèques à provisionner");
        interact(() -> lookup("#DatePickerCheque").queryAs(DatePicker.class).setValue(LocalDate.now()));
        clickOn("#ChoiceBoxLocal").clickOn("Magasin central");
        clickOn("#TextFieldBanque").write("Prov");
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewChequeCltAvercer").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        clickOn("#ButtonSearchChequeCltProvision");
        attendre(() -> !lookup("#ButtonSearchChequeCltProvision").query().isDisabled());
        assertFalse(offFx.get(), "cheques to provision listed off the JavaFX thread");
        assertEquals("2", lookup("#LabelCount").queryLabeled().getText());
        TableView<ChequeCltGestionListe> liste = table("#TableViewChequeCltAvercer");
        // This list runs by ascending date, so five days comes before nine.
        assertEquals("9001 9002", liste.getItems().get(0).getNumeroCheque() + " " + liste.getItems().get(1).getNumeroCheque());
        // La page imprimee : la liste complete, le local de chaque cheque dans la colonne Local
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/Views/ChequeClt/ChequeCltProvisionPrint.fxml"));
        Node page = loader.load();
        ((ChequeCltProvisionPrintController) loader.getController()).setChequeCltProvision("2", "1/1", new ChequeCltDB()
                .SearchChequeCltProvision(0, 0, LocalDate.now().toString(), "Magasin central", "Prov", "", "", "", true));
        TableView<ChequeCltGestionListe> imprimee = (TableView<ChequeCltGestionListe>) page.lookup("#TableViewChequeCltProvision");
        // Column 6 holds the local and column 4 the client name. Row 1 is 9002, of client type 1,
        // hence the company Sotumeca.
        TableColumn<ChequeCltGestionListe, ?> local = imprimee.getColumns().get(6);
        assertEquals("Magasin central Magasin central", local.getCellData(0) + " " + local.getCellData(1));
        assertEquals("Sotumeca", imprimee.getColumns().get(4).getCellData(1));
        // Imprimee en A4 paysage (ChequeCltProvisionController) : elle tient dans la page
        PrintArea.assertFits(page, PageOrientation.LANDSCAPE);
    }

    @Test
    void leVersementChangeLEtatDesChequesChoisis() throws Exception {
        // 9501 and 9502 are due today, 9503 tomorrow, and 9504 is a traite cheque payment due
        // today. The pay-in list shows three rows, and the final states show that rows 0 and 2 are
        // 9501 and 9504.
        cheque("9501", "Vers", "CURDATE()", 0, "Magasin central", "NULL");
        cheque("9502", "Vers", "CURDATE()", 0, "Magasin central", "0");
        cheque("9503", "Vers", "CURDATE() + INTERVAL 1 DAY", 0, "Magasin central", "NULL");
        sql("INSERT INTO traiteclt_paiement (id_traite, mode, montant, banque, numero_cheque, date_echeance, date, heure, local,"
                + " idprofile) VALUES (4, 1, 60, 'Vers', '9504', CURDATE(), CURDATE(), CURTIME(), 'Sfax', 1)");
        ouvrirListe();
        clickOn("Verser des chèques");
        TableView<ChequeCltGestionListe> liste = table("#TableViewChequeCltVerser");
        attendre(() -> liste.getItems().size() == 3);
        assertEquals("0/3", lookup("#LabelNbrSelectionner").queryLabeled().getText());
        clickOn(from(liste).lookup(".check-box").nth(0).queryAs(Node.class));
        clickOn(from(liste).lookup(".check-box").nth(2).queryAs(Node.class));
        assertEquals("2/3", lookup("#LabelNbrSelectionner").queryLabeled().getText());
        clickOn("Verser la sélection");
        // After paying in, only 9502 stays listed, its state 0 untouched.
        attendre(() -> liste.getItems().size() == 1);
        assertEquals("9502", liste.getItems().get(0).getNumeroCheque());
        assertEquals("9501:1 9502:0 9503:null", value("SELECT GROUP_CONCAT(numero_cheque, ':', IFNULL(etat, 'null') ORDER BY"
                + " numero_cheque SEPARATOR ' ') FROM chequeclt WHERE banque = 'Vers'"));
        // The traite payment row gets state 1 too. The history then holds one state-1 row per
        // source: 0 for 9501 and 1 for the payment.
        assertEquals("1", value("SELECT etat FROM traiteclt_paiement WHERE numero_cheque = '9504'"));
        assertEquals("0 1", value("SELECT GROUP_CONCAT(h.source ORDER BY h.source SEPARATOR ' ') FROM chequeclt_historique h"
                + " WHERE h.etat = 1 AND h.id_profile = 1 AND (h.source = 1 OR h.id_cheque = (SELECT id_chequeclt FROM chequeclt"
                + " WHERE numero_cheque = '9501'))"));
    }
}
