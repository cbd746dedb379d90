package Controllers.CommandeClt;

import Models.DevisClt.DevisCltListe;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

class CommandeCltPasserControllerClosure6 implements Callback<TableColumn<DevisCltListe, Boolean>, TableCell<DevisCltListe, Boolean>>{

    final CommandeCltPasserController controller;

    CommandeCltPasserControllerClosure6(final CommandeCltPasserController controller) {
        this.controller = controller;
    }

    @Override
    public TableCell<DevisCltListe, Boolean> call(TableColumn<DevisCltListe, Boolean> param) {
        
       TableCell<DevisCltListe, Boolean> cell = new DevisActionCell(this);
       return cell;
        
    }
    
}
