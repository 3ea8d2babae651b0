/*
 * Immutable holder for a single int set once in the constructor.
 */
package unnamed;

public final class IntValueHolder {
    public IntValueHolder(int value) {
        this.value = value;
    }

    public final int value;
}
