package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts game.NRKMidlet in MicroEmulator's headless phone (176 x 208, record store
 * in memory) and drives it, as a player does, through the GameCanvas that the MIDlet shows.
 */
final class Phone {
    static GameCanvas canvas;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the MIDlet and waits until its canvas is shown. */
    static void boot() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "176", "208", "game.NRKMidlet"});
        waitUntil(20000, () -> current() instanceof GameCanvas);
        canvas = (GameCanvas) current();
    }

    /** Starts the MIDlet and waits until the main menu is painted. */
    static void start() throws Exception {
        boot();
        waitUntil(20000, () -> menuItems() > 0);
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    static void waitUntil(long millis, Condition condition) throws Exception {
        if (!within(millis, condition)) {
            throw new AssertionError("timed out");
        }
    }

    static boolean within(long millis, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }

    /** Presses a key and holds it long enough for the game thread to see it. */
    static void press(int keyCode) throws Exception {
        canvas.keyPressed(keyCode);
        Thread.sleep(200);
        canvas.keyReleased(keyCode);
        Thread.sleep(60);
    }

    static int key(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    static void fire() throws Exception {
        press(key(Canvas.FIRE));
    }

    /** What GameCanvas paints now. */
    static Image screen() {
        Image image = Image.createImage(176, 208);
        canvas.paint(image.getGraphics());
        return image;
    }

    static int pixel(int x, int y) {
        return colour(screen(), x, y);
    }

    /** Counts the pixels of a bar's red fill on one row. */
    static int redWidth(int y) {
        Image image = screen();
        int width = 0;
        for (int x = 0; x < 176; x++) {
            if (colour(image, x, y) == 0xc60000) {
                width++;
            }
        }
        return width;
    }

    /** The flat colour of one of the game's image files. */
    static int colour(String file) throws Exception {
        return colour(Image.createImage(Resources.getImagePath() + file), 0, 0);
    }

    static int colour(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Counts the main or pause menu's item boxes, 20 px apart from y 100. */
    static int menuItems() {
        int count = 0;
        while (count < 4 && pixel(30, 100 + 20 * count) == 0x092161) {
            count++;
        }
        return count;
    }

    /**
     * Reads the saved level and sound setting from the record store "NRK SCORE". The store is
     * left open: MicroEmulator hands every opener the same store, and closing it would close the
     * game's.
     */
    static int[] saved() throws Exception {
        RecordStore store = RecordStore.openRecordStore("NRK SCORE", false);
        DataInputStream data = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        return new int[] {data.readInt(), data.readBoolean() ? 1 : 0};
    }

    /** Reads one of GameScreen's private static fields, where nothing painted shows it. */
    static Object game(String name) throws Exception {
        return field(name).get(null);
    }

    static int gameInt(String name) throws Exception {
        return ((Number) game(name)).intValue();
    }

    /** Puts one of GameScreen's static fields in a state a player would reach. */
    static void setGame(String name, Object value) throws Exception {
        field(name).set(null, value);
    }

    private static Field field(String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    interface Item {
        boolean wanted(int imageId) throws Exception;
    }

    /**
     * Steers the player under the lowest falling item that the filter accepts, once no other such
     * item is below it, until the player catches it, and returns that item's image id.
     */
    static int catchItem(Item filter) throws Exception {
        int left = key(Canvas.LEFT);
        int right = key(Canvas.RIGHT);
        int held = 0;
        TimedEffect target = null;
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            TimedEffect[] items = (TimedEffect[]) game("activeItems");
            int count = gameInt("activeCount");
            if (target != null && !holds(items, count, target)) {
                if (target.y < 160) {
                    canvas.keyReleased(held);
                    return target.imageId;
                }
                target = null;
            }
            TimedEffect lowest = null;
            for (int i = 0; i < count; i++) {
                if (items[i].y < 150 && filter.wanted(items[i].imageId) && (lowest == null || items[i].y > lowest.y)) {
                    lowest = items[i];
                }
            }
            if (target == null && lowest != null && lowest.y < 90) {
                target = lowest;
            }
            int want = 0;
            if (target != null) {
                int dx = target.x - ((TimedEffect) game("player")).x;
                want = dx > 2 ? right : dx < -2 ? left : 0;
            }
            if (want != held) {
                canvas.keyReleased(held);
                if (want != 0) {
                    canvas.keyPressed(want);
                }
                held = want;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no item caught");
    }

    static boolean holds(TimedEffect[] items, int count, TimedEffect item) {
        for (int i = 0; i < count; i++) {
            if (items[i] == item) {
                return true;
            }
        }
        return false;
    }

    /** Waits until a level's story screen takes keys. */
    static void awaitStory(int level) throws Exception {
        waitUntil(20000, () -> gameInt("gameState") == 0 && gameInt("level") == level && (Boolean) game("showHint"));
        Thread.sleep(150);
    }

    /** Fires on the story screen and waits until the level runs. */
    static void play(int level) throws Exception {
        awaitStory(level);
        fire();
        waitUntil(5000, () -> gameInt("gameState") == 2 && gameInt("level") == level);
    }

    /** From the fresh main menu: New game. */
    static void newGame() throws Exception {
        fire();
        awaitStory(0);
    }

    /**
     * Saves a level, as passing the one before it does, while Help is shown, so that the main
     * menu Help returns to is built with Continue.
     */
    static void saveLevel(int level) throws Exception {
        press(key(Canvas.UP));
        fire();
        ((MenuScreen) canvas.getCurrentScene()).saveLevel(level);
        fire();
        fire();
    }

    /** Saves a level, picks Continue and starts the level from its story. */
    static void continueAt(int level) throws Exception {
        saveLevel(level);
        fire();
        play(level);
    }
}
