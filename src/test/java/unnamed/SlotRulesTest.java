/*
 * Plays level 4 and checks that picking an already matched slot again is ignored: it neither
 * counts as a match nor as a miss.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SlotRulesTest {
    @Test
    public void pickingAMatchedSlotAgainIsIgnored() throws Exception {
        Phone.start();
        Phone.continueAt(4);
        int[] order = (int[]) Phone.game("order");
        Phone.press(Canvas.KEY_NUM1 + order[0]);
        Phone.press(Canvas.KEY_NUM1 + order[1]);
        Phone.press(Canvas.KEY_NUM1 + order[0]);
        assertEquals(2, Phone.gameInt("matchedSlots"));
        assertEquals(0, Phone.gameInt("misses"));
    }
}
