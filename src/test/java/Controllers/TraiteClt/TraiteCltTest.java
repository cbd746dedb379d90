/*
 * Drives the client bill screens reached through Caisse > Traites against the test database:
 * listing with search and paging, partial then full payment from a bill's detail, refusal of bad
 * payments, the late list by local and start date, and two print pages. Bills are inserted
 * directly with due dates relative to today, so each run meets the same late and not-yet-due
 * cases. Each search is awaited until its button is enabled again. changedOffFxThread listeners
 * check that lists and page numbers are filled on the JavaFX thread.
 */
package Controllers.TraiteClt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.PrintArea;
import Controllers.Traitement.ProgramTest;
import Models.Caisse.CaisseListe;
import Models.TraiteClt.TraiteCltGestionListe;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.fxml.FXMLLoader;
import javafx.print.PageOrientation;
import javafx.scene.Parent;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

class TraiteCltTest extends ProgramTest {

    /** Un client personne (facture 1), une entreprise (factures 2 et 4) et un client aux douze traites (facture 3). */
    @BeforeAll
    static void clientsEtFactures() throws Exception {
        // A second local beside this post's, for the late list filtered by local.
        sql("INSERT INTO local (nom) VALUES ('Sousse')");
        sql("INSERT INTO client (codeclient, cin, nom, prenom) VALUES (1, '11223344', 'Trabelsi', 'Sami'), (2, '99887766', 'Pagination', 'Lina')");
        sql("INSERT INTO cliententreprise (idcliententreprise, nomentrepise, matricule_fiscale) VALUES (1, 'Atlas SARL', '1234567/A')");
        // typeclt 0 ties an invoice to a person client and 1 to a company, here both through
        // codeclient 1; invoice 3 belongs to client 2, whose twelve bills fill the paging test.
        sql("INSERT INTO factureclt (id_factureclt, date_facture, type_reglement, net_a_payer, typeclt, codeclient)"
                + " VALUES (1, NOW(), 1, 1200, 0, 1), (2, NOW(), 1, 900, 1, 1), (3, NOW(), 1, 1200, 0, 2), (4, NOW(), 1, 450, 1, 1)");
    }

    /** Ajoute une traite de la facture, d'échéance aujourd'hui + jours, et rend son numéro. */
    private static String traite(int facture, int jours, String montant, String local) throws Exception {
        // jours may be negative for a bill that is already late; montant goes into the SQL as a
        // bare number.
        sql("INSERT INTO traiteclt (id_factureclt, date_traite, montant_traite, local) VALUES (" + facture
                + ", CURDATE() + INTERVAL " + jours + " DAY, " + montant + ", '" + local + "')");
        // Returns the highest id_traite, taken to be the row just inserted.
        return value("SELECT MAX(id_traite) FROM traiteclt");
    }

    private void attendre(Callable<Boolean> condition) throws Exception {
        // Polls up to 10 seconds, then runs pending FX events so the controls show their last
        // update.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, condition);
        WaitForAsyncUtils.waitForFxEvents();
    }

    private String texte(String id) {
        return lookup(id).queryAs(Text.class).getText();
    }

    private TableView<?> table(String id) {
        return lookup(id).queryAs(TableView.class);
    }

    private void rechercher(String bouton) throws Exception {
        clickOn(bouton);
        // Holds until the button is enabled again, so a search that disables its button while
        // running has finished.
        attendre(() -> !lookup(bouton).query().isDisabled());
    }

    private void ouvrirListe() {
        clickOn("Caisse");
        clickOn("Traites");
    }

    private void saisir(String id, String texte) {
        // Ctrl+A and Backspace empty the field before writing; with an empty texte this only
        // clears it.
        clickOn(id).push(KeyCode.CONTROL, KeyCode.A).push(KeyCode.BACK_SPACE).write(texte);
    }

    /** Ouvre le détail de la traite depuis la liste, recherchée par son numéro. */
    private void ouvrirDetail(String numero) throws Exception {
        ouvrirListe();
        clickOn("#TextFieldIdTraite").write(numero);
        rechercher("#ButtonSearchTraiteClt");
        // The search by number leaves one row, and its button opens the detail pane.
        clickOn(from(lookup("#TableViewTraiteCltGestion")).lookup(".button").queryButton());
        attendre(() -> lookup("#PaneDetailTraite").query().isVisible());
    }

