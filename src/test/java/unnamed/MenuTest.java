/*
 * Checks that DOWN and UP move the main menu selection and wrap at both ends, finding the selected
 * row from the colour of the marker image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest {
    @Test
    public void downAndUpMoveTheSelectionAndWrapAtBothEnds() throws Exception {
        Phone.start();
        assertEquals(0, selected());
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(1, selected());
        Phone.press(Phone.key(Canvas.DOWN));
        // With three items, two more DOWN presses from row 1 wrap to row 0.
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(0, selected());
        // UP from row 0 wraps to the last row, 2.
        Phone.press(Phone.key(Canvas.UP));
        assertEquals(2, selected());
    }

    /** The row that the selection markers stand beside. */
    private static int selected() throws Exception {
        // The marker image is one flat colour, so any pixel matching it on a row marks that row.
        int marker = Phone.colour("1.png");
        Image screen = Phone.screen();
        // Rows are 20 px apart from y 100; the first row holding a marker pixel is returned, and
        // -1 means no marker was found.
        for (int row = 0; row < 4; row++) {
            for (int x = 0; x < 176; x++) {
                if (Phone.colour(screen, x, 100 + 20 * row) == marker) {
                    return row;
                }
            }
        }
        return -1;
    }
}
