/*
 * Shows a cheque row's date as a DatePicker inside a table cell and writes the picked day back
 * into the matching ChequeList of the list passed to the constructor. updateItem loads the row's
 * date into the picker as a local day. The action handler turns the chosen LocalDate back into a
 * Date at local midnight.
 */
package Models.ChequeClt;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import javafx.collections.ObservableList;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;

/**
 * La cellule de la date d'un cheque de la liste : un DatePicker ; la date choisie est ecrite dans
 * la ligne de la liste.
 */
public class DatePickerCellCheque extends TableCell<ChequeList, Date> {

    private final DatePicker datePicker = new DatePicker();

    public DatePickerCellCheque(ObservableList<ChequeList> rows) {
        datePicker.setOnAction(event -> {
            LocalDate choisie = datePicker.getValue();
            // The row is written only for a non-null choice, a cell index inside rows, and a day
            // that differs from the stored one, compared as local dates.
            if (choisie != null && getIndex() >= 0 && getIndex() < rows.size() && !choisie.equals(jour(rows.get(getIndex()).getDate()))) {
                rows.get(getIndex()).setDate(Date.from(choisie.atStartOfDay(ZoneId.systemDefault()).toInstant()));
            }
        });
    }

    private static LocalDate jour(Date date) {
        return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    @Override
    protected void updateItem(Date item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);
        if (empty || item == null) {
            setGraphic(null);
        } else {
            datePicker.setValue(jour(item));
            setGraphic(datePicker);
        }
    }
}
