/*
 * Exercises the stock screens end to end: each test seeds rows with sql, then either drives the
 * window through the Stock menu or loads a print page, and checks both the database (through
 * value) and the controls. Background loads are awaited with waitFor on row counts.
 * changedOffFxThread listeners, attached before the action that refills a table, record any update
 * made off the JavaFX thread. The fixture products are shared by the whole class, so each test
 * works on references of its own, and stock received here lands at the local "Magasin central".
 */
package Controllers.Stock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.Traitement.PrintArea;
import Controllers.Traitement.ProgramTest;
import Models.Stock.BonEntree;
import Models.Stock.BonSortie;
import Models.Stock.BondeEntrerDB;
import Models.Stock.BondeSortieDB;
import java.sql.Date;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.collections.FXCollections;
import javafx.fxml.FXMLLoader;
import javafx.print.PageOrientation;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Les bons d'entrée et de sortie, l'état du stock et les mouvements, ouverts depuis le menu Stock.
 * Chaque test a ses produits, le local de ce poste est « Magasin central ».
 */
class StockTest extends ProgramTest {

    @BeforeAll
    static void donnees() throws Exception {
        // The stock state view lists these three in name order (Informatique, Jardin, Papeterie),
        // which the row-1 click in the stock state test relies on.
        sql("INSERT INTO categorie (nom) VALUES ('Informatique'), ('Papeterie'), ('Jardin')");
        // Each test picks references no other test touches (JAR, MVT, ART, CAH, STY, CLV/SOU), so
        // one test's stock rows and movements do not shift another's counts or sums.
        sql("INSERT INTO produit (reference, designation, categorie, marque, prixventeht, tvavente, prixventettc) VALUES"
                + " ('CLV-01', 'Clavier USB', 'Informatique', 'Logi', 20, 19, 23.8), ('SOU-02', 'Souris', 'Informatique', 'Logi', 10, 19, 11.9),"
                + " ('CAH-03', 'Cahier', 'Papeterie', 'Sotupa', 2, 7, 2.14), ('STY-04', 'Stylo', 'Papeterie', 'Bic', 1, 7, 1.07),"
                + " ('JAR-1', 'Pelle', 'Jardin', '', 5, 19, 5.95), ('JAR-2', 'Râteau', 'Jardin', '', 6, 19, 7.14),"
                + " ('MVT-1', 'Lampe', 'Papeterie', '', 3, 19, 3.57), ('ART-1', 'Agrafeuse', 'Papeterie', '', 4, 19, 4.76)");
    }

    /**
     * Opens a screen by clicking the visible text of the Stock menu and then of its entry.
     */
    private void open(String entry) {
        clickOn("Stock");
        clickOn(entry);
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls the condition for up to 10 seconds, then drains pending FX events so the asserts
        // that follow see the controls after their last update.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, condition);
        WaitForAsyncUtils.waitForFxEvents();
    }

    private String text(String id) {
        return lookup(id).queryAs(Text.class).getText();
    }

    private TableView<?> table(String id) {
        return lookup(id).queryAs(TableView.class);
    }

    /** Le nombre de lignes d'une table que remplit une tâche de fond (-1 tant qu'elle n'a rien). */
    private int rows(String id) {
        java.util.List<?> items = table(id).getItems();
        return items == null ? -1 : items.size();
    }

    /** Le bouton de la ligne row d'une table (ajouter, retirer, détail). */
    private void pressRow(String tableId, int row) {
        // Among the buttons inside the table, picks the one whose parent TableCell sits at the
        // given row index. The cast assumes each button's direct parent is its cell, and queryAs
        // takes the first match.
        clickOn(lookup(tableId + " .button").match(b -> ((TableCell<?, ?>) ((Button) b).getParent()).getIndex() == row)
                .queryAs(Button.class));
    }

