/*
 * Runs the game's menus as a MIDlet. startApp sets things up once: it shows the UiContext canvas,
 * hides Vibration when the phone cannot vibrate, registers itself to handle option changes and
 * starts a thread on run. run keeps cycling from the title to the menu to one entry and back. The
 * title, the menu and every entry share one panel field, so the chosen index and the typed name
 * are read back from it between openings. The last typed name is kept and passed into the next
 * name editor.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. Its own thread runs the panels: the title, the main menu and the
 * menu's entries, each coming back to where it was opened from.
 */
public final class Game extends MIDlet implements OptionHandler, Runnable {
    // the main menu's entries, as in OptionData.menu
    static final int OPTIONS = 0;
    static final int NAME = 1;
    static final int CONTROLS = 2;
    static final int HELP = 3;
    static final int ABOUT = 4;

    final OptionField title = new OptionField();
    final OptionField panel = new OptionField();
    private final Object[] help; // the help page: pictures, each with its lines
    private String name = null;
    private Thread thread = null;

    public Game() {
        // The title drifts the backdrop behind it.
        this.title.overlay = new Widget() {
            public void paint(Graphics graphics) {
                UiContext.getInstance().paintBackground(graphics, 0);
            }
        };
        this.title.setFlag(4, true);
        // These pictures are static, so every OptionField shares them.
        OptionField.headerImage = new ScrollIndicator("/header.png", 2);
        OptionField.scrollArrows = new ScrollIndicator("/arrows.png", 3);
        // Pictures (four frames each) alternate with blocks of lines. UiContext.drawFadedItems and
        // itemsHeight accept only Item or String[] entries here.
        this.help = new Object[]{new Item(new ScrollIndicator("/item1.png", 4)),
                OptionData.helpFirst, new Item(new ScrollIndicator("/item2.png", 4)),
                OptionData.helpSecond};
    }

    protected void startApp() {
        // The guard keeps a second startApp call, such as one after a pause, from starting a
        // second run loop.
        if (this.thread == null) {
            Display display = Display.getDisplay(this);
            display.setCurrent(UiContext.getInstance());
            // vibrate(0) returns false on a phone with no vibrator, which drops Vibration from the
            // options panel.
            OptionData.visible[OptionData.VIBRATION] = display.vibrate(0);
            UiContext.optionHandler = this;
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void run() {
        String[] texts = OptionData.texts;
        // texts[2] is "Start". Any other title result, such as "Exit", ends the loop and destroys
        // the MIDlet.
        while (texts[2].equals(this.openTitle().getResult())) {
            int entry = 0;
            // texts[20] is "Select". "Back" leaves for the title, and the next pass starts the
            // menu on entry 0 again.
            while (texts[20].equals(this.openMenu(entry).getResult())) {
                // This must be read before openEntry reconfigures the same panel.
                entry = this.panel.getSelectedIndex();
                this.openEntry(entry).getResult();
                if (entry == NAME) {
                    // The stored name goes into setEditor the next time NAME is opened.
                    this.name = this.panel.getText();
                }
            }
        }
        this.notifyDestroyed();
    }

    final OptionField openTitle() {
        String[] texts = OptionData.texts;
        this.title.setLabels(texts[1], texts[2], texts[3], true);
        return this.title;
    }

    final OptionField openMenu(int entry) {
        String[] texts = OptionData.texts;
        this.panel.setChoices(texts[4], OptionData.menu, texts[20], texts[10], true);
        this.panel.setSelected(entry);
        return this.panel;
    }

    final OptionField openEntry(int entry) {
        String[] texts = OptionData.texts;
        switch (entry) {
            case OPTIONS:
                this.panel.setOptions(texts[5], texts[10], true);
                break;
            case NAME:
                this.panel.setEditor(texts[6], new String[]{texts[11]}, this.name, true);
                break;
            case CONTROLS:
                this.panel.setColumns(texts[7], OptionData.controlKeys, OptionData.controlActions,
                        null, texts[10], true);
                break;
            case HELP:
                this.panel.setMixedItems(texts[8], this.help, null, texts[10], true);
                break;
            default:
                // The default case covers ABOUT and any other index.
                this.panel.setLines(texts[9], OptionData.about, null, texts[10], true);
                break;
        }
        return this.panel;
    }

    public void handleOption(int option) {
        if (option == OptionData.RESET) {
            for (int index = 0; index < OptionData.names.length; ++index) {
                // For RESET, setValue returns false without storing anything, because its choices
                // are null. Only valued options drop to index 0 ("Off").
                OptionData.setValue(index, (byte) 0);
            }
        } else if (option == OptionData.VIBRATION && OptionData.valueIndex(option) == 1) {
            // This gives 200 ms of feedback only when Vibration has just been set to index 1
            // ("On").
            Display.getDisplay(this).vibrate(200);
        }
    }
}
