package unnamed;

/**
 * The game's options and texts. Each option has a name, a visibility in the options panel and the
 * texts of its values; an option without values (choices null) is an action.
 */
public final class OptionData {
    public static final int SOUND = 0;
    public static final int VIBRATION = 1;
    public static final int RESET = 2;

    // 0 the editor's key characters, 20 the label for choosing; 17 to 19 are free
    public static final String[] texts = {"ABCDEFGHIJKLMNOPQRSTUVWXYZ", "Unnamed", "Start", "Exit",
            "Menu", "Options", "Name", "Controls", "Help", "About", "Back", "Enter your name:",
            "Sound", "Vibration", "Reset", "Off", "On", null, null, null, "Select"};

    /**
     * names, visible and choices run parallel, indexed by SOUND, VIBRATION and RESET. values has
     * one slot per name.
     */
    public static final String[] names = {texts[12], texts[13], texts[14]};
    public static final boolean[] visible = {true, true, true};
    public static final String[][] choices = {{texts[15], texts[16]}, {texts[15], texts[16]}, null};
    /**
     * Every value starts at 0, the first choice.
     */
    private static final byte[] values = new byte[names.length];

    // the pages
    public static final String[] menu = {texts[5], texts[6], texts[7], texts[8], texts[9]};
    public static final String[] controlKeys = {"Up / 2", "Down / 8", "Left / 4", "Right / 6",
            "Fire / 5", "Left soft / 1", "Right soft / 3"};
    public static final String[] controlActions = {"Previous", "Next", "Less", "More", "Select",
            "Select", "Back"};
    public static final String[] helpFirst = {"Up and down pick", "an entry; fire or",
            "the left soft key", "chooses it."};
    public static final String[] helpSecond = {"Left and right", "change an option;",
            "the right soft key", "goes back."};
    public static final String[] about = {texts[1], "Version 1.0", "", "A game for phones",
            "with MIDP 2.0 and", "CLDC 1.1.", "", "This build holds", "its menu and its",
            "input panels.", "", "The pictures are", "placeholders."};

    private OptionData() {
    }

    /**
     * The raw index. For an action it stays 0.
     */
    public static int valueIndex(int option) {
        return values[option];
    }

    // the text of the option's value, null for an action
    public static String valueText(int option) {
        if (choices[option] == null) {
            return null;
        }
        return choices[option][values[option]];
    }

    public static boolean hasValue(int option, int index) {
        return choices[option] != null && index >= 0 && index < choices[option].length;
    }

    /**
     * An action, an index past the choices or a negative byte is refused: it returns false and the
     * value stays as it was.
     */
    public static boolean setValue(int option, byte index) {
        if (!hasValue(option, index)) {
            return false;
        }
        values[option] = index;
        return true;
    }
}
