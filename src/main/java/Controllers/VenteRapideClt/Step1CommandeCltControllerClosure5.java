package Controllers.VenteRapideClt;

import Models.DevisClt.DevisCltListe;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

class Step1CommandeCltControllerClosure5 implements
        Callback<TableColumn<DevisCltListe, Boolean>, TableCell<DevisCltListe, Boolean>>
{
    final Step1CommandeCltController controller;

    Step1CommandeCltControllerClosure5(Step1CommandeCltController controller) {
        this.controller = controller;
    }

    @Override
    public TableCell<DevisCltListe, Boolean> call(TableColumn<DevisCltListe, Boolean> p) {
        TableCell<DevisCltListe, Boolean> cell = new DevisActionCell(this);
        return cell;
    }
}
