/*
 * Tracks an indexed item's target and current value and a finished flag, which starts false.
 */
package unnamed;

public final class ProgressState {
    public boolean finished;
    public final int index;
    public float targetValue;
    public float currentValue;

    public ProgressState(int i, float f) {
        this.index = i;
        this.targetValue = f;
        this.finished = false;
    }
}