    /** Choisit le local destinataire ou source, puis cherche les produits par référence. */
    private void formulaire(String local, String reference) throws Exception {
        clickOn("#ComboLocale");
        clickOn(local);
        // The listener goes on before the search, so the refill that the search triggers is the
        // change checked at the end.
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewListeProduitRechercher").itemsProperty());
        clickOn("#ReferenceBE").write(reference).type(KeyCode.ENTER);
        // Waits for at least one result rather than an exact count, since callers pass partial or
        // empty references that match different numbers of products.
        waitFor(() -> rows("#TableViewListeProduitRechercher") > 0);
        assertFalse(offFx.get(), "products listed off the JavaFX thread");
    }

    /** Change la quantité de la première ligne du bon, comme au double clic. */
    private void quantite(String quantite) {
        // Matches the cell of row 0 by the column id TabColBEQuantiteTTC rather than by position,
        // then double-clicks it to start editing.
        doubleClickOn(lookup("#TableViewListeProduitBE .table-cell").match(c -> c instanceof TableCell
                && ((TableCell<?, ?>) c).getIndex() == 0 && "TabColBEQuantiteTTC".equals(((TableCell<?, ?>) c).getTableColumn().getId()))
                .queryAs(TableCell.class));
        // Ctrl+A selects the current quantity so the typed text replaces it, and Enter commits the
        // edit.
        push(KeyCode.CONTROL, KeyCode.A).write(quantite).type(KeyCode.ENTER);
    }

    private String quantite() {
        // Reads the quantity from the item behind row 0, not from the cell's text.
        return ((ListProduitBon) table("#TableViewListeProduitBE").getItems().get(0)).getQuantite();
    }

    @Test
    void entryNoteRaisesTheStockOfThisLocalAndOpensItsDetail() throws Exception {
        open("Bons d'entrée");
        clickOn("#CodeBE").write("501");
        clickOn("#BonEnteeTransporteur").write("Trans Rapide");
        clickOn("#ComboLocale");
        clickOn("Dépôt");
        // le nom posé avant de donner le focus : les suggestions de catégorie ne couvrent pas la table
        interact(() -> lookup("#TextFieldCategorie").queryTextInputControl().setText("Informatique"));
        // Enter on the category field runs the search, which lists the two Informatique products.
        clickOn("#TextFieldCategorie").type(KeyCode.ENTER);
        waitFor(() -> rows("#TableViewListeProduitRechercher") == 2);
        // Pressing row 0's add button twice gives the first product a quantity of 2, and row 1
        // once gives the second a quantity of 1; the stock rows below check both.
        pressRow("#TableViewListeProduitRechercher", 0);
        pressRow("#TableViewListeProduitRechercher", 0);
        pressRow("#TableViewListeProduitRechercher", 1);
        clickOn("Créer le bon d'entrée");
        clickOn("Enregistrer");
        waitFor(() -> lookup("#Textdate").tryQuery().isPresent());

        // The sender is the local chosen in the combo; the receiver is this post's local, not the
        // combo choice.
        assertEquals("Dépôt/Magasin central/Trans Rapide", value("SELECT CONCAT_WS('/', local_emetteur, local_recepteur, transporteur) FROM bon_entree WHERE id = 501"));
        assertEquals("2", value("SELECT quantite FROM stock WHERE reference = 'CLV-01' AND local = 'Magasin central'"));
        assertEquals("1", value("SELECT quantite FROM stock WHERE reference = 'SOU-02' AND local = 'Magasin central'"));
        // Stock rises only at the receiving local; no stock row is created at the source.
        assertNull(value("SELECT quantite FROM stock WHERE local = 'Dépôt' AND reference IN ('CLV-01', 'SOU-02')"));
        // One movement row per product line of the note, so two here.
        assertEquals("2", value("SELECT COUNT(*) FROM mouvement_stock WHERE code = '501' AND type = 'Bon d''entrée' AND mouvement = 'Entrée'"));
        assertEquals("501", text("#id"));
        assertEquals("Dépôt", text("#source"));
        // substring(8, 10) of the ISO date yyyy-MM-dd is the day of the month; the detail date
        // must start with that day and a slash.
        assertEquals(LocalDate.now().toString().substring(8, 10) + "/", text("#Textdate").substring(0, 3));
        assertEquals(2, table("#TableViewListeProduitBE").getItems().size());

        // A new note starts from an empty code field.
        clickOn("Nouveau bon d'entrée");
        assertEquals("", lookup("#CodeBE").queryTextInputControl().getText());
    }

