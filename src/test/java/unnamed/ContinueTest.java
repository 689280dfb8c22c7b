/*
 * Saving level 3 makes the main menu four items long, and firing at its starting selection opens
 * level 3's story.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {
    @Test
    public void savedLevelAddsContinueWhichStartsThatLevel() throws Exception {
        Phone.start();
        Phone.saveLevel(3);
        assertEquals(4, Phone.menuItems());
        Phone.fire();
        Phone.awaitStory(3);
    }
}
