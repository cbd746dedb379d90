/*
 * Builds a print view of a product list. initialize binds the three table columns to the
 * reference, designation and quantite properties of each ListeProduit and styles the quantity
 * column. setProduits, called after the FXML has loaded, fills the rows and writes the locale,
 * category, page label and creation timestamp into the header texts.
 */
package Controllers.Stock;

import Controllers.Traitement.Adaptateur;

import Models.Produit.ListeProduit;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;

/**
 * FXML Controller class
 *
 */
public class PrintSelProduitController implements Initializable {

    @FXML
    private Text TextLocale;
    @FXML
    private Text TextDateCreate;
    @FXML
    private Text TextCategory;
    @FXML
    private Text TextPagination;
    @FXML
    private TableView<ListeProduit> TableViewProduit;
    @FXML
    private TableColumn<ListeProduit, String> TabColProduitReference;
    @FXML
    private TableColumn<ListeProduit, String> TabColProduitDesignation;
    @FXML
    private TableColumn<ListeProduit, String> TabColProduitQuantite;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // PropertyValueFactory looks up each property by name on ListeProduit by reflection, so
        // these strings must match its getters or the cells stay empty.
        TabColProduitReference.setCellValueFactory(new PropertyValueFactory("reference") );
        TabColProduitDesignation.setCellValueFactory(new PropertyValueFactory("designation") );                   
        TabColProduitQuantite.setCellValueFactory(new PropertyValueFactory("quantite") );  
        
        TabColProduitQuantite.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColProduitQuantite.getStyleClass().add("Center");
    }    

    public void setProduits(ObservableList<ListeProduit> listProduits, String Local, String Category, String Pagination ){
        
        // Setting null first makes the table drop its old rows even when the same list instance is
        // passed again.
        TableViewProduit.setItems(null);
        TableViewProduit.setItems(listProduits); 
        
        TextLocale.setText(Local);
        TextCategory.setText(Category);
        TextPagination.setText(Pagination);
        
        // The timestamp is taken when the rows are set, not when the view was loaded.
        TextDateCreate.setText(Adaptateur.getDefaultCurrentDate("dd/MM/yyyy HH:mm"));  
    }
}
