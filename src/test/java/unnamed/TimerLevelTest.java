/*
 * Plays level 5 twice: once losing its power to the sweeper and replaying, once passing by running
 * out the timer. It then checks that level 6 starts with no queued items.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimerLevelTest {
    @Test
    public void sweeperDrainingPowerTwiceReplaysAndTimeOutPasses() throws Exception {
        Phone.start();
        Phone.continueAt(5);
        // Waits for the level to set its starting power of 90 before lowering it.
        Phone.waitUntil(1000, () -> Phone.gameInt("power") == 90);
        Phone.setGame("power", 30);
        Phone.waitUntil(60000, () -> Phone.gameInt("queuedCount") > 0);
        Phone.waitUntil(60000, () -> ((TimedEffect) Phone.game("cursor")).imageId == 69);
        // The round ends with gameWon set, yet level 5's story appears again and 5 stays saved.
        Phone.waitUntil(60000, () -> Phone.gameInt("gameState") == 3);
        assertTrue((Boolean) Phone.game("gameWon"));
        Phone.awaitStory(5);
        assertEquals(5, Phone.saved()[0]);

        Phone.play(5);
        // Setting the timer to 500 ms lets time run out soon, which passes the level and saves 6.
        Phone.setGame("timer", 500L);
        Phone.awaitStory(6);
        assertEquals(6, Phone.saved()[0]);

        // Level 5 may end with a missed item still queued; the next level starts without it.
        Phone.setGame("queuedCount", 1);
        Phone.play(6);
        assertEquals(0, Phone.gameInt("queuedCount"));
    }
}
