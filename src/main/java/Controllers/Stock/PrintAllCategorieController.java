/*
 * Fills one printable page listing categories with their quantities, along with a location, a page
 * label and the creation time. initialize binds and styles the columns; the caller then passes one
 * page of rows through setCategories before the node is printed.
 */
package Controllers.Stock;

import Controllers.Traitement.Adaptateur;

import Models.Categorie.CategorieListe;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;

public class PrintAllCategorieController implements Initializable{
    @FXML
    private Text TextLocale, TextDateCreate, TextPagination;
    @FXML
    private TableView<CategorieListe> TableViewCategorie;
    @FXML
    private TableColumn<CategorieListe, String> TabColCategorie, TabColQuantite;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // PropertyValueFactory looks up these names on each CategorieListe row, so they must match
        // its getters or properties.
        TabColCategorie.setCellValueFactory(new PropertyValueFactory<CategorieListe, String>("Nom"));
        TabColQuantite.setCellValueFactory(new PropertyValueFactory<CategorieListe, String>("Quantite"));
        
        //---------- Style Column -----------------------
        TabColQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");
    }
    
    public void setCategories(ObservableList<CategorieListe> listCateg, String Local, String Pagination){
        // Clearing first makes the table drop its previous items even when the same list instance
        // is passed again.
        TableViewCategorie.setItems(null);
        TableViewCategorie.setItems(listCateg);
        TextLocale.setText(Local);
        TextPagination.setText(Pagination);
        // Stamped on each call using the given pattern, so the page shows when it was filled.
        TextDateCreate.setText(Adaptateur.getDefaultCurrentDate("dd/MM/yyyy HH:mm"));
    }
}
