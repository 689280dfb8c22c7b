/*
 * Plays level 8, whose choice arrow moves left and right between x 140, 25 and 83 at y 70. Firing
 * starts walk and pulse effects, and level 9's story follows. Firing on that story goes back to
 * the three-item menu and resets the saved level to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MapLevelTest {
    @Test
    public void choiceWalksPulsesSparksThenEndStoryReturnsToMenu() throws Exception {
        Phone.start();
        Phone.continueAt(8);
        int arrow = Phone.colour("arrow1.png");
        Phone.press(Phone.key(Canvas.LEFT));
        assertEquals(arrow, Phone.pixel(140, 70));
        Phone.press(Phone.key(Canvas.RIGHT));
        assertEquals(arrow, Phone.pixel(25, 70));
        Phone.press(Phone.key(Canvas.RIGHT));
        assertEquals(arrow, Phone.pixel(83, 70));

        Phone.fire();
        // Waits until effects are running, so the cursor and player have been set for the walk.
        Phone.waitUntil(10000, () -> !EffectManager.getInstance().isEffectsIdle());
        assertEquals(Resources.rowOffsets[1], ((TimedEffect) Phone.game("cursor")).x);
        assertEquals(76, ((TimedEffect) Phone.game("player")).imageId);
        Phone.awaitStory(9);
        Phone.fire();
        Phone.waitUntil(5000, () -> Phone.menuItems() == 3);
        // Finishing the last story saves level 0 again, so Continue disappears.
        assertEquals(0, Phone.saved()[0]);
    }
}
