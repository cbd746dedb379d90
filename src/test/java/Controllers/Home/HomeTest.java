/*
 * Checks the dashboard shown at start-up against rows inserted once before all tests, and that the
 * info pages open inside the main window. The seed builds dates with YEAR(NOW()) so three invoices
 * always fall in the current year, plus one from 2001 that the yearly figures must leave out.
 */
package Controllers.Home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controllers.Traitement.MyWindow;
import Controllers.Traitement.ProgramTest;
import java.time.Year;
import java.util.concurrent.TimeUnit;
import javafx.scene.Node;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ChoiceBox;
import javafx.scene.text.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

class HomeTest extends ProgramTest {

    @BeforeAll
    static void rows() throws Exception {
        sql("INSERT INTO client (nom, prenom) VALUES ('Ben Salah', 'Ali'), ('Gharbi', 'Mona')");
        // Current-year invoices: 100.5 and 50 in March, 20 in July; the 2001 invoice of 999 falls
        // in March of another year.
        sql("INSERT INTO factureclt (date_facture, type_reglement, net_a_payer) VALUES"
                + " (CONCAT(YEAR(NOW()), '-03-05 10:00:00'), 0, 100.5), (CONCAT(YEAR(NOW()), '-03-20 11:00:00'), 1, 50),"
                + " (CONCAT(YEAR(NOW()), '-07-01 09:00:00'), 0, 20), ('2001-03-01 09:00:00', 0, 999)");
        sql("INSERT INTO chequeclt (numero_cheque, montant, date_cheque, type_client, code_client, local, id_profile)"
                + " VALUES ('4455', 50, CURDATE(), 0, 1, 'Magasin central', 1)");
    }

    private String text(String id) {
        return lookup(id).queryAs(Text.class).getText();
    }

    @Test
    void startShowsTheDashboardComputedFromTheDatabase() throws Exception {
        // The dashboard loads in the background; the test waits up to 15 seconds for the progress
        // bar to hide.
        WaitForAsyncUtils.waitFor(15, TimeUnit.SECONDS, () -> !lookup("#ProgressBarLoading").query().isVisible());
        assertTrue(MyWindow.myStage.isShowing());
        assertEquals("L'année " + Year.now(), text("#TextYearDashboard"));
        assertEquals("2", text("#TextNbrClient"));
        // 4 counts every invoice, the 2001 one included, while the chart below only sums the
        // current year.
        assertEquals("4", text("#TextNbrVente"));
        assertEquals("1", text("#TextNbrCheque"));
        XYChart.Series<String, Number> mois = (XYChart.Series<String, Number>) lookup("#BarChartVente").queryAs(BarChart.class).getData().get(0);
        assertEquals(12, mois.getData().size());
        // Index 2 is March, 100.5 + 50 = 150.5; index 6 is July, 20; January has no sale, 0.
        assertEquals(150.5, mois.getData().get(2).getYValue().doubleValue(), 0.001);
        assertEquals(20, mois.getData().get(6).getYValue().doubleValue(), 0.001);
        assertEquals(0, mois.getData().get(0).getYValue().doubleValue(), 0.001);
        PieChart.Data comptant = lookup("#PieChartVente").queryAs(PieChart.class).getData().get(0);
        assertEquals("Comptant", comptant.getName());
        // The slice is a count, not an amount: two current-year invoices have type_reglement 0,
        // and the 2001 one is not counted.
        assertEquals(2, comptant.getPieValue(), 0.001);
    }

    @Test
    void infoPagesOpenFromTheMenu() {
        clickOn("Contact");
        ChoiceBox<?> sujets = lookup("#ChoiceBoxMsgSujet").queryAs(ChoiceBox.class);
        assertEquals(2, sujets.getItems().size());
        for (String page : new String[]{"Aide", "Logiciel", "Mentions légales"}) {
            clickOn(page);
            Node titre = lookup(page).match(n -> n instanceof Text).query();
            // Each page's title must be in the main stage's scene, so no page opens a window of
            // its own.
            assertTrue(titre.getScene() == MyWindow.myStage.getScene());
        }
        clickOn("Tableau de bord");
        assertTrue(lookup("#TextYearDashboard").tryQuery().isPresent());
    }
}