    @Test
    void entryNoteNeedsASourceAndAFreeCode() throws Exception {
        // Code 700 is already taken before the screen opens, so saving under it must fail later.
        sql("INSERT INTO bon_entree (id, local_emetteur, local_recepteur, date_bon, heure) VALUES (700, 'Dépôt', 'Magasin central', CURDATE(), CURTIME())");
        open("Bons d'entrée");
        clickOn("#CodeBE").write("700");
        clickOn("Créer le bon d'entrée");
        // Creating with no local chosen does not create the note; instead the combo's style gains
        // the colour checked here.
        assertTrue(lookup("#ComboLocale").query().getStyle().contains("#f20606"));

        formulaire("Dépôt", "CAH");
        pressRow("#TableViewListeProduitRechercher", 0);
        // The quantity 2.5 is not whole: after the next add the quantity reads 2, so the
        // fractional entry left it at 1.
        quantite("2.5");
        pressRow("#TableViewListeProduitRechercher", 0);
        assertEquals("2", quantite(), "stock is counted in whole units");
        clickOn("Créer le bon d'entrée");
        clickOn("Enregistrer");
        // Saving under the used code brings up an exception dialog, and nothing of the note is
        // written, neither its line nor the stock.
        assertTrue(lookup("Exception Dialog").tryQuery().isPresent());
        assertEquals("0", value("SELECT COUNT(*) FROM ligne_bon_entree WHERE reference = 'CAH-03'"));
        assertNull(value("SELECT quantite FROM stock WHERE reference = 'CAH-03' AND local = 'Magasin central'"));
    }

    @Test
    void exitNoteLowersTheStockOfThisLocalAndOpensItsDetail() throws Exception {
        // Ten units of STY-04 at this post's local, which is where an exit note takes stock from.
        sql("INSERT INTO stock (reference, local, quantite) VALUES ('STY-04', 'Magasin central', 10)");
        open("Bons de sortie");
        formulaire("Dépôt", "STY");
        // The search result shows the stock available here, 10.
        assertEquals("10", ((ListProduitRech) table("#TableViewListeProduitRechercher").getItems().get(0)).getQuantite());
        pressRow("#TableViewListeProduitRechercher", 0);
        // The row was just added with quantity 1, and typing 2.5 leaves it at 1.
        quantite("2.5");
        assertEquals("1", quantite(), "stock is counted in whole units");
        pressRow("#TableViewListeProduitRechercher", 0);
        // The second add raises the quantity to 2, then the typed 4 replaces it.
        quantite("4");
        clickOn("#SortieTransporteur").write("Camion 2");
        clickOn("Créer le bon de sortie");
        clickOn("Enregistrer");
        waitFor(() -> lookup("#recepteur").tryQuery().isPresent());

        // The exit note's id is assigned by the database, so the test takes the highest one.
        String id = value("SELECT MAX(id) FROM bon_sortie");
        // Here the sender is this post's local and the receiver is the chosen Dépôt, the reverse
        // of an entry note.
        assertEquals("Magasin central/Dépôt/Camion 2", value("SELECT CONCAT_WS('/', local_emetteur, local_recepteur, transporteur) FROM bon_sortie WHERE id = " + id));
        // The 10 in stock less the 4 taken out leaves 6.
        assertEquals("6", value("SELECT quantite FROM stock WHERE reference = 'STY-04' AND local = 'Magasin central'"));
        assertEquals("Sortie 4", value("SELECT CONCAT(mouvement, ' ', quantite) FROM mouvement_stock WHERE reference = 'STY-04' AND code = '" + id + "' AND type = 'Bon de sortie'"));
        assertEquals(id, text("#id"));
        assertEquals("Dépôt", text("#recepteur"));
        assertEquals("4", ((ListProduitBon) table("#TableViewListeProduitBon").getItems().get(0)).getQuantite());
    }

