/*
 * Checks rules the panels rely on, each against the shared Phone. One test covers how
 * UiContext.drawFadedText blends colour near a panel's edges. Another covers how the title's drift
 * turns at the backdrop's edges. A third covers the Widget flag helpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the panels rest on.
 */
public class RuleTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void fadedTextBlendsTowardTheFillNearAnEdge() {
        Phone screen = new Phone();
        screen.setColor(0xFFFFFF);
        // rows 10 high in a panel from 0 to 100 that fades over 30 pixels
        Phone.ui.drawFadedText(screen, 0, "middle", 0, 40, 20, 10, 0, 0, 100, 30, 0x204060);
        // Room is min(95, 15) = 15 of 30, so each channel lands halfway. Blue is 0x60 + (0xFF -
        // 0x60) * 15 / 30 = 0xAF, giving 0x8F9FAF.
        Phone.ui.drawFadedText(screen, 0, "bottom", 0, 85, 20, 10, 0, 0, 100, 30, 0x204060);
        // Room is min(6, 104) = 6, so white blends toward black: 255 * 6 / 30 = 0x33 per channel.
        Phone.ui.drawFadedText(screen, 0, "top", 0, -4, 20, 10, 0, 0, 100, 30, 0);
        // Room is min(110, 0) = 0, so this row is skipped.
        Phone.ui.drawFadedText(screen, 0, "outside", 0, 100, 20, 10, 0, 0, 100, 30, 0);
        assertEquals(0xFFFFFF, screen.at("middle")[2]);
        assertEquals(0x8F9FAF, screen.at("bottom")[2]);
        assertEquals(0x333333, screen.at("top")[2]);
        assertFalse(screen.drew("outside"));
        assertEquals(0xFFFFFF, screen.getColor());
    }

    @Test
    public void backdropDriftTurnsAtItsEdges() {
        UiContext ui = Phone.ui;
        OptionField title = Phone.game.openTitle();
        // Clamping limits each axis to 0 through (backdrop size less screen size) << 8. A huge
        // negative move therefore rests at 0, and a huge positive one finds the maximum.
        ui.scroll(-1 << 24, -1 << 24, true);
        assertEquals(0, ui.scrollX);
        assertEquals(0, ui.scrollY);
        ui.scroll(1 << 24, 1 << 24, true);
        int maxX = ui.scrollX;
        int maxY = ui.scrollY;
        assertTrue(maxX > 0 && maxY > 0);
        ui.scrollX = maxX - 100;
        ui.scrollY = maxY - 100;
        title.driftX = 500;
        title.driftY = 200;
        // The assertions expect the first tick to clamp at the maximum while the drift keeps its
        // sign. The second tick flips the drift without moving, and the third moves back by 500
        // and 200.
        Phone.tick(title, 1);
        assertEquals(maxX, ui.scrollX);
        assertEquals(maxY, ui.scrollY);
        assertEquals(500, title.driftX);
        Phone.tick(title, 1);
        assertEquals(-500, title.driftX);
        assertEquals(-200, title.driftY);
        Phone.tick(title, 1);
        assertEquals(maxX - 500, ui.scrollX);
        assertEquals(maxY - 200, ui.scrollY);
    }

    @Test
    public void widgetFlagsExcludeAndClearLast() {
        Widget widget = new Widget() {
        };
        // Flags 5 are bits 1 and 4.
        widget.flags = 5;
        // Both 1 and 4 are set and bit 2 is clear, so this is true. In the next two, bit 4 is set
        // and bit 2 is missing, so each is false.
        assertTrue(widget.hasFlagsExcept(5, 2));
        assertFalse(widget.hasFlagsExcept(1, 4));
        assertFalse(widget.hasFlagsExcept(3, 0));
        // Flags 1 agree with setting 2 and then clearing 6: 5 | 2 = 7, and 7 & ~6 = 1.
        widget.updateFlags(2, 6);
        assertEquals(1, widget.flags);
    }
}
