package unnamed;

/**
 * Told by OptionField when an action option is confirmed and after a valued option changed.
 */
public interface OptionHandler {
    /**
     * Gets an index into OptionData's names, such as RESET.
     */
    void handleOption(int option);
}
