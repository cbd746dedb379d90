/*
 * Exercises the product screens through TestFX against rows seeded once for the class: two
 * categories, the barcoded product BUR01 and twelve Informatique products INF01 to INF12, with
 * stock rows for INF01 and INF02. Tests reach the list, add and edit forms from the Stock menu.
 * They also use the product search embedded in a new quote from the Ventes menu. Input goes
 * through saisir, which empties a field before typing, and category fields are filled by picking
 * from their auto-complete popup. Assertions read form fields, error texts, table items cast to
 * the model classes, and database rows through the inherited value helper.
 */
package Controllers.Produit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import Controllers.Traitement.ProgramTest;
import Models.Produit.ListeProduit;
import Models.Produit.Produit;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

class ProduitTest extends ProgramTest {

    /**
     * Runs once before all tests of the class, so rows added by one test remain visible to the
     * tests run after it.
     */
    @BeforeAll
    static void produits() throws Exception {
        sql("INSERT INTO categorie (nom) VALUES ('Informatique'), ('Bureau')");
        // BUR01 is the only product with a barcode, every INF row gets NULL; %02d pads the index,
        // giving INF01 to INF12 with designations 'Clavier 1' to 'Clavier 12'.
        StringBuilder lignes = new StringBuilder("('BUR01', '6190000000017', 'Agrafeuse', 'Bureau', 8, 19, 9.52)");
        for (int i = 1; i <= 12; i++) {
            lignes.append(String.format(", ('INF%02d', NULL, 'Clavier %d', 'Informatique', 20, 19, 23.8)", i, i));
        }
        sql("INSERT INTO produit (reference, codebarre, designation, categorie, prixventeht, tvavente, prixventettc) VALUES " + lignes);
        // INF01 has 5 units and INF02 none; the other INF products have no stock row at all.
        sql("INSERT INTO stock (reference, local, quantite) VALUES ('INF01', 'Magasin central', 5), ('INF02', 'Magasin central', 0)");
    }

    private void saisir(String id, String texte) {
        // Ctrl+A then Backspace empties the field before typing, so passing "" clears a filter, as
        // the listing test does between searches.
        clickOn(id).push(KeyCode.CONTROL, KeyCode.A).push(KeyCode.BACK_SPACE).write(texte);
    }

    private void attendre(Callable<Boolean> condition) throws Exception {
        // Polls for up to ten seconds, then drains pending JavaFX events so the following checks
        // see the finished UI state.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, condition);
        WaitForAsyncUtils.waitForFxEvents();
    }

    private String texte(String id) {
        return lookup(id).queryAs(Text.class).getText();
    }

    private String champ(String id) {
        return lookup(id).queryAs(TextField.class).getText();
    }

    private TableView<?> table(String id) {
        return lookup(id).queryAs(TableView.class);
    }

    /**
     * The search button is disabled during the load, so waiting for it to be enabled again means
     * the table and counters are up to date.
     */
    private void rechercher() throws Exception {
        clickOn("#ButtonSearchProduit");
        attendre(() -> !lookup("#ButtonSearchProduit").query().isDisabled());
    }

    private void nouveauProduit() {
        clickOn("Stock");
        clickOn("Produits");
        clickOn("Nouveau produit");
    }

    /** Tape le début d'un nom de catégorie et choisit la suggestion. */
    private void completer(String id, String debut) throws Exception {
        // The suggestion popup only appears once the typed prefix has been processed, hence the
        // wait; the first suggestion cell is clicked, so the prefix must single out the intended
        // category.
        saisir(id, debut);
        attendre(() -> lookup(".auto-complete-popup .list-cell").tryQuery().isPresent());
        clickOn(lookup(".auto-complete-popup .list-cell").queryLabeled());
    }

    /** Remplit les champs obligatoires du formulaire d'ajout ; les prix se calculent au fil de la frappe. */
    private void remplir(String reference) throws Exception {
        saisir("#AjouterProduitReference", reference);
        saisir("#AjouterProduitdesignation", "Écran 24 pouces");
        saisir("#AjouterProduitMarque", "Dell");
        // Purchase price 100, purchase VAT 19, margin 20 and sale VAT 19 drive the derived prices
        // checked in ajouteUnProduitAvecSesPrixCalcules.
        saisir("#AjouterProduitPrixAchatHT", "100");
        saisir("#AjouterProduittvaAchat", "19");
        saisir("#AjouterProduitMarge", "20");
        saisir("#AjouterProduittvaVente", "19");
        completer("#AjouterProduitcategorie", "Inform");
    }

