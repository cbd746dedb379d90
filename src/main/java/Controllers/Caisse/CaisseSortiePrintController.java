/*
 * Backs one printed page of cash outflows. initialize binds seven table columns to
 * CaisseSortieListe properties, then setCaisseSortiePrint fills the header texts and the page's
 * rows. The caller loads the view with FXMLLoader, gets this controller, calls
 * setCaisseSortiePrint once, and prints the resulting node.
 */
package Controllers.Caisse;

import Models.Caisse.CaisseSortieListe;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;

public class CaisseSortiePrintController implements Initializable{
    
    @FXML
    private Text TextDate;
    
    @FXML
    private Text TextLocal;
    
    @FXML
    private Text TextMontant;
    
    @FXML
    private Text TextPaiement;
    
    @FXML
    private Text TextPage;
    
    @FXML
    private Text TextType;
    
    @FXML
    public TableView<CaisseSortieListe> TableViewCaisseCltSortie;
            
    @FXML
    private TableColumn<CaisseSortieListe, String> TabColIdCaisse;
    
    @FXML
    private TableColumn<CaisseSortieListe, String> TabColType;

    @FXML
    private TableColumn<CaisseSortieListe, String> TabColDate;

    @FXML
    private TableColumn<CaisseSortieListe, String> TabColMontant;

    @FXML
    private TableColumn<CaisseSortieListe, String> TabColChequeClt;

    @FXML
    private TableColumn<CaisseSortieListe, String> TabColEspece;

    @FXML
    private TableColumn<CaisseSortieListe, String> TabColCarteBancaire;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        // Only the id and amount columns are centered; the rest keep the default alignment. The
        // property names match the on-screen table's, so each printed row shows the same values as
        // on screen.
        TabColIdCaisse.setStyle("-fx-alignment: CENTER;");
        TabColIdCaisse.getStyleClass().add("Center");
        TabColIdCaisse.setCellValueFactory(new PropertyValueFactory<>("IdCaisseClt"));
        
        TabColType.setCellValueFactory(new PropertyValueFactory<>("Type"));

        TabColDate.setCellValueFactory(new PropertyValueFactory<>("Date"));
        
        TabColMontant.setStyle("-fx-alignment: CENTER;");
        TabColMontant.getStyleClass().add("Center");
        TabColMontant.setCellValueFactory(new PropertyValueFactory<>("Montant"));

        TabColChequeClt.setCellValueFactory(new PropertyValueFactory<>("Cheque"));

        TabColEspece.setCellValueFactory(new PropertyValueFactory<>("Espece"));

        TabColCarteBancaire.setCellValueFactory(new PropertyValueFactory<>("CarteBancaire"));
        
    }
        
    /**
     * The texts are shown exactly as given, already formatted by the caller. The list becomes the
     * table's items as it is, so the page shows exactly the rows passed in, and the caller keeps
     * each page to at most 13 rows.
     */
    public void setCaisseSortiePrint(String Date, String Local, String Montant, String Paiement, String Page, String Type,ObservableList<CaisseSortieListe> obsListCaisseCltSortie) {

        TextDate.setText(Date);
        TextLocal.setText(Local);
        TextMontant.setText(Montant);
        TextPaiement.setText(Paiement);
        TextPage.setText(Page);
        TextType.setText(Type);
        
        this.TableViewCaisseCltSortie.setItems(obsListCaisseCltSortie);

    }
    
}
