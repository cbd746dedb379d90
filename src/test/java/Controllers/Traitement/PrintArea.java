package Controllers.Traitement;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.ExecutionException;
import javafx.geometry.Bounds;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import org.testfx.util.WaitForAsyncUtils;

/** The check that a filled print page fits the printable area of A4 at JavaFX's default margins. */
public final class PrintArea {

    /**
     * Only the static check is used; there are no instances.
     */
    private PrintArea() {
    }

    /**
     * Lays the page out as PrinterJob.printPage does with a page that has no scene (in a Group of a new Scene),
     * then checks that all of it, children included, lies within the printable area of A4 at the default margins
     * in the orientation its print code asks for.
     */
    public static void assertFits(Node page, PageOrientation orientation) throws Exception {
        try {
            // asyncFx runs the layout on the FX thread, and get() waits for it. A failed
            // assertTrue then arrives as the cause of an ExecutionException.
            WaitForAsyncUtils.asyncFx(() -> {
                Group sheet = new Group(page);
                // The Group needs a scene for applyCss and layout to take effect.
                new Scene(sheet);
                sheet.applyCss();
                sheet.layout();
                // The bounds are relative to the Group's origin and include the page's own
                // transforms.
                Bounds b = page.getBoundsInParent();
                double[] area = area(orientation);
                assertTrue(b.getMinX() >= 0 && b.getMaxX() <= area[0] && b.getMinY() >= 0 && b.getMaxY() <= area[1],
                        "page " + b.getWidth() + " x " + b.getHeight() + " for a printable area of " + area[0] + " x " + area[1]);
            }).get();
        } catch (ExecutionException e) {
            // An AssertionError is rethrown as itself, so JUnit reports a failed check rather than
            // an error.
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw e;
        }
    }

    /** Width and height of the printable area of A4 at the default margins in this orientation. */
    private static double[] area(PageOrientation orientation) {
        Printer printer = Printer.getDefaultPrinter();
        if (printer != null) {
            PageLayout page = printer.createPageLayout(Paper.A4, orientation, Printer.MarginType.DEFAULT);
            return new double[]{page.getPrintableWidth(), page.getPrintableHeight()};
        }
        // No printer here: Printer.createPageLayout(paper, orientation, MarginType.DEFAULT) takes 0.75 inch
        // (54 points) on each side, or the printer's own margins when larger, so derive it from Paper.A4 that way.
        double width = Paper.A4.getWidth() - 2 * 54, height = Paper.A4.getHeight() - 2 * 54;
        // In landscape, width and height swap. A4 is about 595 x 842 points, which gives about 487
        // x 734 in portrait and 734 x 487 in landscape.
        return orientation == PageOrientation.LANDSCAPE ? new double[]{height, width} : new double[]{width, height};
    }
}
