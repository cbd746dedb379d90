package Controllers.Categorie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import Controllers.Traitement.ProgramTest;
import javafx.scene.text.Text;
import org.junit.jupiter.api.Test;

/**
 * La boîte d'ajout d'une catégorie, comme le formulaire produit l'ouvre : il la montre et branche son bouton
 * Ajouter sur AjouterCategorieTraitement.
 */
class AjouterCategorieTest extends ProgramTest {

    private AjouterCategorieController ouvrir() {
        AjouterCategorieController[] boite = new AjouterCategorieController[1];
        interact(() -> {
            boite[0] = new AjouterCategorieController();
            boite[0].Show();
            boite[0].ButtonAjouterCategory.setOnAction(e -> boite[0].AjouterCategorieTraitement());
        });
        return boite[0];
    }

    @Test
    void addsACategoryWithItsUnitAndRefusesAnEmptyOrExistingName() throws Exception {
        AjouterCategorieController boite = ouvrir();
        clickOn("Ajouter");
        assertEquals("catégorie vide", lookup("#erreurCategorie").queryAs(Text.class).getText());

        clickOn("#NomCategorie").write("Quincaillerie");
        clickOn("Kilo");
        clickOn("Ajouter");
        assertEquals("1", value("SELECT unite_mesure FROM categorie WHERE nom = 'Quincaillerie'"));
        assertFalse(boite.AnchorPrincipal.isVisible());

        ouvrir();
        clickOn("#NomCategorie").write("Quincaillerie");
        clickOn("Ajouter");
        assertEquals("catégorie existe déjà", lookup("#erreurCategorie").queryAs(Text.class).getText());
        assertEquals("1", value("SELECT COUNT(*) FROM categorie"));
    }
}
