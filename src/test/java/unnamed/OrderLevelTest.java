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

        Phone.catchItem(id -> id == 52);
        assertEquals(19, Phone.gameInt("power"));
        // 55 to 57 are wrong for any power that a stray catch on the way could leave
        Phone.catchItem(id -> id > 54);
        assertEquals(0, Phone.gameInt("power"));
    }
}
