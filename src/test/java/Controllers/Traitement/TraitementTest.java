/*
 * Checks, without a database, the amount and date conversions in Adaptateur and the field checks
 * in contro. Each contro check marks the field, writes its message into the given Text and returns
 * false, or clears the message and returns true.
 */
package Controllers.Traitement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import org.junit.jupiter.api.Test;
import org.testfx.framework.junit5.ApplicationTest;

/** The conversions and input checks that every screen rests on. */
class TraitementTest extends ApplicationTest {

    /**
     * The body is empty because only the JavaFX toolkit is needed, to create TextField and Text
     * nodes; no window is shown.
     */
    @Override
    public void start(Stage stage) {
    }

    @Test
    void amountsParseRoundAndSplit() {
        // The currency sign is static, shared state, and it is set before formatting so that
        // amounts end in 'DT'.
        ParametreSystem.CurrencySign = "DT";
        // A comma is read as the decimal separator, and an empty string gives 0.
        assertEquals(12.5f, Adaptateur.StringToFloat("12,5"));
        assertEquals(0f, Adaptateur.StringToFloat(""));
        assertEquals("1234.568", Adaptateur.ArrondFloatToString(1234.5678f));
        assertEquals("1 234.500 DT", Adaptateur.FloatToStringEspaceCurrency(1234.5f));
        assertEquals("15", Adaptateur.floatDeleZero(15.0f));
        float total = 100.5f;
        // 100.5 / 3 = 33.5, and Diviseur gives 33 while Modulo(100.5) gives 0.5, the integer and
        // fractional parts used when splitting amounts.
        int part = Adaptateur.Diviseur(total / 3);
        assertEquals(33, part);
        assertEquals(0.5f, Adaptateur.Modulo(total), 0.0001f);
        assertEquals("mille deux cent quatre-vingt-un DT et cinq cents millimes",
                Adaptateur.ChiffreToLettre(new BigDecimal("1281.500")));
        assertEquals("soixante et onze DT", Adaptateur.ChiffreToLettre(new BigDecimal("71")));
    }

    @Test
    void datesConvertBetweenDatabaseAndDisplay() {
        // NormalDateFormat takes a database timestamp and also passes through a date already in
        // dd/MM/yyyy.
        assertEquals("05/03/2026", Adaptateur.NormalDateFormat("2026-03-05 14:30:00"));
        assertEquals("05/03/2026", Adaptateur.NormalDateFormat("05/03/2026"));
        assertEquals("05/03/2026 14:30", Adaptateur.NormalDateTimeFormat("2026-03-05 14:30:00"));
        assertEquals(Adaptateur.StringToLocalDate("2026-03-05").toString(), "2026-03-05");
    }

    @Test
    void checksMarkTheFieldAndWriteTheMessage() {
        contro ctl = new contro();
        TextField champ = new TextField("12a");
        Text erreur = new Text();
        assertFalse(ctl.ContrNumeriqueNotnull(champ, erreur));
        assertEquals("Valeur numérique attendue", erreur.getText());
        champ.setText("");
        assertFalse(ctl.ContrReelNotNull(champ, erreur));
        assertEquals("Champ obligatoire", erreur.getText());
        champ.setText("12,5");
        assertTrue(ctl.ContrReelNotNull(champ, erreur));
        assertEquals("", erreur.getText());
        assertTrue(ctl.ContrNumerique(new TextField(""), erreur));
        // ContrHour accepts a one-digit minute such as '9:5' and rejects hour 25.
        champ.setText("9:5");
        assertTrue(ctl.ContrHour(champ, erreur));
        champ.setText("25:00");
        assertFalse(ctl.ContrHour(champ, erreur));
        assertFalse(ctl.isNumeric(""));
        assertTrue(ctl.isNumericNotnull(""));
    }
}
