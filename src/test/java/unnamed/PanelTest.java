/*
 * Drives each panel that Game opens through the shared Phone. Phone.press queues a key and runs
 * one tick. Phone.tick runs ticks with no keys. The tests check the result of getResult, the
 * selection, OptionData values and where Phone.paint saw text and fills. Game, its panel and
 * OptionData are static or shared across tests, so a test that depends on a value sets it first.
 * The tests that call getResult carry a 10-second timeout.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each panel as Game opens it, driven by the phone's keys a tick at a time.
 */
public class PanelTest {
    private static final String[] texts = OptionData.texts;

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test(timeout = 10000)
    public void titleClosesOnTheSoftKeysOnly() {
        OptionField title = Phone.game.openTitle();
        // Flag 1 is set here the way UiContext.show sets it, so the fire press is tried on an open
        // title.
        title.setFlag(1, true);
        Phone.press(title, Phone.FIRE);
        Phone.tick(title, 12);
        assertTrue(title.hasAllFlags(1));
        // keyPressed only ORs the GAME_A bit into the pending keys. The assertion expects
        // getResult to deliver that key and return the left label, "Start".
        Phone.ui.keyPressed(Phone.LEFT_SOFT);
        assertEquals(texts[2], title.getResult());
        // Reopening relabels the same title object before the right soft key is tried.
        Phone.game.openTitle();
        Phone.ui.keyPressed(Phone.RIGHT_SOFT);
        assertEquals(texts[3], title.getResult());
    }

    @Test(timeout = 10000)
    public void menuWrapsBothWaysAndKeepsTheChosenEntry() {
        OptionField menu = Phone.game.openMenu(0);
        // Five entries: up from entry 0 wraps to 4, and two downs go 4 to 0 to 1.
        Phone.press(menu, Phone.UP);
        assertEquals(4, menu.getSelectedIndex());
        Phone.press(menu, Phone.DOWN);
        Phone.press(menu, Phone.DOWN);
        assertEquals(1, menu.getSelectedIndex());
        Phone.ui.keyPressed(Phone.FIRE);
        assertEquals(texts[20], menu.getResult());
        assertEquals(1, menu.getSelectedIndex());
        // openMenu restores whatever entry it is given. run depends on this to return to the last
        // chosen entry.
        assertEquals(3, Phone.game.openMenu(3).getSelectedIndex());
    }

    @Test(timeout = 10000)
    public void getResultReturnsTheLabelOnceTheCloseSlideHasRun() {
        OptionField menu = Phone.game.openMenu(0);
        Phone.tick(menu, 30);
        // After 30 ticks the panel's filled rectangle starts above the screen's bottom, so it has
        // slid in.
        assertTrue(Phone.paint(menu).fill[1] < Phone.ui.height);
        Phone.ui.keyPressed(Phone.RIGHT_SOFT);
        assertEquals(texts[10], menu.getResult());
        // Once "Back" is returned, the rectangle's top sits at the screen height, off screen.
        assertEquals(Phone.ui.height, Phone.paint(menu).fill[1]);
    }

    @Test
    public void optionsStepWithinTheirValuesSkipHiddenOnesAndReset() {
        // OptionData is shared with other tests, so Sound is put back to "Off" first.
        OptionData.setValue(OptionData.SOUND, (byte) 0);
        OptionField options = Phone.game.openEntry(Game.OPTIONS);
        assertTrue(Phone.paint(options).drew("Off >"));
        Phone.press(options, Phone.RIGHT);
        // The second press finds no value past index 1, and the value stays put rather than
        // wrapping.
        Phone.press(options, Phone.RIGHT);
        assertEquals(1, OptionData.valueIndex(OptionData.SOUND));
        assertTrue(Phone.paint(options).drew("< On"));
        Phone.press(options, Phone.LEFT);
        Phone.press(options, Phone.LEFT);
        assertEquals(0, OptionData.valueIndex(OptionData.SOUND));
        assertTrue(Phone.paint(options).drew("Off >"));

        Phone.press(options, Phone.RIGHT);
        // Down from Sound lands on RESET (index 2) because Phone.start hid Vibration.
        Phone.press(options, Phone.DOWN);
        assertEquals(OptionData.RESET, options.getSelectedIndex());
        Phone.press(options, Phone.FIRE);
        // Fire on RESET calls Game.handleOption, which sets Sound back from 1 to 0.
        assertEquals(0, OptionData.valueIndex(OptionData.SOUND));
    }

