/*
 * Fills one printed page of cash entries. initialize binds the table columns by name to
 * CaisseEntreListe properties, and setCaisseEntrePrint then writes the header texts and the row
 * list. The caller must load the FXML first and call setCaisseEntrePrint on the controller the
 * loader returns, since the fields exist only after injection. Each row carries one joined text
 * per payment mode, so each payment has a single column here.
 */
package Controllers.Caisse;

import Models.Caisse.CaisseEntreListe;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;

public class CaisseEntrePrintController implements Initializable{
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
     public TableView<CaisseEntreListe> TableViewCaisseCltEnter;
    @FXML
    private TableColumn<CaisseEntreListe, String> TabColIdCaisse;
    @FXML
    private TableColumn<CaisseEntreListe, String> TabColType;
    @FXML
    private TableColumn<CaisseEntreListe, String> TabColDate;
    @FXML
    private TableColumn<CaisseEntreListe, String> TabColMontant;
    @FXML
    private TableColumn<CaisseEntreListe, String> TabColChequeClt;
    @FXML
    private TableColumn<CaisseEntreListe, String> TabColEspece;
    @FXML
    private TableColumn<CaisseEntreListe, String> TabColCateBancaire;
    /**
     * Only the id and amount columns are centred; type, date and the three payment columns keep
     * default alignment.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        TabColIdCaisse.setStyle("-fx-alignment: CENTER;");
        TabColIdCaisse.getStyleClass().add("Center");
        TabColIdCaisse.setCellValueFactory(new PropertyValueFactory<>("IdCaisseClt"));
        
       TabColType.setCellValueFactory(new PropertyValueFactory<>("Type"));
       
        TabColDate.setCellValueFactory(new PropertyValueFactory<>("Date"));
        
        TabColMontant.setStyle("-fx-alignment: CENTER;");
        TabColMontant.getStyleClass().add("Center");
        TabColMontant.setCellValueFactory(new PropertyValueFactory<>("Montant"));
        
        // These names must match properties of CaisseEntreListe that hold the joined cheque, cash
        // and card texts built by the caller.
        TabColChequeClt.setCellValueFactory(new PropertyValueFactory<>("Cheque"));
        
        TabColEspece.setCellValueFactory(new PropertyValueFactory<>("Espece"));
        
        TabColCateBancaire.setCellValueFactory(new PropertyValueFactory<>("CateBancaire"));
        
       
    }    
     /**
      * Every argument is shown as given, with no formatting, and the passed list becomes the
      * table's items directly.
      */
     public void setCaisseEntrePrint(String Date,String Local,String Montant,String Paiement,String Page,String Type, ObservableList<CaisseEntreListe> obsListCaisseCltEnter){
        TextDate.setText(Date);
        TextLocal.setText(Local);
        TextMontant.setText(Montant);
        TextPaiement.setText(Paiement);
        TextPage.setText(Page);
        TextType.setText(Type);
        TableViewCaisseCltEnter.setItems(obsListCaisseCltEnter);
    } 
}
