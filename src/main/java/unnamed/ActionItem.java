package unnamed;

/**
 * An entry of the main menu: its icon, which also identifies the action, and its label.
 */
public final class ActionItem {
    public final int id;
    public final int label;

    public ActionItem(int id, int label) {
        this.id = id;
        this.label = label;
    }
}
