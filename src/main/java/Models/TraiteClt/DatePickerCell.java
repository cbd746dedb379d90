/*
 * A table cell that shows a DatePicker for each non-empty traite date and writes the day the user
 * picks back into the matching TraiteList row, as a Date at local midnight.
 */
package Models.TraiteClt;

import java.time.ZoneId;
import java.util.Date;
import javafx.collections.ObservableList;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;

/** La cellule de la date d'une traite de l'échéancier : un DatePicker qui écrit la date choisie dans la ligne. */
public class DatePickerCell extends TableCell<TraiteList, Date> {

    private final DatePicker datePicker = new DatePicker();

    public DatePickerCell(ObservableList<TraiteList> rows) {
        datePicker.valueProperty().addListener((observable, ancienne, nouvelle) -> {
            // The row index is checked because a reused cell can be detached (index -1) or point
            // past the list. A cleared picker (null) leaves the row's date unchanged.
            if (nouvelle != null && getIndex() >= 0 && getIndex() < rows.size()) {
                rows.get(getIndex()).setDate(Date.from(nouvelle.atStartOfDay(ZoneId.systemDefault()).toInstant()));
            }
        });
    }

    @Override
    protected void updateItem(Date item, boolean empty) {
        super.updateItem(item, empty);
        if (empty || item == null) {
            setGraphic(null);
        } else {
            // When this changes the picker's value, the listener fires too, so the row's date is
            // reset to midnight of that day in the system zone.
            datePicker.setValue(item.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
            setGraphic(datePicker);
        }
    }
}
