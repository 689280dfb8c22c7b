/*
 * Drawable sprite with a position, a velocity and an animation frame. Its images come from
 * Resources.getStageImage, which reads stageImages at imageId plus frame, so the stage images must
 * be loaded before set or draw uses them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TimedEffect {
    public long lastUpdateTime;
    public int interval;
    public int x;
    public int y;
    public int velocityX;
    private int velocityY;
    public int imageId;
    private int frame = 0;

    public final void resetTime() {
        lastUpdateTime = System.currentTimeMillis();
    }

    public final void set(int x, int y, int type, int frame) {
        this.x = x;
        this.y = y;
        imageId = type;
        this.frame = frame;
        // -1 marks an effect with no image, so the lookup below is skipped.
        if (type == -1) {
            return;
        }
        // Touch the image so a missing one is reported
        try {
            Resources.getInstance().getStageImage(imageId, this.frame).getHeight();
        } catch (Exception e1) {
            System.out.println(imageId);
        }
    }

    public final void setImageId(int imageId) {
        this.imageId = imageId;
        frame = 0;
    }

    public final void nextFrame() {
        // Ids 67, 69 and 76 span two images, so frame alternates between 0 and 1; for every other
        // id it stays 0.
        frame = (frame + 1) % Resources.getInstance().getItemSpan(imageId);
    }

    public final void draw(Graphics graphics) {
        Image stageImage = Resources.getInstance().getStageImage(imageId, frame);
        try {
            // Drawn centered on x, y; a failed draw, for example of a null image, is
            // ignored.
            graphics.drawImage(stageImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
        } catch (Exception e) {
        }
    }

    public final void setVelocity(int dx, int dy) {
        velocityX = dx;
        velocityY = dy;
    }

    public final void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public final void applyVelocity() {
        move(velocityX, velocityY);
    }
}