    @Test
    void exitNoteRefusesMoreThanTheStockUnlessNegativeStockIsAllowed() throws Exception {
        // CAH-03 gets stock only at Dépôt, none at this post's local.
        sql("INSERT INTO stock (reference, local, quantite) VALUES ('CAH-03', 'Dépôt', 5)");
        open("Bons de sortie");
        clickOn("#ReferenceBE").write("CAH").type(KeyCode.ENTER);
        // A fixed pause, because waiting for an empty table could not tell a finished search with
        // no hit from one that has not yet run.
        WaitForAsyncUtils.sleep(1, TimeUnit.SECONDS);
        assertTrue(table("#TableViewListeProduitRechercher").getItems().isEmpty(), "no stock here: not offered");
        // With #Activate on, products without stock here are offered: formulaire with an empty
        // reference lists them, and two adds give 2 units against a local stock of 0.
        clickOn("#Activate");
        formulaire("Dépôt", "");
        pressRow("#TableViewListeProduitRechercher", 0);
        pressRow("#TableViewListeProduitRechercher", 0);
        assertEquals("2", quantite());
        // Turning #Activate off again makes the next add exceed the stock, so the add is refused
        // with a message and the quantity stays 2.
        clickOn("#Activate");
        pressRow("#TableViewListeProduitRechercher", 0);
        assertTrue(lookup("La quantité en bon de sortie ne doit pas dépassé la quantité en stock").tryQuery().isPresent());
        assertEquals("2", quantite());
    }

    @Test
    void stockStateShowsCategoriesAndProductsOfTheChosenLocal() throws Exception {
        // At this post's local, Jardin totals 3 + 4 = 7; at Dépôt only JAR-1 has stock, 9.
        sql("INSERT INTO stock (reference, local, quantite) VALUES ('JAR-1', 'Magasin central', 3), ('JAR-2', 'Magasin central', 4), ('JAR-1', 'Dépôt', 9)");
        open("État du stock");
        TableView<?> categories = table("#TableViewCategorie");
        waitFor(() -> rows("#TableViewCategorie") == 3);
        assertEquals("7", quantiteJardin(categories));
        // Attached after the first load, so only the refills caused by the actions below are
        // checked.
        AtomicBoolean offFx = changedOffFxThread(categories.itemsProperty(), table("#TableViewProduit").itemsProperty());
        pressRow("#TableViewCategorie", 1); // Informatique, Jardin, Papeterie
        waitFor(() -> rows("#TableViewProduit") == 2);
        // Row 1 of the Jardin products is JAR-2 with 4, after JAR-1.
        assertEquals("JAR-2 4", ligne(1));
        // chaque recherche vide la table (setItems(null)) avant de la remplir : elle se dessine sans exception
        clickOn("#TextFieldDesignation").write("teau").type(KeyCode.ENTER);
        waitFor(() -> rows("#TableViewProduit") == 1);
        assertEquals("JAR-2 4", ligne(0));
        // A search by reference JAR brings back both Jardin products, JAR-1 first.
        clickOn("#TextFieldReference").write("JAR").type(KeyCode.ENTER);
        waitFor(() -> rows("#TableViewProduit") == 2);
        assertEquals("JAR-1 3", ligne(0));

        ComboBox<?> locaux = lookup("#ComboLocale").queryAs(ComboBox.class);
        assertEquals("Magasin central", locaux.getValue());
        // Selecting through the model switches the local without opening the popup; the Jardin
        // total then becomes 9, the Dépôt stock.
        interact(() -> locaux.getSelectionModel().select(0));
        waitFor(() -> rows("#TableViewCategorie") == 3);
        assertEquals("9", quantiteJardin(categories));
        // The reference field still holds JAR, so Enter reruns that search for the new local,
        // where only JAR-1 has stock.
        clickOn("#TextFieldReference").type(KeyCode.ENTER);
        waitFor(() -> rows("#TableViewProduit") == 1);
        assertEquals("JAR-1 9", ligne(0));
        assertFalse(offFx.get(), "stock listed off the JavaFX thread");
    }

    private String quantiteJardin(TableView<?> categories) {
        // Finds the Jardin row by name; get() throws when no such row is listed.
        return categories.getItems().stream().map(c -> (Models.Categorie.CategorieListe) c)
                .filter(c -> c.getNom().equals("Jardin")).findFirst().get().getQuantite();
    }

