/*
 * Plays level 1, where keys 1 and up pick 0-based slots in the order the game holds, filling a red
 * bar at y 161.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SlotLevelTest {
    @Test
    public void pickingTheShownOrderPassesAndAWrongPickStartsOver() throws Exception {
        Phone.start();
        Phone.continueAt(1);
        int[] order = (int[]) Phone.game("order");
        Phone.press(Canvas.KEY_NUM1 + order[0]);
        // One of six picks fills 100 / 6 = 16 percent of a 98 px bar, so 98 * 16 / 100 = 15 red
        // pixels.
        assertEquals(98 * (100 / 6) / 100, Phone.redWidth(161));
        // Skipping order[1] is a wrong pick: the bar empties and one miss is counted.
        Phone.press(Canvas.KEY_NUM1 + order[2]);
        assertEquals(0, Phone.redWidth(161));
        assertEquals(1, Phone.gameInt("misses"));
        // Picking the whole order from the start passes the level, opening level 2's story and
        // saving 2.
        for (int slot : order) {
            Phone.press(Canvas.KEY_NUM1 + slot);
        }
        Phone.awaitStory(2);
        assertEquals(2, Phone.saved()[0]);
    }
}
