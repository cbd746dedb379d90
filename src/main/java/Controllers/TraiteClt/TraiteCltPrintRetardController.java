/*
 * Shows a printable table of overdue client bills. initialize binds each of the seven columns to a
 * property of TraiteCltGestionListe and centres its cells. setTraiteCltPrintRetard then fills the
 * count and page labels and attaches the rows. The call order matters only in that the columns
 * must be bound before the table can display row values.
 */
package Controllers.TraiteClt;

import Models.TraiteClt.TraiteCltGestionListe;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;

public class TraiteCltPrintRetardController implements Initializable {
    @FXML
    private Text TextNbrTraiteCltRetard;
    @FXML
    private Text TextPageTraiteCltRetard;
    @FXML
    public TableView<TraiteCltGestionListe> TableViewTraiteCltRetard;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColNumTraite;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColDateTraite;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColMontant;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColFacture;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColCodeClt;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColLocal;
    @FXML
    public TableColumn<TraiteCltGestionListe, String> TabColNomPrenom;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The inline style centres the cells, and the "Center" style class lets a stylesheet
        // target these columns as well.
        TabColNumTraite.setStyle("-fx-alignment: CENTER;");
        TabColNumTraite.getStyleClass().add("Center");
        // PropertyValueFactory looks up the named property on each row object through its property
        // method or getter; if neither exists, the cells of that column stay empty.
        TabColNumTraite.setCellValueFactory(new PropertyValueFactory<>("NumTraite"));

        TabColDateTraite.setStyle("-fx-alignment: CENTER;");
        TabColDateTraite.getStyleClass().add("Center");
        TabColDateTraite.setCellValueFactory(new PropertyValueFactory<>("DateTraite"));

        TabColMontant.setStyle("-fx-alignment: CENTER;");
        TabColMontant.getStyleClass().add("Center");
        TabColMontant.setCellValueFactory(new PropertyValueFactory<>("Montant"));

        TabColFacture.setStyle("-fx-alignment: CENTER;");
        TabColFacture.getStyleClass().add("Center");
        TabColFacture.setCellValueFactory(new PropertyValueFactory<>("Facture"));

        TabColCodeClt.setStyle("-fx-alignment: CENTER;");
        TabColCodeClt.getStyleClass().add("Center");
        TabColCodeClt.setCellValueFactory(new PropertyValueFactory<>("CodeClt"));

        TabColLocal.setStyle("-fx-alignment: CENTER;");
        TabColLocal.getStyleClass().add("Center");
        // This column is headed Local in the FXML but is bound to the TypeClient property, so it
        // shows the client type value.
        TabColLocal.setCellValueFactory(new PropertyValueFactory<>("TypeClient"));

        TabColNomPrenom.setStyle("-fx-alignment: CENTER;");
        TabColNomPrenom.getStyleClass().add("Center");
        TabColNomPrenom.setCellValueFactory(new PropertyValueFactory<>("NomPrenom"));

    }


    /**
     * The two labels receive the strings unchanged. setItems shows the given list itself rather
     * than a copy, so rows added or removed in that list later appear in the table.
     */
    public void setTraiteCltPrintRetard(String NbrTraiteCltRetard, String PageTraiteCltRetard, ObservableList<TraiteCltGestionListe> obsListTraiteCltGestion) {
        TextNbrTraiteCltRetard.setText(NbrTraiteCltRetard);
        TextPageTraiteCltRetard.setText(PageTraiteCltRetard);
        TableViewTraiteCltRetard.setItems(obsListTraiteCltGestion);
    }
}