    private String ligne(int i) {
        Models.Produit.ListeProduit p = (Models.Produit.ListeProduit) table("#TableViewProduit").getItems().get(i);
        return p.getReference() + " " + p.getQuantite();
    }

    @Test
    void movementsOfAProductArePagedAndFilteredByDate() throws Exception {
        sql("INSERT INTO stock (reference, local, quantite) VALUES ('MVT-1', 'Magasin central', 12)");
        // Twelve one-unit entries with codes 1 to 12, on days 11 to 22 of the same month at 10:00.
        for (int i = 1; i <= 12; i++) {
            sql("INSERT INTO mouvement_stock (reference, local, code, type, mouvement, quantite, date_mouvement) VALUES"
                    + " ('MVT-1', 'Magasin central', '" + i + "', 'Bon d''entrée', 'Entrée', 1, '2024-01-" + (10 + i) + " 10:00:00')");
        }
        open("État du stock");
        clickOn("#TextFieldReference").write("MVT").type(KeyCode.ENTER);
        waitFor(() -> rows("#TableViewProduit") == 1);
        pressRow("#TableViewProduit", 0);
        TableView<?> mouvements = table("#TableViewMouvement");
        // The table shows ten rows per page, so twelve movements give ten rows on page 1 and a
        // page count of 2.
        waitFor(() -> mouvements.isVisible() && rows("#TableViewMouvement") == 10);
        assertEquals("12", lookup("#count").queryAs(Label.class).getText());
        assertEquals("2", text("#NbrPage"));
        // Rows come newest first, so row 0 is movement 12, its date written as day/month/year and
        // hours:minutes.
        Models.Stock.ListeMouvement dernier = (Models.Stock.ListeMouvement) mouvements.getItems().get(0);
        assertEquals("12 Bon d'entrée Entrée 1 22/01/2024 10:00", dernier.getCode() + " " + dernier.getType() + " "
                + dernier.getMouvement() + " " + dernier.getQuantite() + " " + dernier.getDate());

        // #nextgroupe moves to the second page, which holds the remaining two movements.
        clickOn("#nextgroupe");
        waitFor(() -> mouvements.isVisible() && rows("#TableViewMouvement") == 2);
        assertEquals("2", text("#ActuellePage"));

        DatePicker debut = lookup("#DatePickerDebut").queryAs(DatePicker.class);
        // A start date of day 20 keeps only the movements of days 20, 21 and 22 (codes 10 to 12),
        // so both the rows and the count fall to 3.
        interact(() -> debut.setValue(LocalDate.of(2024, 1, 20)));
        waitFor(() -> mouvements.isVisible() && rows("#TableViewMouvement") == 3);
        assertEquals("3", lookup("#count").queryAs(Label.class).getText());
    }

