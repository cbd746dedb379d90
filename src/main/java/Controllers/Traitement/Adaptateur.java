/*
 * Converts amounts and dates between the text of input fields, the database and the screen.
 * Amounts are parsed leniently from text, rounded half up to three decimals through BigDecimal,
 * and shown with space-grouped thousands, sometimes followed by ParametreSystem.CurrencySign.
 * ChiffreToLettre spells an amount out in French words. Dates move between the ISO yyyy-MM-dd form
 * and the displayed dd/MM/yyyy form by fixed character positions.
 */
package Controllers.Traitement;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions des montants et des dates entre la base, les champs de saisie et l'affichage.
 * Les montants ont trois decimales et le point comme separateur decimal.
 */
public class Adaptateur {

    /**
     * With this pattern, 1234567.5 is shown as "1 234 567.500". The anonymous subclass sets both
     * separators once.
     */
    private static final DecimalFormat ESPACE = new DecimalFormat("#,##0.000", new DecimalFormatSymbols(Locale.FRANCE) {{
        setGroupingSeparator(' ');
        setDecimalSeparator('.');
    }});
    private static final String[] UNITES = {"zéro", "un", "deux", "trois", "quatre", "cinq", "six", "sept", "huit", "neuf",
        "dix", "onze", "douze", "treize", "quatorze", "quinze", "seize", "dix-sept", "dix-huit", "dix-neuf"};
    /**
     * Indexed by the tens digit. Seventy and ninety reuse soixante and quatre-vingt and take their
     * units from the teens in UNITES.
     */
    private static final String[] DIZAINES = {"", "", "vingt", "trente", "quarante", "cinquante", "soixante", "soixante", "quatre-vingt", "quatre-vingt"};

    public static float StringToFloat(String s) {
        // Null or blank counts as 0, and "1 234,5" becomes 1234.5. Any other unparsable text makes
        // Float.parseFloat throw NumberFormatException.
        if (s == null || s.trim().isEmpty()) {
            return 0;
        }
        return Float.parseFloat(s.trim().replace(',', '.').replace(" ", ""));
    }

    public static String ArrondFloatToString(float f) {
        return String.format(Locale.US, "%.3f", f);
    }

    public static String ArrondFloatToStringOrigin(float f) {
        return String.valueOf(ArrondFloatToFloat(f));
    }

