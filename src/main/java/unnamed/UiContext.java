package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas that shows one widget at a time, turns key presses into the bits widgets
 * test (1 << game action), and draws text, fonts and the backdrop for them.
 */
public final class UiContext extends Canvas {
    private static UiContext instance = null;
    public static OptionHandler optionHandler = null;

    // 0 body text, 1 the selected entry, 2 titles, 3 soft-key labels
    private static final Font[] fonts = {
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE),
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)};
    private static final String[] backdropNames = {"/backdrop.png"};

    public final int width;
    public final int height;
    public final int left = 0;
    public final int top = 0;
    public final int right;
    public final int bottom;
    public final int centerX;

    /**
     * Widgets read keys during a tick. pressed collects bits from the event thread until tick
     * swaps them over.
     */
    public int keys = 0; // the keys pressed before this tick
    private int pressed = 0; // the keys pressed since the last tick
    private Widget current = null;

    // the backdrop's position in 1/256 pixels, from 0 to its size less the screen's
    public int scrollX = 0;
    public int scrollY = 0;
    private final Image[] backdrops = new Image[backdropNames.length];

    private UiContext() {
        // The sizes are read after switching to full screen, so they cover the whole display.
        this.setFullScreenMode(true);
        this.width = this.getWidth();
        this.height = this.getHeight();
        this.right = this.width;
        this.bottom = this.height;
        this.centerX = this.width / 2;
        for (int index = 0; index < backdropNames.length; ++index) {
            this.backdrops[index] = loadImage(backdropNames[index]);
        }
    }

    public static UiContext getInstance() {
        if (instance == null) {
            instance = new UiContext();
        }
        return instance;
    }

    static Image loadImage(String resource) {
        try {
            return Image.createImage(resource);
        } catch (IOException e) {
            // A missing picture stops the game with its resource name instead of returning null.
            throw new RuntimeException(resource + ": " + e.getMessage());
        }
    }

    /**
     * Sets the widget's flag 1 and ticks it every period ms until that flag is cleared; then the
     * widget shown before it is drawn again.
     */
    public final void show(Widget widget, long period) {
        Widget previous = this.current;
        widget.setFlag(1, true);
        this.current = widget;
        while (widget.hasAllFlags(1)) {
            this.tick(widget);
            try {
                Thread.sleep(period);
            } catch (InterruptedException e) {
                // An interrupt ends the loop with flag 1 still set.
                break;
            }
        }
        this.current = previous;
        this.repaint();
    }

    // hand the keys pressed since the last tick to the widget, update it and repaint
    final void tick(Widget widget) {
        // This shares the lock with keyPressed, so a press that arrives between the read and the
        // clear is never lost.
        synchronized (this) {
            this.keys = this.pressed;
            this.pressed = 0;
        }
        widget.update();
        this.repaint();
    }

    protected final synchronized void keyPressed(int keyCode) {
        // The soft keys have no game action: they answer as GAME_A and GAME_B, under the labels
        // drawn bottom-left and bottom-right.
        int action;
        if (keyCode == -6) {
            action = GAME_A;
        } else if (keyCode == -7) {
            action = GAME_B;
        } else {
            action = this.getGameAction(keyCode);
        }
        // Bits only accumulate, so two presses of one key before a tick count as one. A key with
        // no game action sets bit 0.
        this.pressed |= 1 << action;
    }

    protected final void paint(Graphics graphics) {
        // Read once, since show may swap the widget on the game thread while this paints.
        Widget widget = this.current;
        if (widget != null) {
            widget.paint(graphics);
            widget.paintLate(graphics);
        }
    }

    public static int fontHeight(int font) {
        return fonts[font].getHeight();
    }

    public static int stringWidth(String text, int font) {
        return fonts[font].stringWidth(text);
    }

    // the width of the widest text
    public static int maxStringWidth(String[] texts, int font) {
        int width = 0;
        for (int index = 0; index < texts.length; ++index) {
            width = Math.max(width, stringWidth(texts[index], font));
        }
        return width;
    }

    public final void setFont(Graphics graphics, int font) {
        graphics.setFont(fonts[font]);
    }

    public final void drawText(Graphics graphics, int font, String text, int x, int y, int anchor) {
        this.setFont(graphics, font);
        graphics.drawString(text, x, y, anchor);
    }

    public final void drawChar(Graphics graphics, int font, char character, int x, int y,
                               int anchor) {
        this.setFont(graphics, font);
        graphics.drawChar(character, x, y, anchor);
    }

    // the text one pixel down and right in shadowColor, then in the current colour
    public final void drawShadowedText(Graphics graphics, int font, String text, int x, int y,
                                       int anchor, int shadowColor) {
        int color = graphics.getColor();
        graphics.setColor(shadowColor);
        this.drawText(graphics, font, text, x + 1, y + 1, anchor);
        graphics.setColor(color);
        this.drawText(graphics, font, text, x, y, anchor);
    }

    // returns the y below the last line
    public final int drawShadowedLines(Graphics graphics, int font, String[] lines, int x, int y,
                                       int anchor, int rowHeight, int shadowColor) {
        // The edges lie half the int range away and there is no fade. Every row is drawn
        // unblended, and y + rowHeight - top cannot overflow for screen-sized values.
        return this.drawFadedLines(graphics, font, lines, x, y, anchor, rowHeight, shadowColor,
                Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
    }

    /**
     * As drawShadowedText, for a row from y to y + rowHeight between the panel's edges top and
     * bottom. The less of the row is left between it and an edge, up to fade pixels, the more its
     * colours are blended toward fillColor; a row wholly outside is not drawn.
     */
    public final void drawFadedText(Graphics graphics, int font, String text, int x, int y,
                                    int anchor, int rowHeight, int shadowColor, int top, int bottom,
                                    int fade, int fillColor) {
        // Example: with rows 10 high and edges 0 and 100, a row at 85 has min(95, 15) = 15 left.
        // At 100 it has 0 and is skipped.
        int room = Math.min(y + rowHeight - top, bottom - y);
        if (room <= 0) {
            return;
        }
        int color = graphics.getColor();
        // Only inside the fade zone. room > 0 here, so fade is never 0 as a divisor.
        if (room < fade) {
            graphics.setColor(blend(color, fillColor, room, fade));
            shadowColor = blend(shadowColor, fillColor, room, fade);
        }
        this.drawShadowedText(graphics, font, text, x, y, anchor, shadowColor);
        graphics.setColor(color);
    }

    // weight parts of color to (total - weight) parts of fill, per channel
    private static int blend(int color, int fill, int weight, int total) {
        int result = 0;
        // Only the low 24 bits are kept, so any alpha byte is dropped. Example: 0xFF toward 0x20
        // at 15 of 30 gives 0x20 + 223 * 15 / 30 = 0x8F.
        for (int shift = 0; shift < 24; shift += 8) {
            int from = fill >> shift & 0xFF;
            result |= from + ((color >> shift & 0xFF) - from) * weight / total << shift;
        }
        return result;
    }

    // returns the y below the last line
    public final int drawFadedLines(Graphics graphics, int font, String[] lines, int x, int y,
                                    int anchor, int rowHeight, int shadowColor, int top, int bottom,
                                    int fade, int fillColor) {
        for (int index = 0; index < lines.length; ++index) {
            this.drawFadedText(graphics, font, lines[index], x, y, anchor, rowHeight, shadowColor,
                    top, bottom, fade, fillColor);
            // Rows advance even when skipped, so later lines keep their places.
            y += rowHeight;
        }
        return y;
    }

    // a list of Items and String[] blocks of lines; an Item is drawn at x, y and takes its height
    public final void drawFadedItems(Graphics graphics, int font, Object[] items, int x, int y,
                                     int anchor, int rowHeight, int shadowColor, int top,
                                     int bottom, int fade, int fillColor) {
        for (int index = 0; index < items.length; ++index) {
            // Pictures are neither faded nor skipped near the edges. Any entry that is not an Item
            // must be a String[].
            if (items[index] instanceof Item) {
                Item item = (Item) items[index];
                item.x = x;
                item.y = y;
                item.paint(graphics);
                y += item.getHeight();
            } else {
                y = this.drawFadedLines(graphics, font, (String[]) items[index], x, y, anchor,
                        rowHeight, shadowColor, top, bottom, fade, fillColor);
            }
        }
    }

    /**
     * Adds heights exactly as drawFadedItems advances y.
     */
    public static int itemsHeight(Object[] items, int rowHeight) {
        int height = 0;
        for (int index = 0; index < items.length; ++index) {
            if (items[index] instanceof Item) {
                height += ((Item) items[index]).getHeight();
            } else {
                height += ((String[]) items[index]).length * rowHeight;
            }
        }
        return height;
    }

    // fill the screen and draw the backdrop at the scroll position
    public final void paintBackground(Graphics graphics, int backdrop) {
        // Black first, so any screen left uncovered by a small or offset backdrop stays black.
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.width, this.height);
        // >> 8 turns 1/256 pixels into pixels: scrollX 1280 shifts the backdrop 5 pixels left.
        graphics.drawImage(this.backdrops[backdrop], -(this.scrollX >> 8), -(this.scrollY >> 8),
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Moves the backdrop by dx, dy in 1/256 pixels. With clamp it stops at backdrop 0's edges, so an
     * axis that can go no further keeps its value.
     */
    public final void scroll(int dx, int dy, boolean clamp) {
        this.scrollX += dx;
        this.scrollY += dy;
        if (clamp) {
            // Minus binds before <<, so the limit is (backdrop width - screen width) << 8. A
            // 300-pixel backdrop on a 240-pixel screen gives 15360, and a backdrop narrower than
            // the screen clamps to 0.
            this.scrollX = Math.max(0, Math.min(this.scrollX,
                    this.backdrops[0].getWidth() - this.width << 8));
            this.scrollY = Math.max(0, Math.min(this.scrollY,
                    this.backdrops[0].getHeight() - this.height << 8));
        }
    }
}
