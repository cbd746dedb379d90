/*
 * JavaFX controller that fills a printable stock voucher view with product rows and header texts.
 * The FXML loader calls initialize first, which binds each table column to a property of
 * ListProduitBon and styles the numeric columns. Callers then pass the row list and header values
 * to setDataBonEnter. The user name is read from static fields of User rather than passed in.
 */
package Controllers.Stock;

import Controllers.Traitement.Adaptateur;

import Models.User.User;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;

public class BondeEnterPrintController implements Initializable{
    
    @FXML private Text TextLocale;
    @FXML private Text TextCode;
    @FXML private Text TextTitreBon;
    @FXML private Text TextTypeSource;
    @FXML private Text TextValSource;
    @FXML private Text TextDate;
    @FXML private Text TextUser;
    @FXML private Text TextTransporteur;
    @FXML private Text TextPagination;
    @FXML private TableView<ListProduitBon> TableViewProduit;
    @FXML private TableColumn<ListProduitBon,String> TabColReference;
    @FXML private TableColumn<ListProduitBon,String>  TabColDesignation;
    @FXML private TableColumn<ListProduitBon,String>  TabColTVA;
    @FXML private TableColumn<ListProduitBon,String>  TabColTotalTTC;
    @FXML private TableColumn<ListProduitBon,String>  TabColQuantite;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
       // Each PropertyValueFactory finds the cell value on ListProduitBon by the given name, e.g.
       // "reference" maps to referenceProperty() or getReference(); with no match the cell stays
       // empty.
       TabColReference.setCellValueFactory(new PropertyValueFactory("reference"));
       TabColDesignation.setCellValueFactory(new PropertyValueFactory("designaton"));
       
       TabColTVA.setCellValueFactory(new PropertyValueFactory("tva"));
       // The inline style centres, bolds and sizes these cells, and the "Center" class lets a
       // stylesheet style them too.
       TabColTVA.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
       TabColTVA.getStyleClass().add("Center");
       
       TabColTotalTTC.setCellValueFactory(new PropertyValueFactory("prixttc"));
       TabColTotalTTC.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
       TabColTotalTTC.getStyleClass().add("Center");
       
       
       TabColQuantite.setCellValueFactory(new PropertyValueFactory("quantite"));
       TabColQuantite.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
       TabColQuantite.getStyleClass().add("Center");
    }
    
    public void setDataBonEnter(ObservableList<ListProduitBon> listProduits,String TitreBon,String Local,String TypeSource,String ValSource,String Code,String Date,String Heur,String Transporteur,String Pagination){
        // Setting null first makes the table drop its old rows even when the same list instance is
        // passed again.
        TableViewProduit.setItems(null);
        TableViewProduit.setItems(listProduits);
        TextTitreBon.setText(TitreBon);
        TextLocale.setText(Local);
        TextCode.setText(Code);
        TextTypeSource.setText(TypeSource);
        TextValSource.setText(ValSource);
        // The date passes through Adaptateur.NormalDateFormat, then the time string is added after
        // a space.
        TextDate.setText(Adaptateur.NormalDateFormat(Date)+" "+Heur);
        // Shows whoever User.nom and User.prenom hold when this runs.
        TextUser.setText(User.nom+" "+User.prenom);
        TextTransporteur.setText(Transporteur);
        TextPagination.setText(Pagination);
    }
    
}