    @Test
    public void nameEditorTypesDeletesAndEnds() {
        OptionField editor = Phone.game.openEntry(Game.NAME);
        editor.setFlag(1, true);
        Phone.press(editor, Phone.FIRE);
        Phone.press(editor, Phone.RIGHT);
        Phone.press(editor, Phone.FIRE);
        // With B at index 1, landing on L at index 11 means rows of ten keys.
        Phone.press(editor, Phone.DOWN); // one row of keys on: L
        Phone.press(editor, Phone.FIRE);
        assertEquals("ABL", editor.getText());
        Phone.press(editor, Phone.UP);
        Phone.press(editor, Phone.UP);
        Phone.press(editor, Phone.LEFT); // from A round to End
        Phone.press(editor, Phone.LEFT); // Del
        Phone.press(editor, Phone.FIRE);
        assertEquals("AB", editor.getText());
        Phone.press(editor, Phone.RIGHT);
        Phone.press(editor, Phone.FIRE);
        // Fire on End should clear flag 1 within ten ticks and keep the text.
        Phone.tick(editor, 10);
        assertFalse(editor.hasAllFlags(1));
        assertEquals("AB", editor.getText());
    }

    @Test
    public void nameStopsAtItsWidthAndAGivenNameStartsOnEnd() {
        OptionField editor = Phone.game.openEntry(Game.NAME);
        // Forty A's are more than the line can hold, so the name stops growing early.
        for (int index = 0; index < 40; ++index) {
            Phone.press(editor, Phone.FIRE);
        }
        String name = editor.getText();
        // The room for a name is the panel's widest text less the width of "0. 00000" in body
        // font.
        int limit = editor.getMaxWidth() - UiContext.stringWidth("0. 00000", 0);
        assertTrue(UiContext.stringWidth(name, 0) <= limit);
        assertTrue(UiContext.stringWidth(name + "A", 0) > limit);

        // Passing a name and null labels should start the cursor on End, so one fire ends the
        // editor with the name unchanged.
        editor.setEditor(texts[6], null, name, true);
        editor.setFlag(1, true);
        Phone.press(editor, Phone.FIRE);
        Phone.tick(editor, 10);
        assertFalse(editor.hasAllFlags(1));
        assertEquals(name, editor.getText());
    }

    @Test
    public void pagesStopAtTheirEndAndTop() {
        // Entries 2 to 4 have titles texts[7] to texts[9], which is why the title index is 7 plus
        // the loop index.
        int[] entries = {Game.CONTROLS, Game.HELP, Game.ABOUT};
        for (int index = 0; index < entries.length; ++index) {
            OptionField page = Phone.game.openEntry(entries[index]);
            String title = texts[7 + index];
            Phone.tick(page, 30);
            int[] panel = Phone.paint(page).fill;
            // The title is expected to sit one padding below the panel's top.
            int top = panel[1] + page.padding;
            for (int press = 0; press < 5; ++press) {
                Phone.press(page, Phone.DOWN);
            }
            Phone.tick(page, 30);
            Phone screen = Phone.paint(page);
            assertEquals(entries[index] != Game.CONTROLS, page.isScrollable());
            if (page.isScrollable()) {
                // A scrolled page should stop when its last line's row ends one padding above the
                // panel's bottom.
                assertEquals(panel[1] + panel[3] - page.padding, screen.last()[1] + page.rowHeight);
            } else {
                assertEquals(top, screen.at(title)[1]);
            }
            for (int press = 0; press < 5; ++press) {
                Phone.press(page, Phone.UP);
            }
            Phone.tick(page, 30);
            assertEquals(top, Phone.paint(page).at(title)[1]);
        }
    }
}
