/*
 * Drives the client-quote screens end to end through the JavaFX interface and checks what is saved
 * in the database. A @BeforeAll block seeds categories, products, stock, person and enterprise
 * clients and twelve quotes, shared by every test. The private helpers chain into one flow: open a
 * new quote, pick or type a client, add products by search or by editing cells, set conditions,
 * then save through the confirmation dialog. Each test then reads the stored rows back with SQL.
 * Other tests cover validation, paging and the quote's detail view, the printable page and the
 * importer window.
 */
package Controllers.DevisClt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.Traitement.PrintArea;
import Controllers.Traitement.ProgramTest;
import Models.DevisClt.DevisCltListe;
import Models.DevisClt.DevisDB;
import java.time.LocalDate;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.fxml.FXMLLoader;
import javafx.print.PageOrientation;
import javafx.scene.Node;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

class DevisCltTest extends ProgramTest {

    @BeforeAll
    static void donnees() throws Exception {
        sql("INSERT INTO categorie (nom) VALUES ('Informatique'), ('Bureau')");
        sql("INSERT INTO produit (reference, designation, categorie, prixventeht, tvavente, prixventettc) VALUES"
                + " ('P100', 'Imprimante', 'Informatique', 100, 19, 119), ('P050', 'Classeur', 'Bureau', 50, 7, 53.5)");
        sql("INSERT INTO stock (reference, local, quantite) VALUES ('P100', 'Magasin central', 9), ('P050', 'Magasin central', 9)");
        sql("INSERT INTO client (codeclient, cin, nom, prenom, telefix, telemobile, adresse) VALUES"
                + " (1, '01234567', 'Ben Salah', 'Amine', '71111222', '98765432', 'Tunis'),"
                + " (2, '09876543', 'Zitouni', 'Sami', '72000000', '', 'Bizerte')");
        sql("INSERT INTO cliententreprise (idcliententreprise, nomentrepise, matricule_fiscale, adresse, tele1, tele2) VALUES"
                + " (1, 'Sotuver', '123456A', 'Sfax', '71333444', '71333445'), (2, 'Carthage Agro', '654321B', 'Béja', '78000000', '')");
        // Row 1 is an enterprise quote (typeclient 1, client 2, reglement 1). The loop adds eleven
        // person quotes (typeclient 0) for client 2, created 2030-01-01 to 2030-01-11 with net 101
        // to 111. A name search on Zitouni therefore finds 11 quotes, split over pages of 10 and
        // 1.
        StringBuilder devis = new StringBuilder("('2030-01-10', '2030-02-10', 1, 2, 1, 268.3)");
        for (int i = 1; i <= 11; i++) {
            devis.append(String.format(", ('2030-01-%02d', '2030-02-28', 0, 2, 0, %d)", i, 100 + i));
        }
        sql("INSERT INTO devisclt (date_creation, fin_validite, typeclient, codeclient, type_reglement, net_a_payer) VALUES " + devis);
        // Only row 1 gets totals and, on the next line, product lines. The list, detail and print
        // tests read these values back.
        sql("UPDATE devisclt SET total_tva = 37.7, remise = 10, timbre = 0.6, total_ht_net = 230 WHERE id_devis = 1");
        sql("INSERT INTO ligne_devisclt (id_devis, reference, quantite, prix_ht, remise, tva) VALUES (1, 'P100', 2, 100, 10, 19), (1, 'P050', 1, 50, 0, 7)");
    }

