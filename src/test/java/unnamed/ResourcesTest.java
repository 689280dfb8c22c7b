/*
 * Checks Resources' stage loading, item points and text lookup, with the game started once for the
 * class so both loading and the text table are ready.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourcesTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
    }

    @Test
    public void aStageLoadsOnlyItsLayoutPairsAndCountsEveryEntry() throws Exception {
        Phone.newGame();
        // level 0's layout: 9 entries from 14 and 3 from 45
        for (int i = 0; i < Resources.stageImages.length; i++) {
            // Entry i is loaded exactly when it is in 14..22 or 45..47; every other entry stays
            // null.
            assertEquals("entry " + i, i >= 14 && i < 23 || i >= 45 && i < 48, Resources.stageImages[i] != null);
        }
        // After the stage loads, the progress count equals the total, so every entry was counted,
        // including those skipped.
        assertEquals(Resources.getLoadTotal(), Resources.getLoadProgress());
    }

    @Test
    public void getItemPointsReadsItsTableFrom45To77AndGivesTenAt78AndMinusTenOutside() {
        Resources resources = Resources.getInstance();
        // Ids 44 and 79 are outside the table and give -10, ids 45 to 77 come from the table, for
        // example 5 at 45 and -30 at 64, and 78 is its own case giving 10.
        assertEquals(-10, resources.getItemPoints(44));
        assertEquals(5, resources.getItemPoints(45));
        assertEquals(-30, resources.getItemPoints(64));
        assertEquals(0, resources.getItemPoints(77));
        assertEquals(10, resources.getItemPoints(78));
        assertEquals(-10, resources.getItemPoints(79));
    }

    @Test
    public void getTextRangeCopiesConsecutiveTexts() {
        // Three texts from 58 on must equal texts 58, 59 and 60 in that order.
        assertArrayEquals(new String[] {Resources.getText(58), Resources.getText(59), Resources.getText(60)}, Resources.getTextRange(58, 3));
    }
}
