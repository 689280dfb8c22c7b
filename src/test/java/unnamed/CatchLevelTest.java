package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CatchLevelTest {
    @Test
    public void catchingFillsThePowerBarAndOverflowPassesTheLevel() throws Exception {
        Phone.start();
        Phone.newGame();
        Phone.play(0);
        Phone.waitUntil(5000, () -> Phone.gameInt("activeCount") > 0);
        TimedEffect item = ((TimedEffect[]) Phone.game("activeItems"))[0];
        int y = item.y;
        TimedEffect player = (TimedEffect) Phone.game("player");
        int x = player.x;
        Phone.press(Phone.key(Canvas.LEFT));
        assertTrue(player.x < x);
        assertTrue(item.y > y);

        // another item met on the way can change the power too; then the next one tries
        int points = 0;
        for (int tries = 0; tries < 3 && (tries == 0 || Phone.gameInt("power") != points); tries++) {
            Phone.setGame("power", 0);
            points = Resources.getInstance().getItemPoints(Phone.catchItem(id -> Resources.getInstance().getItemPoints(id) > 0));
        }
        assertEquals(68 * points / 100, Phone.redWidth(28));

        // a losing item met on the way can take the power below 100 again; then the next one tries
        do {
            Phone.setGame("power", 100);
            Phone.catchItem(id -> Resources.getInstance().getItemPoints(id) > 0);
        } while (!Phone.within(300, () -> Phone.gameInt("gameState") == 3));
        assertEquals(0x092161, Phone.pixel(88, 76));
        // the bar stays full: power is held at 100
        assertEquals(68, Phone.redWidth(28));
        Phone.awaitStory(1);
        assertEquals(1, Phone.saved()[0]);
    }
}
