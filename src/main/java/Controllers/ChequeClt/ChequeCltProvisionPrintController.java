/*
 * Fills a print layout with a table of client cheques plus two text lines, with no querying or
 * editing of its own. After FXML injection, initialize binds each column to a property of
 * ChequeCltGestionListe and applies a centered 10pt style. The caller then passes the display
 * strings and the cheque list to setChequeCltProvision. The columns therefore show nothing until
 * that setter supplies the list.
 */
package Controllers.ChequeClt;

import Models.ChequeClt.ChequeCltGestionListe;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;

public class ChequeCltProvisionPrintController implements Initializable {

    //TEXT
    @FXML private Text TextNbr;
    /**
     * Both texts show the caller's strings exactly as given; no counting or formatting happens
     * here.
     */
    @FXML private Text TextPage;

    //TABLEAU CHEQUE
    @FXML private TableView<ChequeCltGestionListe> TableViewChequeCltProvision;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColNumeroCheque;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColBanque;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColDateCheque;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColMontant;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColNomClt;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColPrenomClt;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColLocal;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    
        // PropertyValueFactory finds the value by name through reflection, so "NumeroCheque"
        // resolves to a numeroChequeProperty or getNumeroCheque accessor on the row; a name with
        // no match leaves the cells blank rather than raising an error.
        TabColNumeroCheque.setCellValueFactory(new PropertyValueFactory<>("NumeroCheque"));
        TabColNumeroCheque.setStyle("-fx-alignment: CENTER; -fx-font-size: 10pt;");
        TabColNumeroCheque.getStyleClass().add("Center");

        TabColBanque.setCellValueFactory(new PropertyValueFactory<>("Banque"));
        TabColBanque.setStyle("-fx-alignment: CENTER; -fx-font-size: 10pt;");
        TabColBanque.getStyleClass().add("Center");
        
        TabColDateCheque.setCellValueFactory(new PropertyValueFactory<>("DateCheque"));
        TabColDateCheque.setStyle("-fx-alignment: CENTER; -fx-font-size: 10pt;");
        TabColDateCheque.getStyleClass().add("Center");
        
        TabColMontant.setCellValueFactory(new PropertyValueFactory<>("Montant"));
        TabColMontant.setStyle("-fx-alignment: CENTER; -fx-font-size: 10pt;");
        TabColMontant.getStyleClass().add("Center");
        
        TabColNomClt.setCellValueFactory(new PropertyValueFactory<>("NomClt"));
        TabColNomClt.setStyle("-fx-alignment: CENTER; -fx-font-size: 10pt;");
        TabColNomClt.getStyleClass().add("Center");
        
        TabColPrenomClt.setCellValueFactory(new PropertyValueFactory<>("PrenomClt"));
        TabColPrenomClt.setStyle("-fx-alignment: CENTER; -fx-font-size: 10pt;");
        TabColPrenomClt.getStyleClass().add("Center");

        // This column is bound to the "etat" property, not to anything named Local, so it shows
        // that field of each row.
        TabColLocal.setCellValueFactory(new PropertyValueFactory<>("etat"));
        TabColLocal.setStyle("-fx-alignment: CENTER; -fx-font-size: 10pt;");
        TabColLocal.getStyleClass().add("Center");
        
    }   

    /**
     * The list becomes the table's items directly rather than a copy, so later additions or
     * removals the caller makes to it appear in this table.
     */
    public void setChequeCltProvision(String Nbr, String Page, ObservableList<ChequeCltGestionListe> obsListChequeCltListe) {
        this.TextNbr.setText(Nbr);
        this.TextPage.setText(Page);
        this.TableViewChequeCltProvision.setItems(obsListChequeCltListe);
    }

}