    /**
     * Polls the condition for up to ten seconds, then drains pending FX events so the UI matches
     * the state the condition saw.
     */
    private void attendre(Callable<Boolean> condition) throws Exception {
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, condition);
        WaitForAsyncUtils.waitForFxEvents();
    }

    private String texte(String id) {
        // Keeps only Text nodes, so an id also carried by another node type still yields the
        // displayed string.
        return lookup(id).match((Node n) -> n instanceof Text).queryAs(Text.class).getText();
    }

    private TableView<?> table(String id) {
        return lookup(id).queryAs(TableView.class);
    }

    private void chercher(String bouton) throws Exception {
        clickOn(bouton);
        // The search button is re-enabled when the search is done, and waiting for that lets the
        // next assertion see the results.
        attendre(() -> !lookup(bouton).query().isDisabled());
    }

    private void nouveauDevis() {
        clickOn("Ventes");
        clickOn("Devis");
        clickOn("Nouveau devis");
    }

    /** La cellule de la colonne colonne, ligne ligne, du tableau des produits du devis. */
    private Node cellule(String colonne, int ligne) {
        // Matches on column id and row index together, because the table reuses cells and the
        // column alone would hit every row.
        return lookup((Node n) -> n instanceof TableCell && ((TableCell<?, ?>) n).getTableColumn() != null
                && colonne.equals(((TableCell<?, ?>) n).getTableColumn().getId()) && ((TableCell<?, ?>) n).getIndex() == ligne).query();
    }

    /** Un premier clic sur le tableau y ajoute la ligne vide à remplir, le double clic ouvre la cellule. */
    private void modifierCellule(String colonne, int ligne, String valeur) {
        clickOn(cellule(colonne, ligne));
        // The cell is looked up again after the first click, because that click can rebuild the
        // rows. CONTROL+A selects the old content so the typed value replaces it, and ENTER
        // commits the edit.
        doubleClickOn(cellule(colonne, ligne)).push(KeyCode.CONTROL, KeyCode.A).write(valeur).push(KeyCode.ENTER);
    }

    private void ajouterProduit(String reference) throws Exception {
        clickOn("Rechercher un produit");
        clickOn("#GestionProduitReference").write(reference);
        chercher("#ButtonSearchProduit");
        // Clicks the first button in the product result table, which picks the first matching
        // product for the quote.
        clickOn(from(lookup("#TableViewListeGestionProduit")).lookup(".button").queryButton());
        attendre(() -> lookup("#TableViewListeProduitDevis").tryQuery().isPresent());
    }

    private void conditions(String reglement) {
        // setValue runs on the FX thread through interact, which avoids driving the date popup.
        // The end date of 2030-03-31 is the one the DB assertions expect.
        interact(() -> lookup("#DateFinValidite").queryAs(DatePicker.class).setValue(LocalDate.of(2030, 3, 31)));
        clickOn("#ModeReglement").clickOn(reglement);
    }

    /** Enregistre par le dialogue de confirmation ; rend le code du devis montré par le détail. */
    private String enregistrer(String typeClient) throws Exception {
        clickOn("Enregistrer le devis");
        // The confirmation dialog shows the client type before anything is written, so a wrong
        // type fails before the insert.
        assertEquals(typeClient, texte("#DevisTypeClt"));
        clickOn("Confirmer et enregistrer");
        // The detail pane appears only after the save succeeds; its #DevisCode is the new id_devis
        // used in the SQL checks.
        attendre(() -> lookup("#AnchorPaneDevisDetail").query().isVisible());
        return texte("#DevisCode");
    }

    @Test
    void creeUnDevisPourUnClientPersonneAvecUneRemise() throws Exception {
        nouveauDevis();
        clickOn("Client existant");
        clickOn("#GestionClientnom").write("Ben Salah");
        chercher("#ButtonSearchClientPersonne");
        clickOn(from(lookup("#TableViewListeClient")).lookup(".button").queryButton());
        // Selecting the client fills the header fields asynchronously, so the test waits for the
        // name before adding products.
        attendre(() -> "Ben Salah".equals(texte("#CltExistNom")));
        ajouterProduit("P100");
        ajouterProduit("P050");
        modifierCellule("TabColDevisQuantite", 0, "2");
        modifierCellule("TabColDevisRemise", 0, "10");
        // P100: 2 × 100 less 10% = 180, plus TVA 19% = 34.2. P050: 50, plus TVA 7% = 3.5. That
        // gives HT 230, TVA 37.7 and remise 20, and 230 + 37.7 + timbre 0.6 = 268.3.
        assertEquals("230.000 37.700 20.000 0.600 268.300", String.join(" ", texte("#DevisTotalHTNet"), texte("#DevisTotalTVA"),
                texte("#DevisRemise"), texte("#DevisTimbre"), texte("#DevisNetAPayer")));
        conditions("Comptant");
        String code = enregistrer("Personne");
        // typeclient 0 is a person, codeclient 1 is Ben Salah and type_reglement 0 is Comptant.
        assertEquals("0 1 0 2030-03-31 230.000 37.700 20.000 0.600 268.300", value("SELECT CONCAT_WS(' ', typeclient, codeclient,"
                + " type_reglement, fin_validite, total_ht_net, total_tva, remise, timbre, net_a_payer) FROM devisclt WHERE id_devis = " + code));
        assertEquals("P050 1.000 0.000,P100 2.000 10.000", value("SELECT GROUP_CONCAT(CONCAT_WS(' ', reference, quantite, remise)"
                + " ORDER BY reference) FROM ligne_devisclt WHERE id_devis = " + code));
    }

    @Test
    void creeUnDevisPourUneEntreprise() throws Exception {
        nouveauDevis();
        clickOn("Client existant");
        clickOn("#cltEntreprise");
        clickOn("#RerchercheNomEtr").write("Sotuver");
        chercher("#ButtonSearchClientEntreprise");
        clickOn(from(lookup("#TableViewListeClientEntreprise")).lookup(".button").queryButton());
        // For an enterprise the first-name field shows the fiscal number.
        attendre(() -> "123456A".equals(texte("#CltExistPrenom")));
        // Two routes are mixed on purpose: P050 is typed into an empty added row, and P100 comes
        // from the product search.
        clickOn("Ajouter une ligne");
        modifierCellule("TabColDevisReference", 0, "P050");
        ajouterProduit("P100");
        conditions("Facilité");
        String code = enregistrer("Entreprise");
        assertTrue(lookup("#DevisTextMatricule").query().isVisible());
        assertEquals("123456A", texte("#DevisPrenom"));
        // 1 1 1 2 reads as enterprise type, client Sotuver, Facilité, and two saved lines joined
        // to the quote.
        assertEquals("1 1 1 2", value("SELECT CONCAT_WS(' ', typeclient, codeclient, type_reglement, COUNT(l.idligne))"
                + " FROM devisclt d JOIN ligne_devisclt l ON l.id_devis = d.id_devis WHERE d.id_devis = " + code));
    }

    @Test
    void creeUnDevisPourUnClientPassager() throws Exception {
        nouveauDevis();
        ajouterProduit("P050");
        ajouterProduit("P100");
        clickOn("#DevisNom").write("Trabelsi");
        clickOn("#DevisPrenom").write("Lina");
        clickOn("#DevisAdresse").write("Sousse");
        clickOn("#DevisTELE1").write("55123456");
        conditions("Comptant");
        String code = enregistrer("Passager");
        // typeclient 2 marks a walk-in client: the name, address and phone go into clientpassager,
        // and devisclt.codeclient points at that row.
        assertEquals("Trabelsi Lina Sousse 55123456 2", value("SELECT CONCAT_WS(' ', p.nom, p.prenom, p.adresse, p.telefix,"
                + " (SELECT COUNT(*) FROM ligne_devisclt WHERE id_devis = d.id_devis)) FROM devisclt d"
                + " JOIN clientpassager p ON p.idclientpassager = d.codeclient WHERE d.typeclient = 2 AND d.id_devis = " + code));
    }

    @Test
    void leDevisIncompletEstRefuse() throws Exception {
        // The count taken before the attempts must be unchanged at the end, so none of the refused
        // saves inserts a row.
        String avant = value("SELECT COUNT(*) FROM devisclt");
        nouveauDevis();
        clickOn("Enregistrer le devis");
        assertTrue(lookup("Vous devez ajouter au moin un produit à la liste des produits").tryQuery().isPresent());
        clickOn("Ok");
        // A blank added row still counts as no product.
        clickOn("Ajouter une ligne");
        clickOn("Enregistrer le devis");
        assertTrue(lookup("Vous devez ajouter au moin un produit à la liste des produits").tryQuery().isPresent());
        clickOn("Ok");
        ajouterProduit("P100");
        clickOn("Enregistrer le devis");
        // The checks run in order, one per save attempt: products, then end date, then last name,
        // then first name. #f20606 is the red style put on the first failing field.
        assertTrue(lookup("#DateFinValidite").query().getStyle().contains("#f20606"));
        conditions("Comptant");
        clickOn("Enregistrer le devis");
        assertTrue(lookup("#DevisNom").query().getStyle().contains("#f20606"));
        clickOn("#DevisNom").write("Trabelsi");
        clickOn("Enregistrer le devis");
        assertTrue(lookup("#DevisPrenom").query().getStyle().contains("#f20606"));
        assertEquals(avant, value("SELECT COUNT(*) FROM devisclt"));
    }

    @Test
    void listeRechercheEtPagineLesDevisPuisOuvreLeDetail() throws Exception {
        clickOn("Ventes");
        clickOn("Devis");
        // The returned flag must stay false, so the table items and the page count may only change
        // on the JavaFX thread.
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewGestionDevis").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        clickOn("#TextFieldNomPrenomClient").write("Zitouni");
        chercher("#ButtonSearchDevisClt");
        assertEquals("11", lookup("#LabelCount").queryLabeled().getText());
        assertEquals(10, table("#TableViewGestionDevis").getItems().size());
        clickOn("#nextgroupe");
        attendre(() -> table("#TableViewGestionDevis").getItems().size() == 1);
        assertFalse(offFx.get(), "quotes listed or paged off the JavaFX thread");
        // 0987 is a prefix of Zitouni's CIN '09876543', so adding it keeps the same 11 results.
        clickOn("#TextFieldCinClient").write("0987");
        chercher("#ButtonSearchDevisClt");
        assertEquals("11", lookup("#LabelCount").queryLabeled().getText());
        // Name Carthage with Facilité leaves only seeded row 1, the enterprise quote of Carthage
        // Agro (client 2).
        clickOn("#TextFieldNomPrenomClient").push(KeyCode.CONTROL, KeyCode.A).push(KeyCode.BACK_SPACE).write("Carthage");
        clickOn("#TextFieldCinClient").push(KeyCode.CONTROL, KeyCode.A).push(KeyCode.BACK_SPACE);
        clickOn("#RadioFacilite");
        chercher("#ButtonSearchDevisClt");
        DevisCltListe ligne = (DevisCltListe) table("#TableViewGestionDevis").getItems().get(0);
        // Dates are shown as dd/MM/yyyy and the total with three decimals.
        assertEquals("1 Entreprise 2 Facilité 268.300 10/01/2030 10/02/2030", String.join(" ", ligne.getCodeDevis(), ligne.getTypeClient(),
                ligne.getCodeClient(), ligne.getModePaiement(), ligne.getTotalDevis(), ligne.getDateCreation(), ligne.getFinValidite()));
        clickOn(from(lookup("#TableViewGestionDevis")).lookup(".button").queryButton());
        attendre(() -> lookup("#AnchorPaneDevisDetail").query().isVisible());
        assertEquals("Information Devis", texte("#TextSucces"));
        assertEquals("Carthage Agro 654321B 10/01/2030 Facilité 268.300 DT", String.join(" ", texte("#DevisNom"), texte("#DevisPrenom"),
                texte("#DevisDateCreation"), texte("#DevisReglement"), texte("#DevisNetAPayer")));
        assertEquals(2, table("#TableViewListeProduitDevis").getItems().size());
    }

    @Test
    void laPageImprimeeReprendLeDevisEtLEnTeteDeLaSociete() throws Exception {
        FXMLLoader chargeur = new FXMLLoader(getClass().getResource("/Views/Devis/DevisCltPrint.fxml"));
        Node page = chargeur.load();
        // SetDevis touches scene nodes, so it runs through interact on the FX thread with quote 1
        // loaded from the database.
        interact(() -> ((DevisCltPrintController) chargeur.getController()).SetDevis(new DevisDB().getDevis("1")));
        assertNotNull(from(page).lookup("#ImageViewLogo").queryAs(ImageView.class).getImage());
        assertEquals("Ma Société", from(page).lookup("#TextSteNom1").queryAs(Text.class).getText());
        // The client line starts with client code 2, the enterprise set on quote 1.
        assertEquals("2 - Carthage Agro - ", from(page).lookup("#TextClient").queryAs(Text.class).getText());
        assertEquals("268.300 DT", from(page).lookup("#TextTotalTTC").queryAs(Text.class).getText());
        DevisCltPrintController.ListProdDevis ligne = (DevisCltPrintController.ListProdDevis)
                from(page).lookup("#TableViewProdDevis").queryAs(TableView.class).getItems().get(0);
        // The unit price is 100 less 10% plus 19% TVA = 107.1, and the amount is 2 × 107.1 =
        // 214.2.
        assertEquals("P100 2 107.100 214.200", String.join(" ", ligne.getReference(), ligne.getQuantite(), ligne.getPrix(), ligne.getMontant()));
        // Imprimée à la mise en page par défaut (portrait) : elle tient dans une feuille A4
        PrintArea.assertFits(page, PageOrientation.PORTRAIT);
    }

    @Test
    void lImporteurListeEtChercheLesDevis() throws Exception {
        // A one-slot array lets the lambda run by interact hand the controller back to the test
        // thread.
        DevisImporterController[] importeur = new DevisImporterController[1];
        interact(() -> {
            importeur[0] = new DevisImporterController();
            importeur[0].Show();
        });
        clickOn("#TextFieldNomPrenomClient").write("Zitouni");
        clickOn("Rechercher");
        assertEquals(10, table("#TableViewDevis").getItems().size());
        // 11 matches at 10 per page give 2 pages, and ">" moves to page 2, which holds the one
        // remaining quote.
        assertEquals("2", texte("#NbrPage"));
        clickOn(">");
        assertEquals(1, table("#TableViewDevis").getItems().size());
        assertEquals("2", texte("#ActuellePage"));
        clickOn("Quitter");
        assertFalse(importeur[0].AnchorPrincipal.isVisible());
    }
}
