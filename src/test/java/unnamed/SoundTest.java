/*
 * Toggles the sound item, the second menu row, and checks that its label and the saved setting
 * change together. Label widths are measured as white pixels on the row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SoundTest {
    @Test
    public void togglingFlipsTheLabelAndSavesTheSetting() throws Exception {
        Phone.start();
        Phone.press(Phone.key(Canvas.DOWN));
        // Text 2 is the label while sound is on.
        assertEquals(width(Resources.getText(2)), labelWidth(1));
        Phone.fire();
        // Fire turns sound off, saves 0, and the label changes to text 4.
        assertEquals(0, Phone.saved()[1]);
        assertEquals(width(Resources.getText(4)), labelWidth(1));
        Phone.fire();
        assertEquals(1, Phone.saved()[1]);
        assertEquals(width(Resources.getText(2)), labelWidth(1));
    }

    private static int width(String label) {
        // The painted label is one column wider than measureWidth gives.
        return TextRenderer.measureWidth(label, 101) + 1;
    }

    /** The font is one flat white, so a label paints its box white as wide as its text. */
    private static int labelWidth(int row) {
        Image screen = Phone.screen();
        int width = 0;
        // Only x 24 to 152 is scanned, so pixels outside the item box are not counted.
        for (int x = 24; x < 153; x++) {
            if (Phone.colour(screen, x, 100 + 20 * row) == 0xffffff) {
                width++;
            }
        }
        return width;
    }
}