    @Test
    void ajouteUneCategorieDepuisLeFormulaireProduit() throws Exception {
        nouveauProduit();
        // '+' opens the category pane over the product form.
        clickOn("+");
        clickOn("Ajouter la catégorie");
        // An empty name is refused first; then 'Bureau', seeded in produits(), is refused as a
        // duplicate.
        assertEquals("catégorie vide", texte("#erreurCategorie"));
        clickOn("#NomCategorie").write("Bureau");
        clickOn("Ajouter la catégorie");
        assertEquals("catégorie existe déjà", texte("#erreurCategorie"));
        saisir("#NomCategorie", "Quincaillerie");
        // The Kilo unit is stored as unite_mesure 1; after a valid add the pane is hidden and the
        // new category fills the product form's category field.
        clickOn("Kilo");
        clickOn("Ajouter la catégorie");
        assertFalse(lookup("#AnchorPrincipal").query().isVisible());
        assertEquals("Quincaillerie", champ("#AjouterProduitcategorie"));
        assertEquals("1", value("SELECT unite_mesure FROM categorie WHERE nom = 'Quincaillerie'"));
    }

    @Test
    void listeRechercheEtPagineLesProduits() throws Exception {
        clickOn("Stock");
        clickOn("Produits");
        // The category filter uses the same auto-complete, and the field must hold the full name
        // before searching.
        completer("#GestionProduitCategorie", "Inform");
        assertEquals("Informatique", champ("#GestionProduitCategorie"));
        // Taken before the search so every change to the items and page count made by the search
        // and paging is observed; it must stay false.
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewListeGestionProduit").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        rechercher();
        // Twelve Informatique products give 10 rows on page one and 2 pages; the next group holds
        // the last 2 rows, the first expected to be INF11.
        assertEquals("12", lookup("#LabelCount").queryLabeled().getText());
        assertEquals(10, table("#TableViewListeGestionProduit").getItems().size());
        assertEquals("2", texte("#NbrPage"));
        clickOn("#nextgroupe");
        attendre(() -> table("#TableViewListeGestionProduit").getItems().size() == 2);
        assertFalse(offFx.get(), "products listed or paged off the JavaFX thread");
        assertEquals("INF11", ((Produit) table("#TableViewListeGestionProduit").getItems().get(0)).getReference());
        // The category filter is cleared so only the barcode applies; 6190000000017 belongs to
        // BUR01, so the first row is Agrafeuse.
        saisir("#GestionProduitCategorie", "");
        saisir("#GestionProduitCodeBarre", "6190000000017");
        rechercher();
        assertEquals("Agrafeuse", ((Produit) table("#TableViewListeGestionProduit").getItems().get(0)).getDesignation());
        saisir("#GestionProduitCodeBarre", "");
        // Designation and reference together leave INF01 alone; its quantity '5' comes from the
        // seeded stock row.
        saisir("#GestionProduitDesignation", "Clavier 1");
        saisir("#GestionProduitReference", "INF01");
        rechercher();
        Produit produit = (Produit) table("#TableViewListeGestionProduit").getItems().get(0);
        assertEquals("1", lookup("#LabelCount").queryLabeled().getText());
        assertEquals("5", produit.getQuantite());
    }

    @Test
    void ajouteUnProduitAvecSesPrixCalcules() throws Exception {
        nouveauProduit();
        remplir("ECR24");
        saisir("#AjouterProduitCodeBarre", "6191111111111");
        saisir("#AjouterProduitGarantie", "12");
        // Purchase TTC = 100 × 1.19 = 119.000; sale HT = 119 × 1.20 = 142.800, so the margin
        // applies to the purchase price with VAT; sale TTC = 142.8 × 1.19 = 169.932. They are
        // checked before saving because the form computes them while typing.
        assertEquals("119.000", champ("#AjouterProduitPrixAchatTTC"));
        assertEquals("142.800", champ("#AjouterProduitPrixVenteHT"));
        assertEquals("169.932", champ("#AjouterProduitPrixVenteTTC"));
        clickOn("Enregistrer le produit");
        // Success is signalled by the success pane; the stored row then holds every entered and
        // derived value, with decimals written to three places.
        attendre(() -> lookup("#GridPaneSuccessAddProd").query().isVisible());
        assertEquals("Écran 24 pouces Informatique Dell 12 6191111111111 100.000 119.000 20.000 142.800 19.000 169.932",
                value("SELECT CONCAT_WS(' ', designation, categorie, marque, garantie, codebarre, prixachatht, prixachatttc,"
                        + " marge, prixventeht, tvavente, prixventettc) FROM produit WHERE reference = 'ECR24'"));
    }

