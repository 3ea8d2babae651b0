package unnamed;

/**
 * Where a fun fact's text is: its category and its entry in the category's array.
 */
public final class FactPosition {
    public final int category;
    public final int index;

    public FactPosition(int category, int index) {
        this.category = category;
        this.index = index;
    }

    public FactPosition(FactPosition other) {
        this(other.category, other.index);
    }
}
