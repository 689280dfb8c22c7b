/*
 * Pressing # on the main menu ends the MIDlet, so afterwards the current MIDlet is no NRKMidlet
 * and the GameCanvas is no longer shown.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import game.NRKMidlet;

public class ExitTest {
    @Test
    public void poundEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.press(Canvas.KEY_POUND);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof NRKMidlet);
        assertFalse(Phone.current() instanceof GameCanvas);
    }
}
