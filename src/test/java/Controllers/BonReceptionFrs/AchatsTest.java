package Controllers.BonReceptionFrs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Controllers.Traitement.ProgramTest;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.testfx.util.WaitForAsyncUtils;

/** What the tests of the reception notes and supplier invoices share: two products, a supplier, form helpers. */
public abstract class AchatsTest extends ProgramTest {

    /** The supplier as the forms take it. */
    protected static final String ATLAS = "1 - Atlas";

    @BeforeAll
    static void produitsEtFournisseur() throws Exception {
        sql("INSERT INTO categorie (nom) VALUES ('Outils')");
        sql("INSERT INTO produit (reference, designation, categorie, prixachatht, tvaachat) VALUES"
                + " ('P1', 'Marteau', 'Outils', 10, 19), ('P2', 'Tournevis', 'Outils', 4, 7)");
        sql("INSERT INTO fournisseur (id_fourisseur, nom, specialite, adresse) VALUES (1, 'Atlas', 'Quincaillerie', 'Sfax')");
    }

    /** A reception note of Atlas at the central local, of lines "reference quantity unit-price" (VAT 19 %); its id. */
    protected static String bon(String numero, String date, String... lignes) throws Exception {
        sql("INSERT INTO bonreceptionfrs (numero, id_fournisseur, date_reception, local_reception, transporteur, idprofile)"
                + " VALUES ('" + numero + "', 1, '" + date + " 10:30', 'Magasin central', 'Rapide', 1)");
        String id = value("SELECT MAX(id_bonreception) FROM bonreceptionfrs");
        for (String ligne : lignes) {
            String[] l = ligne.split(" ");
            sql("INSERT INTO ligne_bonreceptionfrs (id_bonreception, reference, quantite, prix_ht, total_ht, tva, total_ttc) VALUES ("
                    + id + ", '" + l[0] + "', " + l[1] + ", " + l[2] + ", " + l[1] + " * " + l[2] + ", 19, " + l[1] + " * " + l[2] + " * 1.19)");
        }
        sql("UPDATE bonreceptionfrs SET net_a_payer = (SELECT COALESCE(SUM(total_ttc), 0) FROM ligne_bonreceptionfrs WHERE id_bonreception = " + id
                + ") WHERE id_bonreception = " + id);
        return id;
    }

    protected void saisir(String id, String texte) {
        clickOn(id).push(KeyCode.CONTROL, KeyCode.A).write(texte);
    }

    /** Types the supplier, then clicks the form's title to close the completion list. */
    protected void fournisseur(String titre) {
        saisir("#TextFieldFournisseur", ATLAS);
        clickOn(titre);
    }

    /**
     * The list's supplier filter: the search finds avecAtlas rows with Atlas chosen, and tous, every supplier's, once
     * the field is cleared.
     */
    protected void filtreFournisseur(Callable<?> rechercher, String avecAtlas, String tous) throws Exception {
        interact(() -> lookup("#TextFieldFournisseur").queryAs(TextField.class).setText(ATLAS));
        rechercher.call();
        assertEquals(avecAtlas, lookup("#LabelCount").queryLabeled().getText());
        clickOn("#TextFieldFournisseur").push(KeyCode.CONTROL, KeyCode.A).push(KeyCode.BACK_SPACE);
        rechercher.call();
        assertEquals(tous, lookup("#LabelCount").queryLabeled().getText(), "a cleared supplier field filters no more");
    }

    protected void attendre(Callable<Boolean> condition) throws Exception {
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, condition);
        WaitForAsyncUtils.waitForFxEvents();
    }

    protected String texte(String id) {
        return lookup(id).queryAs(Text.class).getText();
    }

    protected TableView<?> table(String id) {
        return lookup(id).queryAs(TableView.class);
    }

    /** Types a value into the cell of the column colonne in the row ligne of the products table. */
    protected void cellule(int ligne, String colonne, String valeur) {
        TableCell<?, ?> cell = lookup(".table-cell").queryAllAs(TableCell.class).stream()
                .filter(c -> colonne.equals(c.getTableColumn().getId()) && c.getIndex() == ligne).findFirst().get();
        doubleClickOn(cell);
        WaitForAsyncUtils.waitForFxEvents();
        clickOn(from(cell).lookup(".text-field").queryAs(TextField.class));
        push(KeyCode.CONTROL, KeyCode.A).write(valeur).push(KeyCode.ENTER);
    }

    /** Adds a product line to the form's table: its reference typed, then its quantity; its row. */
    protected int ligne(String reference, String quantite) {
        clickOn("Ajouter une ligne");
        int ligne = table("#TableViewListeProduit").getItems().size() - 1;
        cellule(ligne, "TabColReference", reference);
        cellule(ligne, "TabColQuantite", quantite);
        return ligne;
    }

    protected void choisirLocal(String local) {
        clickOn("#ChoiceBoxLocalReception").clickOn(local);
    }
}
