package Controllers.CommandeClt;

import Models.Produit.Produit;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

class CommandeCltPasserControllerClosure14 implements Callback<TableColumn<Produit, String>, TableCell<Produit, String>>{

    final CommandeCltPasserController controller;

    CommandeCltPasserControllerClosure14(final CommandeCltPasserController controller) {
        this.controller = controller;
    }

    @Override
    public TableCell<Produit, String> call(TableColumn<Produit, String> column) {
        
       TableCell<Produit, String> cell = new ProduitActionCell(this);
       return cell;
        
    }
    
}
