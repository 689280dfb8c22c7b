/*
 * Draws the game into a fixed 176 by 208 off-screen image and copies it, centered, onto a
 * full-screen canvas, and turns key presses into small action codes. paint chooses what fills the
 * buffer: a loading bar while loading is set, otherwise the current MenuScreen, otherwise
 * GameScreen. keyPressed stores the action in lastAction and forwards it to the current scene, and
 * keyReleased sets it back to -1. The back buffer, current scene, repaint flag and soft key codes
 * are static, so all instances share them, and the constructor detects the soft keys before any
 * key can be matched.
 */
package unnamed;

import game.NRKMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

    /**
     * Action code of the key being held, or -1 when none is held; keyPressed sets it and
     * keyReleased clears it.
     */
    public int lastAction = -1;
    /**
     * Created when the class loads and shared by every instance; scenes draw into it and paint
     * copies it to the screen.
     */
    private static Image backBuffer = Image.createImage(176, 208);
    private int offsetX;
    private int offsetY;
    private NRKMidlet midlet = null;
    private static MenuScreen currentScene = null;
    /**
     * When set, the next paint blacks out the whole screen first, covering anything left around
     * the centered buffer.
     */
    private static boolean repaintPending = false;
    /**
     * Key codes of the left and right soft keys; they stay 0 until detectSoftKeys finds them.
     */
    public static int softKeyLeft = 0;
    public static int softKeyRight = 0;
    public boolean loading = false;

    // Probes vendor classes and key names to find the soft key codes of the device
    public final void detectSoftKeys() {
        softKeyLeft = 0;
        softKeyRight = 0;
        try {
            // The presence of this class alone selects -1 and -4, without checking any key names.
            Class.forName("com.siemens.mp.game.Light");
            softKeyLeft = -1;
            softKeyRight = -4;
            return;
        } catch (ClassNotFoundException e) {
            try {
                Class.forName("com.motorola.phonebook.PhoneBookRecord");
                // When this class exists, a name containing SOFT for key -21 selects the negative
                // pair -21 and -22; otherwise the positive pair 21 and 22 is used. A device that
                // rejects key -21 goes on to the checks below.
                if (getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) {
                    softKeyLeft = -21;
                    softKeyRight = -22;
                } else {
                    softKeyLeft = 21;
                    softKeyRight = 22;
                }
                return;
            } catch (Exception e1) {
                // flag records whether either fixed code was named as a soft key; the -6 check
                // runs second, so a match there replaces a match on 21.
                boolean flag = false;
                try {
                    if (getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
                        softKeyLeft = 21;
                        softKeyRight = 22;
                        flag = true;
                    }
                    if (getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0) {
                        softKeyLeft = -6;
                        softKeyRight = -7;
                        flag = true;
                    }
                } catch (Exception e2) {
                }
                if (!flag) {
                    // As a last resort every code from -127 to 126 is scanned: a SOFT name
                    // containing 1 becomes the left key and one containing 2 the right; later
                    // matches overwrite earlier ones.
                    for (int i = -127; i < 127; i++) {
                        try {
                            if (getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
                                if (getKeyName(i).indexOf("1") >= 0) {
                                    softKeyLeft = i;
                                }
                                if (getKeyName(i).indexOf("2") >= 0) {
                                    softKeyRight = i;
                                }
                            }
                        } catch (Exception e3) {
                            if (softKeyLeft == 0) {
                                softKeyLeft = -6;
                            }
                            if (softKeyRight == 0) {
                                softKeyRight = -7;
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    public GameCanvas(NRKMidlet midlet) {
        // Full-screen mode is set before the super size calls so that they report the whole
        // display.
        super.setFullScreenMode(true);
        int width = super.getWidth();
        int height = super.getHeight();
        // getWidth and getHeight are overridden to the buffer size, so these are always 208 and
        // 176, while the super calls give the real screen.
        int backHeight = getHeight();
        int backWidth = getWidth();
        // Center the fixed-size drawing area unless the screen is too small for it
        int x = width / 2 - backWidth / 2;
        int y = height / 2 - backHeight / 2;
        // Example: a 240 by 320 screen gives x = 120 - 88 = 32 and y = 160 - 104 = 56; on a screen
        // 170 wide, 174 < 176, so x falls back to 0.
        if (width + 4 < backWidth) {
            x = 0;
        }
        if (height + 4 < backHeight) {
            y = 0;
        }
        offsetX = x;
        offsetY = y;
        this.midlet = midlet;
        repaintPending = true;
        detectSoftKeys();
    }

    public final MenuScreen getCurrentScene() {
        return currentScene;
    }

    public final void setCurrentScene(MenuScreen scene) {
        currentScene = scene;
    }

    public final int getHeight() {
        return 208;
    }

    public final int getWidth() {
        return 176;
    }

    public final void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, getWidth(), getHeight());
    }

    /**
     * Runs before applyOffset, on untranslated coordinates, and extends 50 pixels past the screen
     * width and down to 480 so that the whole display is covered.
     */
    public final void clearBackground(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, super.getWidth() + 50, 480);
    }

    public static final Graphics getBackBufferGraphics() {
        return backBuffer.getGraphics();
    }

    /**
     * Clips drawing to the buffer-sized area and moves the origin there, so later drawing uses
     * buffer coordinates.
     */
    private void applyOffset(Graphics graphics) {
        graphics.setClip(offsetX, offsetY, getWidth(), getHeight());
        graphics.translate(offsetX, offsetY);
    }

    public static final void requestRedraw() {
        repaintPending = true;
    }

    public final void paint(Graphics graphics) {
        if (repaintPending) {
            clearBackground(graphics);
            repaintPending = false;
        }
        try {
            applyOffset(graphics);
            if (backBuffer == null) {
                return;
            }
            // All three branches draw into the back buffer; only the drawImage below touches the
            // screen.
            if (loading) {
                Graphics bufferGraphics = getBackBufferGraphics();
                int loadProgress = Resources.getLoadProgress();
                GameScreen.paintLoading(bufferGraphics, loadProgress, Resources.getLoadTotal());
            } else if (currentScene != null) {
                currentScene.paint(getBackBufferGraphics());
            } else {
                GameScreen.paint(getBackBufferGraphics());
            }
            // The buffer is placed at EffectManager's offsets relative to the translated origin,
            // so those offsets shift the whole picture.
            graphics.drawImage(backBuffer, EffectManager.getInstance().offsetX, EffectManager.getInstance().offsetY, Graphics.LEFT | Graphics.TOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void resetAction() {
        lastAction = -1;
    }

    public final void keyPressed(int keyCode) {
        boolean flag = false;
        // Soft keys are tested first, so a soft key that also maps to a game action still reports
        // 12 or 13.
        if (keyCode == softKeyLeft) {
            lastAction = 12;
        } else if (keyCode == softKeyRight) {
            lastAction = 13;
        } else {
            switch (getGameAction(keyCode)) {
                case UP:
                    lastAction = 1;
                    break;
                case LEFT:
                    lastAction = 2;
                    break;
                case RIGHT:
                    lastAction = 0;
                    break;
                case DOWN:
                    lastAction = 3;
                    break;
                case FIRE:
                    lastAction = 4;
                    break;
                default:
                    flag = true;
                    break;
            }
        }
        // Fall back to the number keys when the key is not a game action
        if (flag) {
            // Keys 2, 4, 6, 8 and 5 give the same codes as up, left, right, down and fire; a key
            // that matches nothing leaves lastAction at its previous value.
            switch (keyCode) {
                case Canvas.KEY_POUND:
                    lastAction = 15;
                    break;
                case Canvas.KEY_STAR:
                    lastAction = 14;
                    break;
                case Canvas.KEY_NUM1:
                    lastAction = 10;
                    break;
                case Canvas.KEY_NUM2:
                    lastAction = 1;
                    break;
                case Canvas.KEY_NUM3:
                    lastAction = 11;
                    break;
                case Canvas.KEY_NUM4:
                    lastAction = 2;
                    break;
                case Canvas.KEY_NUM5:
                    lastAction = 4;
                    break;
                case Canvas.KEY_NUM6:
                    lastAction = 0;
                    break;
                case Canvas.KEY_NUM7:
                    lastAction = 9;
                    break;
                case Canvas.KEY_NUM8:
                    lastAction = 3;
                    break;
                default:
                    break;
            }
        }
        // The scene receives the code even when it is -1 or left over from an earlier press.
        if (currentScene != null) {
            currentScene.handleKey(lastAction);
        }
    }

    public final void keyReleased(int keyCode) {
        // Any release clears the action, whichever key was released.
        lastAction = -1;
    }

    public final void hideNotify() {
        midlet.pauseApp();
    }
}
