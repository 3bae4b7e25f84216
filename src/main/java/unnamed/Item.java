package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A picture entry of a mixed panel. It steps to its next frame on each update; UiContext places it
 * at x, y before painting it.
 */
public final class Item extends Widget {
    private final ScrollIndicator picture;
    private int frame = 0;
    public int x = 0;
    public int y = 0;

    public Item(ScrollIndicator picture) {
        this.picture = picture;
    }

    public final void update() {
        // Wraps to frame 0 after the last one. The picture needs at least one frame.
        this.frame = (this.frame + 1) % this.picture.frames;
    }

    public final void paint(Graphics graphics) {
        this.picture.draw(graphics, this.x, this.y, this.frame, false);
    }

    /**
     * The width and height of one frame, not of the whole picture.
     */
    public final int getWidth() {
        return this.picture.bounds[2];
    }

    public final int getHeight() {
        return this.picture.bounds[3];
    }
}