    @Test
    void listeRechercheEtPagine() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Twelve bills of invoice 3, due 30, 60 and so on up to 360 days ahead.
            traite(3, 30 * i, "100", "Magasin central");
        }
        // The invoice 4 bill is due three days ago: the late case.
        String retard = traite(4, -3, "450", "Magasin central");
        ouvrirListe();
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewTraiteCltGestion").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        clickOn("#TextFieldNomCompet").write("Pagination");
        rechercher("#ButtonSearchTraiteClt");
        // Ten rows per page, so 12 bills give ten on page 1 and a page count of 2.
        assertEquals(10, table("#TableViewTraiteCltGestion").getItems().size());
        assertEquals("12", lookup("#LabelCount").queryLabeled().getText());
        assertEquals("2", texte("#NbrPage"));
        clickOn("#nextgroupe");
        // Page 2 holds the remaining two bills.
        attendre(() -> table("#TableViewTraiteCltGestion").getItems().size() == 2);
        assertEquals("2", texte("#ActuellePage"));
        assertFalse(offFx.get(), "bills listed or paged off the JavaFX thread");

        // The name is cleared so the next search filters by invoice 4 alone.
        saisir("#TextFieldNomCompet", "");
        clickOn("#TextFieldCodeFacture").write("4");
        rechercher("#ButtonSearchTraiteClt");
        assertEquals(1, table("#TableViewTraiteCltGestion").getItems().size());
        TraiteCltGestionListe ligne = (TraiteCltGestionListe) table("#TableViewTraiteCltGestion").getItems().get(0);
        assertEquals(retard, ligne.getNumTraite());
        // An unpaid bill past its due date reads state 3.
        assertEquals("3", ligne.getEtat());
        // Invoice 4 has typeclt 1, so the row is a company and shows the company's name.
        assertEquals("Entreprise", ligne.getTypeClient());
        assertEquals("Atlas SARL", ligne.getNomPrenom());
        // The date is compared in the format that Adaptateur.NormalDateFormat produces.
        assertEquals(Adaptateur.NormalDateFormat(LocalDate.now().minusDays(3)), ligne.getDateTraite());
    }

    @Test
    void payeEnPartieEnEspecesPuisLeResteParCheque() throws Exception {
        // 300 due ten days ago, so the detail shows the bill as late.
        String numero = traite(1, -10, "300", "Magasin central");
        ouvrirDetail(numero);
        assertEquals("En Retart", texte("#TextEtat"));
        assertEquals("Trabelsi", texte("#TextNomClt"));
        saisir("#MontantEspace", "100");
        clickOn("#ButtonPayerTraite");
        attendre(() -> table("#TableViewPaiement").getItems().size() == 1);
        // Paying 100 of 300 gives montant_payer 100.000 and state 2, still open.
        assertEquals("100.000 2", value("SELECT CONCAT(montant_payer, ' ', etat) FROM traiteclt WHERE id_traite = " + numero));

        // No cheque amount is typed, yet the cheque records 200, the 300 − 100 left.
        clickOn("#RadioCheque");
        clickOn("#MontantChequeBanque").write("BIAT");
        clickOn("#MontantChequeNumero").write("445566");
        clickOn("#ButtonPayerTraite");
        attendre(() -> table("#TableViewPaiement").getItems().size() == 2);
        assertEquals("Payer", texte("#TextEtat"));
        // Fully paid: the amount is 300, the state is 1, and date_payer = CURDATE() yields 1.
        assertEquals("300.000 1 1", value("SELECT CONCAT(montant_payer, ' ', etat, ' ', date_payer = CURDATE())"
                + " FROM traiteclt WHERE id_traite = " + numero));
        // Payments in id order: mode 0 is the 100 in cash with no cheque number, mode 1 is the 200
        // cheque with its number and bank.
        assertEquals("0 100.000 - | 1 200.000 445566 BIAT", value("SELECT GROUP_CONCAT(CONCAT_WS(' ', mode, montant,"
                + " COALESCE(numero_cheque, '-'), banque) ORDER BY id SEPARATOR ' | ') FROM traiteclt_paiement WHERE id_traite = " + numero));
        // The cheque's due date is the payment day.
        assertEquals(LocalDate.now().toString(), value("SELECT date_echeance FROM traiteclt_paiement WHERE mode = 1 AND id_traite = " + numero));

        clickOn("Caisse");
        clickOn("Caisse entrée");
        clickOn("Afficher");
        // The cheque then appears in the cash entry list, found by its number.
        attendre(() -> table(".table-view").getItems().stream().anyMatch(l -> "445566".equals(((CaisseListe) l).getChequeCltNumero())));
    }

    @Test
    void unPaiementAuDelaDuResteOuUnChequeSansBanqueEstRefuse() throws Exception {
        // 50 due in 15 days, so not yet late.
        String numero = traite(1, 15, "50", "Magasin central");
        ouvrirDetail(numero);
        saisir("#MontantEspace", "80");
        clickOn("#ButtonPayerTraite");
        // 80 exceeds the 50 left, so the cash field shows the allowed range instead of paying.
        assertEquals(" champ doit être entre 1 à 50.0", texte("#TextCtlEspace"));
        clickOn("#RadioCheque");
        clickOn("#MontantChequeNumero").write("123");
        clickOn("#ButtonPayerTraite");
        // A cheque with a number but no bank is stopped by the required-field message.
        assertEquals("Champ obligatoire", texte("#TextCtlNameBanque"));
        // Neither attempt writes a payment, and the bill stays at 0 paid with state 2.
        assertEquals("0", value("SELECT COUNT(*) FROM traiteclt_paiement WHERE id_traite = " + numero));
        assertEquals("0.000 2", value("SELECT CONCAT(montant_payer, ' ', etat) FROM traiteclt WHERE id_traite = " + numero));
    }

    @Test
    void listeLesTraitesEnRetardDuLocalDepuisUneDateEtLesImprime() throws Exception {
        // Only this bill is listed: it is at Sousse, unpaid, and 20 days late, inside the 30-day
        // window. The others fall outside: one is 400 days old, one belongs to another local, one
        // is not yet due, and one is paid.
        String enRetard = traite(2, -20, "450", "Sousse");
        traite(2, -400, "450", "Sousse");
        traite(1, -5, "300", "Magasin central");
        traite(2, 20, "450", "Sousse");
        // Paid in full with state 1, so it is left out even though it is past due.
        sql("UPDATE traiteclt SET montant_payer = 450, etat = 1 WHERE id_traite = " + traite(2, -8, "450", "Sousse"));
        ouvrirListe();
        clickOn("Traites en retard");
        clickOn("#ChoiceBoxLocal").clickOn("Sousse");
        interact(() -> lookup("#DatePickeDebut").queryAs(DatePicker.class).setValue(LocalDate.now().minusDays(30)));
        TableView<?> retards = table("#TableViewTraiteCltRetard");
        AtomicBoolean offFx = changedOffFxThread(retards.itemsProperty());
        rechercher("#ButtonSearchTraiteCltRetard");
        assertFalse(offFx.get(), "late bills listed off the JavaFX thread");
        assertEquals(1, retards.getItems().size());
        assertEquals("1", lookup("#LabelCount").queryLabeled().getText());
        TraiteCltGestionListe ligne = (TraiteCltGestionListe) retards.getItems().get(0);
        assertEquals(enRetard, ligne.getNumTraite());
        // In this list the type column holds the bill's local.
        assertEquals("Sousse", ligne.getTypeClient());
        // The amount is shown with three decimals and DT.
        assertEquals("450.000 DT", ligne.getMontant());

        FXMLLoader page = new FXMLLoader(getClass().getResource("/Views/TraiteClt/TraiteCltPrintRetard.fxml"));
        // Loading and filling the page run on the FX thread; load's checked exception is wrapped
        // because the lambda cannot throw it.
        interact(() -> {
            try {
                page.load();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ((TraiteCltPrintRetardController) page.getController()).setTraiteCltPrintRetard("1", "1/1",
                    javafx.collections.FXCollections.observableArrayList(ligne));
        });
        // The controller's table field is read directly to check the row that was passed in.
        assertEquals(ligne, ((TraiteCltPrintRetardController) page.getController()).TableViewTraiteCltRetard.getItems().get(0));
        // Imprimée en A4 paysage (TraiteCltRetardController) : elle tient dans la page
        PrintArea.assertFits(page.getRoot(), PageOrientation.LANDSCAPE);
    }

    @Test
    void imprimeUneTraiteSelonLaMiseEnPage() throws Exception {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/Views/TraiteClt/TraiteCltPrint.fxml"));
        // A one-element array lets the lambda run by interact hand the loaded root back.
        Parent[] page = new Parent[1];
        interact(() -> {
            try {
                page[0] = loader.load();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ((TraiteCltPrintController) loader.getController()).SetData(Adaptateur.ChiffreToLettre(new BigDecimal("1250.500")),
                    Adaptateur.StringToStringEspaceCurrency("1250.500"), "15/01/2027", "Trabelsi Sami", "11223344");
        });
        Text lettres = from(page[0]).lookup("#TextAmountLetter").queryAs(Text.class);
        // ChiffreToLettre writes 1250.500 in French words, with the thousands and hundreds as DT
        // and the 500 as millimes.
        assertEquals("mille deux cent cinquante DT et cinq cents millimes", lettres.getText());
        // The amount in letters sits at a fixed vertical position on the page.
        assertEquals(135.0, lettres.getLayoutY());
        // StringToStringEspaceCurrency puts a space between the thousands and the hundreds and
        // appends DT.
        assertEquals("1 250.500 DT", from(page[0]).lookup("#TextAmountFigures").queryAs(Text.class).getText());
        // The company name and the bank are not among SetData's arguments, yet the page shows
        // both.
        assertEquals("Ma Société", from(page[0]).lookup("#TextCompanyName").queryAs(Text.class).getText());
        assertEquals("Banque Nationale", from(page[0]).lookup("#TextBank").queryAs(Text.class).getText());
    }
}
