/*
 * Renders one page of a product's stock movements for printing. MouvementStockController loads
 * this view once per 25-row chunk. It calls setMouvements with the chunk, the location, start
 * date, reference, designation and a "page/total" label, then prints the resulting node.
 * initialize binds the five columns with the same property names and the same centred bold style
 * as the on-screen movement table.
 */
package Controllers.Stock;

import Models.Stock.ListeMouvement;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;

public class PrintMouvementProduitController implements Initializable{
    @FXML
    private Text TextLocale, TextDateDebut, TextReference, TextDesignation, TextPagination;
    @FXML
    private TableView<ListeMouvement> TableViewMouvement;
    @FXML
    private TableColumn<ListeMouvement, String> TabColCode, TabColType, TabColMouvement, TabColQuantite, TabColDate;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        TabColCode.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColCode.getStyleClass().add("Center");
        // Each name is resolved by PropertyValueFactory on ListeMouvement rows, so it must match a
        // getter or property there.
        TabColCode.setCellValueFactory(new PropertyValueFactory<ListeMouvement, String>("Code"));
        TabColType.setCellValueFactory(new PropertyValueFactory<ListeMouvement, String>("Type"));
        TabColMouvement.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColMouvement.getStyleClass().add("Center");
        TabColMouvement.setCellValueFactory(new PropertyValueFactory<ListeMouvement, String>("Mouvement"));
        TabColQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");
        TabColQuantite.setCellValueFactory(new PropertyValueFactory<ListeMouvement, String>("Quantite"));
        TabColDate.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDate.getStyleClass().add("Center");
        TabColDate.setCellValueFactory(new PropertyValueFactory<ListeMouvement, String>("Date"));
    }
    
    /**
     * Unlike the category and product pages, no creation time is set here. The start date is shown
     * exactly as passed, which is empty when no date was chosen.
     */
    public void setMouvements(ObservableList<ListeMouvement> listMouvements, String Local, String DateDebut, String Reference, String Designation, String Pagination){
        // Clearing first makes the table drop its previous items even when the same list instance
        // is passed again.
        TableViewMouvement.setItems(null);
        TableViewMouvement.setItems(listMouvements);
        TextLocale.setText(Local);
        TextDateDebut.setText(DateDebut);
        TextReference.setText(Reference);
        TextDesignation.setText(Designation);
        TextPagination.setText(Pagination);
    }
}
