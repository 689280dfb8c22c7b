/*
 * Loads and holds every image, text and sound the game uses, in static fields behind a lazily
 * created singleton whose constructor realizes the sound players and reads the texts. Images come
 * either as single PNG files under the image path or from the packed res bundle, whose header
 * gives an entry count followed by each entry's byte size. The loaders set loadTotal and
 * loadProgress and can call GameScreen.refreshScreen after each step, which lets GameCanvas draw a
 * loading bar. Each load method skips work when its array is already set, so the matching unload
 * must run before a different set is loaded.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Resources {

    public static final int[] rowOffsets = {50, 110, 140};
    public static Image[] screenImages = null;
    private static String[] screenFileNames = {"ekran_1.png", "ekran_2.png", "arrow1.png", "arrow2.png", "1.png", "pause.png", "ekran_3.png"};
    private static Image stageBackground;
    private static Image overlayImage = null;
    private static String[] overlayFileNames = {"ofis1.png", "ekran_3.png", "ofis1.png", "ofis_milko.png", "ekran_3.png", "ofis_milko.png", "ofis2.png", "ofis1.png", ""};

    /**
     * getItemPoints reads this table at index minus 45, so entry 0 serves index 45 and entry 32
     * serves index 77.
     */
    public static final int[] itemPoints = {5, -5, -10, 5, 10, 15, -10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -30, -30, -30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, -10};

    /**
     * These three tables have nine entries each, the same count as stageLayouts; each nonzero
     * spawnStarts value equals the start of the last group in the stageLayouts row at the same
     * position, as 45 does for row 0.
     */
    public static final int[] spawnStarts = {45, 0, 48, 52, 0, 64, 52, 78, 0};
    public static final int[] spawnCounts = {1, 0, 3, 6, 0, 0, 6, 1, 0};
    public static final int[] spawnSteps = {2, 0, 1, 0, 0, 3, 0, 1, 0};
    /**
     * One row per stage, read by loadPackedImages as pairs of first bundle index and count; row 0
     * loads entries 14 to 22 and 45 to 47, and row 1 loads entries 22 to 45.
     */
    private static final int[][] stageLayouts = {new int[]{14, 9, 45, 3}, new int[]{22, 24}, new int[]{14, 7, 28, 1, 48, 4}, new int[]{7, 7, 24, 1, 52, 12}, new int[]{22, 24}, new int[]{7, 7, 26, 1, 64, 7}, new int[]{14, 7, 22, 1, 52, 12}, new int[]{7, 7, 24, 1, 78, 2}, new int[]{0, 14, 21, 1, 24, 1, 27, 1, 39, 1, 44, 1, 46, 1, 71, 7}};
    public static Image[] stageImages = null;

    private static Resources instance = null;
    /**
     * Bundle entry numbers used by loadScreen; frame index 0 selects entry 22.
     */
    public static final int[] backgroundEntries = {22, 22, 28, 26, 28, 26, 22, 24, 21, 21};
    private static Image[] menuImages = null;
    private static String[] menuFileNames = {"mlogo.png", "amedia.png", "zastavka.png"};
    private static String[] selectFileNames = {"", "vhod1.png", "exit.png", "select.png", "", ""};
    private static Image[] selectImages = null;
    private static String[] texts = null;
    private static int loadTotal;
    private static int loadProgress;
    private static Player music = null;
    private static Player[] sounds = new Player[4];

    public static final Resources getInstance() {
        if (instance == null) {
            instance = new Resources();
        }
        return instance;
    }

    /**
     * A stage image is addressed by a base index plus a frame offset; a missing entry is only
     * reported, and null is still returned.
     */
    public final Image getStageImage(int stage, int frame) {
        int index = stage + frame;
        if (stageImages[index] == null) {
            System.out.println("Image N" + index + " not loaded");
        }
        return stageImages[index];
    }

    public final Image getScreenImage(int frame) {
        return screenImages[frame];
    }

    public final Image getOverlayImage(int tintType) {
        return overlayImage;
    }

    public final int getItemSpan(int type) {
        if ((type == 67) || (type == 69) || (type == 76)) {
            return 2;
        }
        return 1;
    }

    /**
     * Reads 61 UTF strings from /text in order; if a read fails, the remaining entries stay null.
     */
    public final void loadTexts() {
        texts = new String[61];
        try {
            DataInputStream dataInput = new DataInputStream(getClass().getResourceAsStream("/text"));
            for (int i = 0; i < 61; i++) {
                texts[i] = dataInput.readUTF();
            }
            dataInput.close();
        } catch (Exception e) {
        }
    }

    /**
     * Copies length consecutive texts starting at startingIndex; for example, (10, 3) gives texts
     * 10, 11 and 12. The range must lie within the 61 loaded entries.
     */
    public static final String[] getTextRange(int startingIndex, int length) {
        String[] result = new String[length];
        for (int i = startingIndex; i < startingIndex + length; i++) {
            result[i - startingIndex] = texts[i];
        }
        return result;
    }

    public static final String getText(int index) {
        return texts[index];
    }

    public static final String getImagePath() {
        return "/img176x208/";
    }

    /**
     * Example: index 64 reads itemPoints[19], which is -30; index 78 gives 10, and anything outside
     * 45 to 78 gives -10.
     */
    public final int getItemPoints(int index) {
        if ((index >= 45) && (index < 78)) {
            return itemPoints[index - 45];
        }
        if (index == 78) {
            return 10;
        }
        return -10;
    }

    public static final int getLoadTotal() {
        return loadTotal;
    }

    public static final int getLoadProgress() {
        return loadProgress;
    }

    private Image readImage(DataInputStream dataInput, int size) throws IOException {
        byte[] data = new byte[size];
        dataInput.readFully(data);
        return Image.createImage(data, 0, size);
    }

    // The bundle starts with an image count and the sizes of all images, followed by the image data
    private Image loadPackedImage(String bundle, int localIndex) {
        DataInputStream dataInput = new DataInputStream(getClass().getResourceAsStream(bundle));
        Image image = null;
        try {
            // The sizes table lets earlier entries be skipped without decoding them; localIndex 22
            // skips entries 0 to 21.
            int count = dataInput.readInt();
            int[] sizes = new int[count];
            for (int i = 0; i < count; i++) {
                sizes[i] = dataInput.readInt();
            }
            int i = 0;
            while (i < localIndex) {
                dataInput.readFully(new byte[sizes[i]]);
                i++;
            }
            image = readImage(dataInput, sizes[i]);
        } catch (Exception e) {
        } finally {
            try {
                dataInput.close();
            } catch (Exception e) {
            }
        }
        return image;
    }

    // The layout holds pairs of first index and count of the images to load
    private Image[] loadPackedImages(String bundle, int[] layout) {
        DataInputStream dataInput = new DataInputStream(getClass().getResourceAsStream(bundle));
        Image[] images = null;
        try {
            int total = dataInput.readInt();
            int[] sizes = new int[total];
            // Each entry counts as one step of progress, whether it is skipped or read.
            loadTotal = total;
            loadProgress = 0;

            for (int i = 0; i < total; ++i) {
                sizes[i] = dataInput.readInt();
            }

            images = new Image[total];
            int i = 0;
            int groupIndex = 0;
            while (true) {
                // Entries before the current group's start are skipped, then the group's count
                // entries are decoded into the same positions of images.
                if (i < layout[groupIndex]) {
                    dataInput.readFully(new byte[sizes[i]]);
                    loadProgress++;
                    GameScreen.refreshScreen();
                    i++;
                    continue;
                }
                while (i < layout[groupIndex] + layout[(groupIndex + 1)]) {
                    images[i] = readImage(dataInput, sizes[i]);
                    loadProgress++;
                    GameScreen.refreshScreen();
                    i++;
                }
                groupIndex += 2;
                // After the last pair, the remaining entries are only counted, not read, so
                // loadProgress ends equal to loadTotal.
                if (groupIndex >= layout.length) {
                    while (i < total) {
                        loadProgress++;
                        i++;
                        GameScreen.refreshScreen();
                    }
                    return images;
                }
            }
        } catch (Exception e) {
            // On failure the partly filled array is returned, with unloaded slots left null.
            return images;
        } finally {
            try {
                dataInput.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A file that fails to load leaves null in its slot but still counts toward progress.
     */
    private Image[] loadImages(String[] fileNames, boolean showLoading) {
        Image[] images = new Image[fileNames.length];
        loadTotal = fileNames.length;
        loadProgress = 0;
        for (int i = 0; i < fileNames.length; i++) {
            try {
                images[i] = Image.createImage(getImagePath() + fileNames[i]);
            } catch (Exception e) {
            }
            loadProgress++;
            if (showLoading) {
                GameScreen.refreshScreen();
            }
        }
        return images;
    }

    public final void unloadStage() {
        if (stageImages != null) {
            clearImages(stageImages);
        }
        stageImages = null;
        overlayImage = null;
    }

    /**
     * The packed stage set is loaded only when no stage is held, so unloadStage must run before
     * switching stages; the overlay is reloaded on every call.
     */
    public final void loadStage(int stageIndex) {
        if (stageImages == null) {
            stageImages = loadPackedImages(getImagePath() + "res", stageLayouts[stageIndex]);
        }
        try {
            overlayImage = Image.createImage(getImagePath() + overlayFileNames[stageIndex]);
        } catch (Exception e) {
        }
    }

    private Resources() {
        loadSounds();
        loadTexts();
    }

    public final void loadSelect(boolean showLoading) {
        if (selectImages == null) {
            selectImages = loadImages(selectFileNames, showLoading);
        }
        try {
            // overlayImage is shared with loadStage, so this replaces any stage overlay with
            // overlay entry 1.
            overlayImage = Image.createImage(getImagePath() + overlayFileNames[1]);
        } catch (Exception e) {
        }
    }

    public final void loadScreen(int frameIndex) {
        if (screenImages == null) {
            screenImages = loadImages(screenFileNames, false);
        }
        // The background is decoded again on every call, from the bundle entry that
        // backgroundEntries selects.
        stageBackground = loadPackedImage(getImagePath() + "res", backgroundEntries[frameIndex]);
    }

    public final void loadMenu() {
        if (menuImages == null) {
            menuImages = loadImages(menuFileNames, false);
        }
    }

    public final void unloadMenu() {
        if (menuImages != null) {
            clearImages(menuImages);
        }
        menuImages = null;
    }

    public final Image getMenuImage(int frame) {
        return menuImages[frame];
    }

    private void clearImages(Image[] images) {
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
    }

    public final Image getStageBackground() {
        return stageBackground;
    }

    public final Image getSelectImage(int index) {
        // Returns null for an out-of-range index; selectImages must already be loaded.
        if ((index >= 0) && (selectImages.length > index)) {
            return selectImages[index];
        }
        return null;
    }

    public final void unloadSelect() {
        if (selectImages != null) {
            clearImages(selectImages);
        }
        selectImages = null;
        overlayImage = null;
    }

    /**
     * The four players are realized in advance so that playSound can start one at once; an error
     * stops the creation of the remaining players.
     */
    public final void loadSounds() {
        try {
            String[] soundFiles = {"/musicMID/good.mid", "/musicMID/bad.mid", "/musicMID/winlevel.mid", "/musicMID/jertva.mid"};

            for (int i = 0; i < soundFiles.length; i++) {
                InputStream soundStream = getClass().getResourceAsStream(soundFiles[i]);
                sounds[i] = Manager.createPlayer(soundStream, "audio/midi");
                sounds[i].realize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void playSound(int index) {
        try {
            // Stopping all four players before starting one means only one effect plays at a time;
            // an index outside 0 to 3 is caught and printed.
            for (int j = 0; j < 4; j++) {
                try {
                    sounds[j].stop();
                } catch (Exception e) {
                }
            }
            sounds[index].start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopMusic() {
        try {
            if (music != null) {
                music.stop();
                // The player is released and its reference dropped, so the next playMusic builds a
                // new one.
                music.deallocate();
                music.close();
                music = null;
            }
        } catch (Exception e) {
        }
    }

    public final void playMusic() {
        try {
            InputStream musicStream = getClass().getResourceAsStream("/musicMID/music.mid");
            music = Manager.createPlayer(musicStream, "audio/midi");
            music.start();
        } catch (Exception e) {
        }
    }
}
