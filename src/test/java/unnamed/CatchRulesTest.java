/*
 * Checks two catch-level rules on level 0 of a game that the class boots once, so both tests share
 * one running game and its falling items. Each test reads or sets GameScreen's static fields
 * through Phone while the game thread keeps moving items.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CatchRulesTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
        Phone.newGame();
        Phone.play(0);
    }

    @Test
    public void aLosingCatchNeverTakesPowerBelowZero() throws Exception {
        // a winning item met on the way can raise the power first; then the next one tries
        for (int tries = 0; tries < 3 && (tries == 0 || Phone.gameInt("power") != 0); tries++) {
            // Power is reset before every try, so any nonzero value after a catch comes from a
            // winning item caught on the way.
            Phone.setGame("power", 0);
            Phone.catchItem(id -> Resources.getInstance().getItemPoints(id) < 0);
        }
        // Power starts at 0 here, so a negative item's points can only be cut off at zero.
        assertEquals(0, Phone.gameInt("power"));
    }

    @Test
    public void aMissedItemLeavesAndTheOthersStay() throws Exception {
        TimedEffect missed = null;
        List<TimedEffect> before = null;
        // The loop ends only once an item seen at y 150 or lower has left the list; each pass
        // refreshes before, so it is the last snapshot taken while the missed item was still held.
        while (missed == null || holds(missed)) {
            before = items();
            for (TimedEffect item : before) {
                // When several items are that low, the last one in the list is the one watched.
                if (item.y >= 150) {
                    missed = item;
                }
            }
            Thread.sleep(5);
        }
        List<TimedEffect> after = items();
        // Removing the missed item must not leave the same item in two slots.
        assertEquals(after.size(), after.stream().distinct().count());
        for (TimedEffect item : before) {
            // items still high up can be neither caught nor missed this soon
            assertTrue(item.y >= 110 || after.contains(item));
        }
        assertFalse(after.contains(missed));
        // The missed item leaves the list only after falling to y 168 or below.
        assertTrue(missed.y >= 168);
    }

    private static List<TimedEffect> items() throws Exception {
        // The array is cloned so the game thread cannot change the snapshot, and only the first
        // activeCount slots are live.
        TimedEffect[] items = ((TimedEffect[]) Phone.game("activeItems")).clone();
        return Arrays.asList(items).subList(0, Phone.gameInt("activeCount"));
    }

    private static boolean holds(TimedEffect item) throws Exception {
        return items().contains(item);
    }
}
