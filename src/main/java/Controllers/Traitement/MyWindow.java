/*
 * Starts the application. It loads the system parameters and the current profile from the
 * settings, builds the main window from FXML and shows the dashboard. Refresh swaps the view in
 * the content area and works only through static fields (stage, main layout, menu, content pane),
 * so it does not depend on the FXML-injected instance. start must finish before any call to
 * Refresh.
 */
package Controllers.Traitement;

import Models.ConnexionDB;
import Models.User.Profile;
import Models.User.ProfileDB;
import Models.User.User;

import java.lang.reflect.Field;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Accordion;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import org.w3c.dom.Element;

/**
 * Le demarrage du programme et sa fenetre principale : le menu et la zone de contenu.
 */
public class MyWindow extends Application {

    public static Stage myStage;
    public static Parent myParent;
    public static double PrincipalContentWidth = 1280, PrincipalContentHeight = 760;

    private static StackPane fenetre;
    private static Accordion menu;
    private static AnchorPane contenu;

    @FXML private Accordion AccordionMenu;
    @FXML private AnchorPane AnchorPaneContenu;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage stage) throws Exception {
        Element parametres = ConnexionDB.setting("ParametreSystem");
        // Each public static field of ParametreSystem is set from the settings element of the same
        // name. Every field therefore needs a matching tag.
        for (Field field : ParametreSystem.class.getFields()) {
            field.set(null, ConnexionDB.text(parametres, field.getName()));
        }
        // The Profile setting must be an integer, or parseInt throws and start fails.
        Profile profile = new ProfileDB().getpro(Integer.parseInt(ConnexionDB.text(ConnexionDB.setting("Settings"), "Profile")));
        User.idprofile = profile.getIdprofile();
        User.nom = profile.getNom();
        User.prenom = profile.getPrenom();
        User.UserLocal = profile.getLocal();
        User.SotckNegatif = profile.isStockNegatif();

        FXMLLoader loader = new FXMLLoader(getClass().getResource("/Views/MyWindow.fxml"));
        loader.setController(this);
        myParent = loader.load();
        // The injected fields belong to this instance only. Copying them into statics lets Refresh
        // work from any MyWindow.
        menu = AccordionMenu;
        contenu = AnchorPaneContenu;
        myStage = stage;
        stage.setTitle("Gestion commerciale");
        fenetre = new StackPane();
        // The scene is set on fenetre before Refresh runs, because Refresh reads
        // fenetre.getScene().
        stage.setScene(new Scene(fenetre, PrincipalContentWidth, PrincipalContentHeight));
        Refresh(FXMLLoader.load(getClass().getResource("/Views/Home/Dashboard.fxml")), 0);
        stage.show();
    }

    /**
     * Met content dans la zone de contenu, revient a la fenetre principale (fermant le dialogue
     * dessine par-dessus) et ouvre la section section du menu.
     */
    public void Refresh(Parent content, int section) {
        AnchorPane.setTopAnchor(content, 0.0);
        AnchorPane.setLeftAnchor(content, 0.0);
        contenu.getChildren().setAll(content);
        // Reattaches myParent, which an overlay such as DevisImporterController.Show moved into
        // another pane, and then restores the main scene.
        fenetre.getChildren().setAll(myParent);
        myStage.setScene(fenetre.getScene());
        menu.setExpandedPane(menu.getPanes().get(section));
    }

    /** Une entree du menu : ouvre la vue que son userData nomme. */
    @FXML
    private void MenuAction(ActionEvent event) throws Exception {
        // The menu item's userData holds the FXML resource path. The menu section that is
        // currently open stays open.
        String vue = (String) ((Node) event.getSource()).getUserData();
        Refresh(FXMLLoader.load(getClass().getResource(vue)), menu.getPanes().indexOf(menu.getExpandedPane()));
    }
}
