package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OrderLevelTest {
    @Test
    public void onlyTheItemTheMeterAsksForScores() throws Exception {
        Phone.start();
        Phone.continueAt(3);
        boolean blink = (Boolean) Phone.game("blink");
        Phone.waitUntil(1000, () -> (Boolean) Phone.game("blink") != blink);

        Phone.catchItem(id -> id == 52 + Phone.gameInt("power") / 19);
        assertEquals(19, Phone.gameInt("power"));
        Phone.catchItem(id -> id != 52 + Phone.gameInt("power") / 19);
        assertEquals(0, Phone.gameInt("power"));
    }
}