    @Test
    void printPagesShowTheNoteAndTheStock() throws Exception {
        sql("INSERT INTO bon_entree (id, local_emetteur, local_recepteur, transporteur, date_bon, heure) VALUES (900, 'Dépôt', 'Magasin central', 'Ali', '2025-03-04', '09:15:00')");
        sql("INSERT INTO ligne_bon_entree (id_bon, reference, quantite) VALUES (900, 'CAH-03', 7)");
        // The note is read back through BondeEntrerDB, so the page receives the object the program
        // itself builds.
        BonEntree bon = new BondeEntrerDB().getBonEntree("900");
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/Views/Stock/PrintBon.fxml"));
        Parent page = loader.load();
        interact(() -> ((BondeEnterPrintController) loader.getController()).setDataBonEnter(bon.getListe_prod(), "Bon d'entrée dépuis ",
                bon.getLocal_emetteur(), "Récepteur", bon.getLocal_recepteur(), bon.getId(), bon.getDate().toString(), bon.getHeur().toString(),
                bon.getTransporteur(), "1/1"));
        // The page shows the date as day/month/year, followed by the time with seconds.
        assertEquals("04/03/2025 09:15:00", ((Text) page.lookup("#TextDate")).getText());
        assertEquals("Admin Gérant", ((Text) page.lookup("#TextUser")).getText());
        ListProduitBon ligne = (ListProduitBon) ((TableView<?>) page.lookup("#TableViewProduit")).getItems().get(0);
        // The price shows the product's TTC price of 2.14 with three decimals.
        assertEquals("CAH-03 Cahier 7 2.140", ligne.getReference() + " " + ligne.getDesignaton() + " " + ligne.getQuantite() + " " + ligne.getPrixttc());
        // Les pages s'impriment à la mise en page par défaut (portrait) et tiennent dans une feuille A4,
        // celle des mouvements aussi avec une longue désignation
        PrintArea.assertFits(page, PageOrientation.PORTRAIT);
        FXMLLoader mouvements = new FXMLLoader(getClass().getResource("/Views/Stock/PrintMouvementProduit.fxml"));
        Parent pageMouvements = mouvements.load();
        // One movement with a long designation, which the portrait page must still fit.
        interact(() -> ((PrintMouvementProduitController) mouvements.getController()).setMouvements(FXCollections.observableArrayList(
                new Models.Stock.ListeMouvement("900", "Bon d'entrée", "Entrée", "7", "04/03/2025 09:15")), "Magasin central", "01/03/2025",
                "CAH-03", "Cahier grand format à spirale, 200 pages", "1/1"));
        PrintArea.assertFits(pageMouvements, PageOrientation.PORTRAIT);
    }

    @Test
    void entryThenExitLeavesTheDifferenceAndBothMovements() throws Exception {
        BonEntree entree = new BonEntree();
        entree.setId("800");
        entree.setLocal_emetteur("Dépôt");
        entree.setLocal_recepteur("Magasin central");
        entree.setDate(Date.valueOf("2025-05-01"));
        // Adds the note without the UI; the sixth constructor argument is the quantity, here 5.
        assertTrue(new BondeEntrerDB().addBonEntrer(entree, FXCollections.observableArrayList(
                new ListProduitBon("ART-1", "Agrafeuse", "", "Papeterie", "4.760", "5", "19.00"))));
        // Saving leaves the note's id in the static field of the entry detail controller.
        assertEquals("800", BondeEntrerDetailController.id_bondentree);

        BonSortie sortie = new BonSortie();
        sortie.setLocal_emetteur("Magasin central");
        sortie.setLocal_recepteur("Dépôt");
        // The exit note is given no id; the database assigns one, and the exit detail controller's
        // static field must hold that same value.
        sortie.setDate(Date.valueOf("2025-05-02"));
        sortie.setListe_prod(FXCollections.observableArrayList(new ListProduitBon("ART-1", "Agrafeuse", "", "Papeterie", "4.760", "3", "19.00")));
        BondeSortieDB sorties = new BondeSortieDB();
        assertTrue(sorties.addBonSortie(sortie));
        assertEquals(value("SELECT MAX(id) FROM bon_sortie"), BondeSortieDetailController.id_bonsortie);
        // The 5 entered less the 3 taken out leaves 2.
        assertEquals(2, sorties.GetQuantiteStock("ART-1"));
        // Both movements are recorded, ordered by their date.
        assertEquals("Entrée 5,Sortie 3", value("SELECT GROUP_CONCAT(mouvement, ' ', quantite ORDER BY date_mouvement) FROM mouvement_stock WHERE reference = 'ART-1'"));

        // tout ou rien : une ligne fausse annule le bon entier
        sortie.setListe_prod(FXCollections.observableArrayList(new ListProduitBon("ART-1", "", "", "", "", "1", ""),
                new ListProduitBon("ART-1", "", "", "", "", "deux", "")));
        // The second line's quantity "deux" is not a number, so the whole note is refused: stock
        // stays at 2 and the valid first line adds no movement.
        assertFalse(sorties.addBonSortie(sortie));
        assertEquals(2, sorties.GetQuantiteStock("ART-1"));
        assertEquals("2", value("SELECT COUNT(*) FROM mouvement_stock WHERE reference = 'ART-1'"));
    }
}
