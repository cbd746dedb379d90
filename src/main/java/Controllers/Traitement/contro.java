/*
 * Checks form input and reports each result on the field itself. Every ContrX method computes a
 * validity flag, usually by negating an isX helper, and passes it to marquer. marquer sets the red
 * border and the message, or clears them, and returns the flag so callers can combine checks.
 */
package Controllers.Traitement;

import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;

/**
 * Controle des saisies : les methodes ContrX retournent true si la saisie est valide, sinon elles
 * marquent le champ en rouge et ecrivent le message d'erreur ; les methodes isX retournent true si
 * la valeur est vide ou invalide.
 */
public class contro {

    /**
     * A valid field also gets its border and message cleared, so running a check again removes an
     * earlier error.
     */
    private boolean marquer(Control champ, Text erreur, boolean valide, String message) {
        champ.setStyle(valide ? "-fx-border-color:transparent;" : "-fx-border-color:#f20606;");
        erreur.setText(valide ? "" : message);
        return valide;
    }

    public boolean ContrNull(TextField champ, Text erreur) {
        return marquer(champ, erreur, !isStringNull(champ.getText()), "Champ obligatoire");
    }

    public boolean ContrNull(TextArea champ, Text erreur) {
        return marquer(champ, erreur, !isStringNull(champ.getText()), "Champ obligatoire");
    }

    public boolean ContrNumerique(TextField champ, Text erreur) {
        // Empty text passes. Otherwise only digits are accepted, so "-3" and "2.5" are refused.
        return marquer(champ, erreur, !isNumeric(champ.getText()), "Valeur numérique attendue");
    }

    public boolean ContrNumeriqueNotnull(TextField champ, Text erreur) {
        // An empty field fails here with the mandatory-field message, and the numeric check is
        // skipped.
        if (!ContrNull(champ, erreur)) {
            return false;
        }
        return marquer(champ, erreur, !isNumericNotnull(champ.getText()), "Valeur numérique attendue");
    }

    public boolean ContrReelNotNull(TextField champ, Text erreur) {
        if (!ContrNull(champ, erreur)) {
            return false;
        }
        return marquer(champ, erreur, !isFloatNotnull(champ.getText()), "Nombre réel attendu");
    }

    public boolean ContrNullDatePicker(DatePicker champ, Text erreur) {
        return marquer(champ, erreur, champ.getValue() != null, "Date obligatoire");
    }

    public boolean ContrNullValue(ChoiceBox champ, Text erreur) {
        return marquer(champ, erreur, champ.getValue() != null, "Choix obligatoire");
    }

    public boolean ContrNullValue(ComboBox champ, Text erreur) {
        return marquer(champ, erreur, champ.getValue() != null, "Choix obligatoire");
    }

    public boolean ContrHour(TextField champ, Text erreur) {
        String heure = champ.getText() == null ? "" : champ.getText().trim();
        // Accepts "9:5" and "23:59" but refuses "24:00" and "9h05".
        return marquer(champ, erreur, heure.matches("([01]?\\d|2[0-3]):[0-5]?\\d"), "Heure invalide (hh:mm)");
    }

    public boolean isNumeric(String valeur) {
        // True only for non-empty text that is not all digits, so empty text counts as valid here.
        return valeur != null && !valeur.trim().isEmpty() && !valeur.trim().matches("\\d+");
    }

    public boolean isNumericNotnull(String valeur) {
        return isStringNull(valeur) || isNumeric(valeur);
    }

    public boolean isFloatNotnull(String valeur) {
        // Accepts "12", "12.5", "12,5", "12." and ".5". A sign, an exponent or a space makes the
        // value invalid.
        return isStringNull(valeur) || !valeur.trim().replace(',', '.').matches("\\d+(\\.\\d*)?|\\.\\d+");
    }

    public boolean isStringNull(String valeur) {
        return valeur == null || valeur.trim().isEmpty();
    }
}
