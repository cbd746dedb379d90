/*
 * Shows a page-by-page search of client quotes as an overlay on the main window. The constructor
 * loads the FXML view with this object as its controller and fills the first page at once. Show
 * then stacks that view over MyWindow.myParent on the shared stage. Each search or paging button
 * changes the row offset and calls ChercherDevis, which reloads the table and both page counters
 * from DevisDB.
 */
package Controllers.DevisClt;

import Controllers.Traitement.MyWindow;

import Models.DevisClt.DevisCltListe;
import Models.DevisClt.DevisDB;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

/**
 * Les devis enregistrés, dessinés par-dessus l'écran de commande ou de vente rapide : l'écran
 * appelant met dans TabColDetail le bouton qui importe le devis de la ligne.
 */
public class DevisImporterController {

    public Node nodeFxml;
    @FXML
    public AnchorPane AnchorPrincipal;
    @FXML
    public TableColumn<DevisCltListe, Boolean> TabColDetail;
    @FXML
    private TableView<DevisCltListe> TableViewDevis;
    @FXML
    private TextField TextFieldCodeDevis, TextFieldCodeClient, TextFieldNomPrenomClient;
    @FXML
    private Text ActuellePage, NbrPage;
    /**
     * Rows per page. position is the offset of the first row shown, and totalcount is the number
     * of matches from the last search.
     */
    private final int nbrligne = 10;
    private int position = 0, totalcount = 0;

    public DevisImporterController() {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Devis/DevisImporter.fxml"));
            fxmlLoader.setController(this);
            nodeFxml = (Node) fxmlLoader.load();
            // Runs after load() because ChercherDevis reads the text fields that load() injects.
            ChercherDevis();
        } catch (IOException ex) {
            Logger.getLogger(DevisImporterController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void Show() {
        StackPane Sp = new StackPane();
        Scene scene = new Scene(Sp);
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        // Adding myParent to this new StackPane takes it out of the main window's pane.
        // MyWindow.Refresh puts it back.
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(nodeFxml);
        Stage stage = MyWindow.myStage;
        stage.setScene(scene);
        stage.show();
    }

    private void ChercherDevis() {
        DevisDB devisdb = new DevisDB();
        TableViewDevis.setItems(devisdb.SearchDevisCltGestion(position, nbrligne, TextFieldCodeDevis.getText(),
                TextFieldCodeClient.getText(), "", "", TextFieldNomPrenomClient.getText(), ""));
        totalcount = devisdb.nbrDevisCltGestion(TextFieldCodeDevis.getText(), TextFieldCodeClient.getText(), "", "",
                TextFieldNomPrenomClient.getText(), "");
        // With 25 matches and position 20, the page shows 3 and the count (25 + 9) / 10 = 3. With
        // no match, both show 0.
        ActuellePage.setText(totalcount == 0 ? "0" : Integer.toString(position / nbrligne + 1));
        NbrPage.setText(Integer.toString((totalcount + nbrligne - 1) / nbrligne));
    }

    @FXML
    private void SearchButtonAction(ActionEvent event) {
        // A new filter can shrink the result, so paging restarts at the first page.
        position = 0;
        ChercherDevis();
    }

    @FXML
    private void NextButtonAction(ActionEvent event) {
        // Moves only if another row remains. At position 20 with 25 matches, 30 is not below 25,
        // so the page stays.
        if (position + nbrligne < totalcount) {
            position += nbrligne;
            ChercherDevis();
        }
    }

    @FXML
    private void PreviousButtonAction(ActionEvent event) {
        if (position > 0) {
            position -= nbrligne;
            ChercherDevis();
        }
    }

    @FXML
    private void QuiterButtonAction(ActionEvent event) {
        // Only hides the overlay. The stage keeps the stacked scene until MyWindow.Refresh
        // restores the main one.
        AnchorPrincipal.setVisible(false);
    }
}
