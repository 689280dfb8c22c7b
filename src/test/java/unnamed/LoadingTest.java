/*
 * Starts a stage from the main menu and polls the screen while the canvas reports loading,
 * expecting the progress bar to appear.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LoadingTest {
    @Test
    public void progressBarIsDrawnWhileAStageLoads() throws Exception {
        Phone.start();
        // Calls keyPressed directly instead of Phone.fire, whose 260 ms of sleeps could let a
        // short load finish before polling starts.
        Phone.canvas.keyPressed(Phone.key(Canvas.FIRE));
        boolean drawn = false;
        long end = System.currentTimeMillis() + 10000;
        while (!drawn && System.currentTimeMillis() < end) {
            if (Phone.canvas.loading) {
                int inside = Phone.pixel(120, 191);
                // Grey is the empty part of the bar and red is the filled part; either colour
                // proves the bar is drawn.
                drawn = inside == 0x9b9b9b || inside == 0xc60000;
            }
            Thread.sleep(1);
        }
        assertTrue(drawn);
    }
}
