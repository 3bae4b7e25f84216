/*
 * Stands in for a phone in the tests. start builds a windowless MicroEmulator context once, then
 * creates the shared UiContext and Game without calling startApp, so no run loop competes with the
 * tests. press and tick feed keys and ticks to a widget the way UiContext.show would. A Phone is
 * also a Graphics that records each drawString with its place and current colour, plus the last
 * fillRect, so tests can read where and how text was drawn.
 */
package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The phone for the tests: MicroEmulator's default device without a window, the game as its start
 * joins it, keys as the phone sends them, and a Graphics that keeps where each text was drawn.
 */
final class Phone extends Graphics {
    /**
     * UiContext maps -6 and -7 to GAME_A and GAME_B itself. The other codes go through the
     * emulated device's getGameAction.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    static UiContext ui = null;
    static Game game = null;

    /**
     * Both test classes call this. It is synchronized, and ui being non-null marks the work done,
     * so setup runs once per JVM.
     */
    static synchronized void start() {
        if (ui != null) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            // NoUiDisplayComponent gives the device a display with no window.
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                // Resources such as /header.png are looked up on the test classpath through
                // Phone's class.
                return Phone.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        // This loads MicroEmulator's bundled default device description as the device to emulate.
        new Common(context).initParams(new ArrayList(), new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // The phone finds pictures through the running MIDlet's class.
        MIDletBridge.setCurrentMIDlet(new MIDlet() {
            protected void startApp() {
            }

            protected void pauseApp() {
            }

            protected void destroyApp(boolean unconditional) {
            }
        });
        ui = UiContext.getInstance();
        game = new Game();
        // as Game.startApp does on this phone, which cannot vibrate
        UiContext.optionHandler = game;
        // Hiding Vibration here is what lets the options test step down from Sound straight to
        // RESET.
        OptionData.visible[OptionData.VIBRATION] = false;
    }

    static void press(Widget widget, int keyCode) {
        ui.keyPressed(keyCode);
        // Exactly one tick follows each key, so the widget sees that key in its keys for that tick
        // alone.
        ui.tick(widget);
    }

    static void tick(Widget widget, int ticks) {
        for (int index = 0; index < ticks; ++index) {
            ui.tick(widget);
        }
    }

    // what paintLate draws: each text with its {x, y, colour}, and the last filled rectangle
    static Phone paint(Widget widget) {
        Phone screen = new Phone();
        // Only paintLate is called, and on a fresh Phone, so each result holds that one call's
        // records.
        widget.paintLate(screen);
        return screen;
    }

    /**
     * The two vectors run in parallel: element i of places is the {x, y, colour} of text i.
     */
    private final Vector texts = new Vector();
    private final Vector places = new Vector();
    /**
     * This stays null until fillRect is called.
     */
    int[] fill = null;
    private int color = 0;

    int[] at(String text) {
        // When a text is drawn more than once, the latest place wins. An absent text gives null.
        int index = texts.lastIndexOf(text);
        return index < 0 ? null : (int[]) places.elementAt(index);
    }

    int[] last() {
        // Vector.lastElement throws NoSuchElementException if nothing was drawn.
        return (int[]) places.lastElement();
    }

    boolean drew(String text) {
        return texts.contains(text);
    }

    public void drawString(String text, int x, int y, int anchor) {
        texts.addElement(text);
        // The anchor is dropped. The colour is the one set when the call is made, which is how
        // RuleTest reads blended colours.
        places.addElement(new int[]{x, y, color});
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void fillRect(int x, int y, int width, int height) {
        fill = new int[]{x, y, width, height};
    }

    public void setFont(Font font) {
    }

    public void drawRect(int x, int y, int width, int height) {
    }

    public void drawImage(Image image, int x, int y, int anchor) {
    }

    public void drawRegion(Image image, int x, int y, int width, int height, int transform,
                           int toX, int toY, int anchor) {
    }

    public int getClipX() {
        // The clip reported is always the whole screen.
        return 0;
    }

    public int getClipY() {
        return 0;
    }

    public int getClipWidth() {
        return ui.width;
    }

    public int getClipHeight() {
        return ui.height;
    }

    public void clipRect(int x, int y, int width, int height) {
    }

    public void setClip(int x, int y, int width, int height) {
    }
}
