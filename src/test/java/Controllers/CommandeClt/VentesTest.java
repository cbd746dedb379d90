package Controllers.CommandeClt;

import Controllers.Traitement.ProgramTest;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Base of the order and delivery-note tests: two products in the stock of this PC's local, a person
 * and a company, and the helpers to reach the screens.
 */
public abstract class VentesTest extends ProgramTest {

    @BeforeAll
    static void catalogue() throws Exception {
        sql("INSERT INTO categorie (nom) VALUES ('Informatique')");
        sql("INSERT INTO produit (reference, designation, categorie, marque, prixventeht, tvavente, prixventettc) VALUES"
                + " ('CLV-1', 'Clavier', 'Informatique', 'Logi', 100, 19, 119), ('SOU-1', 'Souris', 'Informatique', 'Logi', 20, 19, 23.8)");
        sql("INSERT INTO stock (reference, local, quantite) VALUES ('CLV-1', 'Magasin central', 10), ('SOU-1', 'Magasin central', 1)");
        sql("INSERT INTO client (codeclient, nom, prenom, naissance, adresse, telefix) VALUES"
                + " (1, 'Trabelsi', 'Sami', '1990-05-01', 'Rue de Marseille, Tunis', '71111111')");
        sql("INSERT INTO cliententreprise (idcliententreprise, nomentrepise, matricule_fiscale, adresse, tele1) VALUES"
                + " (1, 'Atlas SARL', '1234567A', 'Sfax', '74222333')");
    }

    /** An order of the person 1 for quantite x the product, written straight to the database; its code. */
    protected static String commande(String reference, int quantite) throws Exception {
        sql("INSERT INTO commandeclt (date_creation, typeclient, codeclient, net_a_payer, idprofile) VALUES (CURDATE(), 0, 1, 99, 1)");
        String code = value("SELECT MAX(id_commandeclt) FROM commandeclt");
        sql("INSERT INTO ligne_commandeclt (id_commandeclt, reference, quantite, prix_ht, tva) VALUES (" + code + ", '" + reference
                + "', " + quantite + ", 100, 19)");
        return code;
    }

    /** A quote of the person 1 for two mice (net à payer 48.2), settled in cash (0) or by instalments (1); its code. */
    protected static String devis(int reglement) throws Exception {
        sql("INSERT INTO devisclt (date_creation, fin_validite, typeclient, codeclient, type_reglement, total_tva, remise, timbre,"
                + " total_ht_net, net_a_payer) VALUES (CURDATE(), CURDATE(), 0, 1, " + reglement + ", 7.6, 0, 0.6, 40, 48.2)");
        String devis = value("SELECT MAX(id_devis) FROM devisclt");
        sql("INSERT INTO ligne_devisclt (id_devis, reference, quantite, prix_ht, remise, tva) VALUES (" + devis + ", 'SOU-1', 2, 20, 0, 19)");
        return devis;
    }

    protected void ouvrir(String entree) {
        clickOn("Ventes");
        clickOn(entree);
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

    protected Node cellule(String colonne, int ligne) {
        return lookup(".table-cell").match(c -> ((TableCell<?, ?>) c).getTableColumn().getId().equals(colonne)
                && ((TableCell<?, ?>) c).getIndex() == ligne).query();
    }

    /** Edits the cell of the product table in this column and row (a first click on a full table adds a blank line). */
    protected void editerCellule(String colonne, int ligne, String valeur) {
        clickOn(cellule(colonne, ligne));
        doubleClickOn(cellule(colonne, ligne)).write(valeur).type(KeyCode.ENTER);
    }

    /** The instalments of an invoice paid by facilité: down payment, number of instalments, interest rate. */
    protected void facilite(String avance, String nombre, String taux) {
        clickOn("#TextFieldAvance").write(avance);
        clickOn("#TextFieldNbrTraite").write(nombre);
        clickOn("#TextFieldTauxIntere").write(taux);
    }
}
