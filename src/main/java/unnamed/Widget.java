/*
 * Base class for screen elements: subclasses override update, paint, paintLate and reset, and
 * callers test and change the flags bit set through these mask helpers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    public int flags = 0;

    public void update() {
    }

    public void paint(Graphics graphics) {
    }

    public void paintLate(Graphics graphics) {
    }

    public int getDefaultColor() {
        return 0x808080;
    }

    public final int getBaseline() {
        return 0;
    }

    public final boolean hasAllFlags(int mask) {
        return (this.flags & mask) == mask;
    }

    /**
     * True only when every bit of mask is set and no bit of excluded is.
     */
    public final boolean hasFlagsExcept(int mask, int excluded) {
        return (this.flags & mask) == mask && (this.flags & excluded) == 0;
    }

    public final boolean hasAnyFlag(int mask) {
        return (this.flags & mask) != 0;
    }

    public final void setFlag(int mask, boolean on) {
        if (on) {
            this.flags |= mask;
        } else {
            this.flags &= ~mask;
        }

    }

    /**
     * Sets before it clears, so a bit in both masks ends up cleared.
     */
    public final void updateFlags(int set, int clear) {
        this.flags |= set;
        this.flags &= ~clear;
    }

    public void reset() {
        this.flags = 0;
    }
}
