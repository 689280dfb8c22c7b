/*
 * Checks pausing in level 0: * opens the four-item pause menu, fire resumes the game, and hiding
 * the canvas pauses it again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
    @Test
    public void starPausesContinueResumesAndHidingPauses() throws Exception {
        Phone.start();
        Phone.newGame();
        Phone.play(0);
        // The pause menu has four items.
        Phone.press(Canvas.KEY_STAR);
        assertEquals(4, Phone.menuItems());
        Phone.fire();
        // No scene means the game itself is running again.
        assertNull(Phone.canvas.getCurrentScene());
        Phone.waitUntil(5000, () -> Phone.gameInt("activeCount") > 0);
        TimedEffect item = ((TimedEffect[]) Phone.game("activeItems"))[0];
        int y = item.y;
        // The item keeps falling after resuming, and the level is still 0.
        Phone.waitUntil(2000, () -> item.y > y);
        assertEquals(0, Phone.gameInt("level"));

        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Showing another screen hides the canvas, and the game sets a scene in response.
        display.setCurrent(new Form(""));
        Phone.waitUntil(5000, () -> Phone.canvas.getCurrentScene() != null);
        display.setCurrent(Phone.canvas);
        // Showing the canvas again brings up the pause menu.
        Phone.waitUntil(5000, () -> Phone.menuItems() == 4);
    }
}