    public static float ArrondFloatToFloat(float f) {
        // Going through Float.toString rounds the printed value rather than the float's binary
        // expansion, so 2.3456f gives 2.346.
        return new BigDecimal(Float.toString(f)).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static float ArrondStringToFloat(String s) {
        return ArrondFloatToFloat(StringToFloat(s));
    }

    public static Integer Diviseur(float f) {
        return (int) f;
    }

    public static float Modulo(float f) {
        // Keeps the sign, up to float error: 2.75 gives 0.75 and -2.75 gives -0.75.
        return f - (int) f;
    }

    public static String floatDeleZero(float f) {
        return StringDeleZero(Float.toString(f));
    }

    public static String StringDeleZero(String s) {
        if (s == null || s.trim().isEmpty()) {
            return s;
        }
        // toPlainString turns "100.0" into "100" rather than "1E+2", and "12.500" becomes "12.5".
        return new BigDecimal(s.trim()).stripTrailingZeros().toPlainString();
    }

    public static String FloatToStringEspace(float f) {
        return ESPACE.format(f);
    }

    public static String FloatToStringEspaceCurrency(float f) {
        return FloatToStringEspace(f) + " " + ParametreSystem.CurrencySign;
    }

    public static String StringToStringEspace(String s) {
        return FloatToStringEspace(StringToFloat(s));
    }

    public static String StringToStringEspaceCurrency(String s) {
        return StringToStringEspace(s) + " " + ParametreSystem.CurrencySign;
    }

    /** Ecrit un montant en lettres : la partie entiere, puis les millimes. */
    public static String ChiffreToLettre(BigDecimal amount) {
        BigDecimal arrondi = amount.setScale(3, BigDecimal.ROUND_HALF_UP);
        long entier = arrondi.longValue();
        // For 1250.125, entier is 1250 and millimes is 125. The result is "mille deux cent
        // cinquante", then the currency sign, then "et cent vingt-cinq millimes".
        int millimes = arrondi.subtract(BigDecimal.valueOf(entier)).movePointRight(3).intValue();
        String lettre = enLettres(entier) + " " + ParametreSystem.CurrencySign;
        return millimes == 0 ? lettre : lettre + " et " + enLettres(millimes) + " millimes";
    }

    private static String enLettres(long n) {
        if (n < 20) {
            return UNITES[(int) n];
        }
        if (n < 100) {
            int d = (int) n / 10, u = (int) n % 10;
            if (d == 7 || d == 9) {
                // 71 gives "soixante et onze", and 91 gives "quatre-vingt-onze".
                return DIZAINES[d] + (d == 7 && u == 1 ? " et " : "-") + UNITES[10 + u];
            }
            // 80 takes an s and gives "quatre-vingts". 81 gives "quatre-vingt-un", and 21 gives
            // "vingt et un".
            return DIZAINES[d] + (u == 0 ? (d == 8 ? "s" : "") : (u == 1 && d != 8 ? " et un" : "-" + UNITES[u]));
        }
        if (n < 1000) {
            long c = n / 100, r = n % 100;
            String cent = (c == 1 ? "" : UNITES[(int) c] + " ") + "cent";
            // 100 gives "cent", 200 gives "deux cents", and 250 gives "deux cent cinquante".
            return r == 0 ? cent + (c > 1 ? "s" : "") : cent + " " + enLettres(r);
        }
        long[] echelles = {1000000000L, 1000000L, 1000L};
        String[] noms = {"milliard", "million", "mille"};
        for (int i = 0; i < echelles.length; i++) {
            if (n >= echelles[i]) {
                long q = n / echelles[i], r = n % echelles[i];
                // mille never takes an s, and one thousand has no "un" in front, so 2000 gives
                // "deux mille". Millions and milliards take an s when there is more than one.
                String tete = i == 2 ? (q == 1 ? "mille" : enLettres(q) + " mille")
                        : enLettres(q) + " " + noms[i] + (q > 1 ? "s" : "");
                return r == 0 ? tete : tete + " " + enLettres(r);
            }
        }
        return "";
    }

    /** yyyy-MM-dd (suivi eventuellement de l'heure) vers dd/MM/yyyy ; une date deja affichable est rendue telle quelle. */
    public static String NormalDateFormat(String d) {
        if (d == null || !d.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return d;
        }
        // Only the first ten characters are rearranged, so a trailing time is dropped.
        return d.substring(8, 10) + "/" + d.substring(5, 7) + "/" + d.substring(0, 4);
    }

    public static String NormalDateFormat(LocalDate d) {
        return d == null ? null : NormalDateFormat(d.toString());
    }

    /** yyyy-MM-dd HH:mm:ss vers dd/MM/yyyy HH:mm */
    public static String NormalDateTimeFormat(String dt) {
        // A string shorter than 16 characters has no full HH:mm, so only the date part is
        // converted.
        if (dt == null || dt.length() < 16) {
            return NormalDateFormat(dt);
        }
        return NormalDateFormat(dt) + " " + dt.substring(11, 16);
    }

    public static LocalDate StringToLocalDate(String s) {
        if (s == null || s.trim().length() < 10) {
            return null;
        }
        // Only the first ten characters are parsed as an ISO date. A malformed value throws
        // DateTimeParseException.
        return LocalDate.parse(s.trim().substring(0, 10));
    }

    public static String DatabaseDateLocalDate(LocalDate d) {
        return d == null ? null : d.toString();
    }

    public static String addSlashes(String s) {
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again. BonReceptionDB.sansSlashes undoes this.
        return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }

    public static String getDefaultCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
