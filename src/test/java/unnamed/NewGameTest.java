/*
 * With a saved level, New game moves to the second row; choosing it saves level 0, shows a story
 * that scrolls one step at a time, and fire starts level 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void newGameSavesLevelZeroAndItsStoryScrollsThenFireStartsIt() throws Exception {
        Phone.start();
        // Saving level 4 adds Continue as the first item, so DOWN is needed to reach New game.
        Phone.saveLevel(4);
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.newGame();
        assertEquals(0, Phone.saved()[0]);
        // The story is taller than the screen, so it can scroll down from offset 0.
        assertTrue((Boolean) Phone.game("canScrollDown"));
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(1, Phone.gameInt("scrollOffset"));
        Phone.press(Phone.key(Canvas.UP));
        assertEquals(0, Phone.gameInt("scrollOffset"));
        Phone.play(0);
        // the empty power bar of a catch level
        assertEquals(0x9b9b9b, Phone.pixel(50, 28));
    }
}
