package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A picture cut into equal frames side by side. Frames count from 0 at the left.
 */
public final class ScrollIndicator {
    // {x, y, width, height} of frame 0 within the picture
    public final short[] bounds;
    public final int frames;
    private final Image image;

    public ScrollIndicator(String resource, int frames) {
        this.image = UiContext.loadImage(resource);
        this.frames = frames;
        // Frame width rounds down: a 100-pixel-wide picture in 3 frames gives 33, and the last
        // column is never drawn.
        this.bounds = new short[]{0, 0, (short) (image.getWidth() / frames),
                (short) image.getHeight()};
    }

    // draw one frame with its top-left corner at x, y
    public final void draw(Graphics graphics, int x, int y, int frame, boolean mirrored) {
        // Frame n starts n frame widths right of frame 0. frame must stay below frames.
        graphics.drawRegion(this.image, this.bounds[0] + frame * this.bounds[2], this.bounds[1],
                this.bounds[2], this.bounds[3], mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                x, y, Graphics.TOP | Graphics.LEFT);
    }
}
