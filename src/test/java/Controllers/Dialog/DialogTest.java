/*
 * Opens dialogs on the FX thread through interact, then checks through the stage's scene that each
 * dialog is stacked over the main window's root and hides when its button is clicked. The first
 * test builds an alert step by step: create the node, set title and message, add the default
 * cancel button, show it. The second uses ShowDialog's one-call notification.
 */
package Controllers.Dialog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.Traitement.MyWindow;
import Controllers.Traitement.ProgramTest;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import org.junit.jupiter.api.Test;

class DialogTest extends ProgramTest {

    @Test
    void alertDrawsOverTheMainWindowAndCloses() {
        Dialog dialog = new Dialog();
        // The one-element array lets the lambda run by interact hand back the node it creates,
        // since a captured local must be effectively final.
        Node[] node = new Node[1];
        interact(() -> {
            node[0] = dialog.DialogAlert();
            dialog.Titre.setText("Suppression");
            dialog.Message.setText("êtes-vous sûr ?");
            dialog.DefaultAnnuler();
            dialog.Show(node[0]);
        });
        // After Show the scene root must be a StackPane whose first child is the original parent,
        // so the dialog is layered on top of the window rather than replacing it.
        StackPane over = (StackPane) MyWindow.myStage.getScene().getRoot();
        assertSame(MyWindow.myParent, over.getChildren().get(0));
        assertTrue(node[0].isVisible());
        clickOn("Annuler");
        assertFalse(node[0].isVisible());
        // After closing, the menu entry behind the dialog must still be found and clickable.
        clickOn("Aide");
        assertTrue(lookup("Aide").tryQuery().isPresent());
    }

    @Test
    void showDialogNotificationClosesWithValider() {
        interact(() -> new ShowDialog().ShowNotificationDialog("Enregistrement", "Le client est ajouté"));
        StackPane over = (StackPane) MyWindow.myStage.getScene().getRoot();
        assertSame(MyWindow.myParent, over.getChildren().get(0));
        assertTrue(lookup("Le client est ajouté").tryQuery().isPresent());
        clickOn("Valider");
        // Index 1 is the layer added over the main window; get(1) would throw if it had been
        // removed, so closing only hides it.
        assertFalse(over.getChildren().get(1).isVisible());
    }
}
