/*
 * Opens Help from the main menu, steps through its two pages with fire, and returns to the
 * three-item menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpShowsPageOneThenPageTwoThenReturnsToTheMenu() throws Exception {
        Phone.start();
        // UP from the first item wraps to the last one, Help.
        Phone.press(Phone.key(Canvas.UP));
        Phone.fire();
        // page 1's eight lines start at y 72, page 2's eleven at y 64
        assertEquals(0xffffff, Phone.pixel(88, 74));
        // Page 1's text starts at y 72, so y 66 is not white until page 2.
        assertNotEquals(0xffffff, Phone.pixel(88, 66));
        Phone.fire();
        assertEquals(0xffffff, Phone.pixel(88, 66));
        Phone.fire();
        assertEquals(3, Phone.menuItems());
    }
}
