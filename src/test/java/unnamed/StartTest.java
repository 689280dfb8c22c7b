/*
 * Checks startup: a white screen with one image at the top and one at the bottom, then the splash
 * after at least 2 seconds, then the main menu with three items.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startupScreenThenSplashThenMainMenu() throws Exception {
        Phone.boot();
        long shown = System.currentTimeMillis();
        assertEquals(0xffffff, Phone.pixel(88, 104));
        // Each image is one flat colour, so one pixel identifies it.
        assertEquals(Phone.colour("amedia.png"), Phone.pixel(88, 0));
        assertEquals(Phone.colour("mlogo.png"), Phone.pixel(88, 207));
        int splash = Phone.colour("zastavka.png");
        Phone.waitUntil(10000, () -> Phone.pixel(88, 104) == splash);
        // The splash must not replace the startup screen before 2000 ms.
        assertTrue(System.currentTimeMillis() - shown >= 2000);
        Phone.waitUntil(10000, () -> Phone.menuItems() > 0);
        // With an empty store there is no Continue item, so the menu has three items.
        assertEquals(3, Phone.menuItems());
    }
}