    @Test
    void leFormulaireProduitRefuseLesSaisiesInvalides() throws Exception {
        nouveauProduit();
        // On an empty form the reference error is shown first.
        clickOn("Enregistrer le produit");
        assertEquals("Champ obligatoire", texte("#ErreurReference"));
        remplir("INF01");
        // A non-numeric sale price is rejected with the real-number message.
        saisir("#AjouterProduitPrixVenteHT", "abc");
        clickOn("Enregistrer le produit");
        assertEquals("Nombre réel attendu", texte("#ErreurPrixVenteHT"));
        // With a valid price, INF01 is refused as an existing reference; then a new reference
        // reusing BUR01's barcode is refused as a duplicate barcode.
        saisir("#AjouterProduitPrixVenteHT", "142.8");
        clickOn("Enregistrer le produit");
        assertEquals("référence existe déja", texte("#ErreurReference"));
        saisir("#AjouterProduitReference", "REFUS");
        saisir("#AjouterProduitCodeBarre", "6190000000017");
        clickOn("Enregistrer le produit");
        assertEquals("Code Barre existe déja", texte("#ErreurCodeBarre"));
        saisir("#AjouterProduitCodeBarre", "");
        saisir("#AjouterProduitcategorie", "Inconnue");
        // Escape dismisses any suggestion popup the typing opened before the save click, which
        // must report the unknown category; the count confirms REFUS was never stored.
        push(KeyCode.ESCAPE);
        clickOn("Enregistrer le produit");
        assertEquals("categorie n'existe pas", texte("#Erreurcategorie"));
        assertEquals("0", value("SELECT COUNT(*) FROM produit WHERE reference = 'REFUS'"));
    }

    @Test
    void modifieUnProduitDepuisLaListe() throws Exception {
        // The couleur value is set here so the final check can show the edit writes it back
        // unchanged.
        sql("INSERT INTO produit (reference, designation, categorie, marque, prixventeht, tvavente, prixventettc, couleur)"
                + " VALUES ('MOD01', 'Lampe', 'Bureau', 'Ikea', 10, 19, 11.9, '0xff0000ff')");
        clickOn("Stock");
        clickOn("Produits");
        saisir("#GestionProduitReference", "MOD01");
        rechercher();
        // Double-clicking the row opens the edit form; the wait ensures MOD01 is loaded before its
        // fields are overwritten.
        doubleClickOn("Lampe");
        attendre(() -> "MOD01".equals(champ("#ModifierProduitReference")));
        saisir("#ModifierProduitdesignation", "Lampe de bureau");
        saisir("#ModifierProduitPrixVenteHT", "10");
        saisir("#ModifierProduittvaVente", "7");
        // Sale TTC follows HT and VAT: 10 × 1.07 = 10.700, then 20 × 1.10 = 22.000; the second
        // pair is the one saved.
        assertEquals("10.700", champ("#ModifierProduitPrixVenteTTC"));
        saisir("#ModifierProduitPrixVenteHT", "20");
        saisir("#ModifierProduittvaVente", "10");
        assertEquals("22.000", champ("#ModifierProduitPrixVenteTTC"));
        clickOn("Enregistrer les modifications");
        // Saving shows a dialog with an OK button; once it is closed the list returns and the row
        // holds the new designation and prices.
        attendre(() -> lookup("OK").tryQuery().isPresent());
        clickOn("OK");
        attendre(() -> lookup("#TableViewListeGestionProduit").tryQuery().isPresent());
        assertEquals("Lampe de bureau 20.000 10.000 22.000 0xff0000ff",
                value("SELECT CONCAT_WS(' ', designation, prixventeht, tvavente, prixventettc, couleur) FROM produit WHERE reference = 'MOD01'"));
    }

    @Test
    void laRechercheDeProduitDuDevisNeMontreQueLeStockEtAjouteLaLigne() throws Exception {
        // The product search is opened from a new quote rather than from the Stock menu.
        clickOn("Ventes");
        clickOn("Devis");
        clickOn("Nouveau devis");
        clickOn("Rechercher un produit");
        // 'INF' matches twelve references, yet the count must be 1: only INF01 has positive stock,
        // INF02 has 0 and the rest no stock row.
        saisir("#GestionProduitReference", "INF");
        AtomicBoolean offFx = changedOffFxThread(table("#TableViewListeGestionProduit").itemsProperty(), lookup("#NbrPage").queryText().textProperty());
        rechercher();
        assertEquals("1", lookup("#LabelCount").queryLabeled().getText());
        assertFalse(offFx.get(), "products listed off the JavaFX thread");
        // PaneStockNegaNon must stay hidden for this search.
        assertFalse(lookup("#PaneStockNegaNon").query().isVisible());
        // The row button adds the product to the quote; the line shows quantity 1 and the seeded
        // INF01 prices, 20.000 HT and 23.800 TTC.
        clickOn(from(lookup("#TableViewListeGestionProduit")).lookup(".button").queryButton());
        attendre(() -> lookup("#TableViewListeProduitDevis").tryQuery().isPresent());
        ListeProduit ligne = (ListeProduit) table("#TableViewListeProduitDevis").getItems().get(0);
        assertEquals("INF01 Clavier 1 1 20.000 23.800", String.join(" ", ligne.getReference(), ligne.getDesignation(),
                ligne.getQuantite(), ligne.getTotalHT(), ligne.getTotalTTC()));
    }
}
