/*
 * Holds an index, a fragment reference, a flag and a current and target lifecycle state, plus
 * margin and offset fields that no constructor sets. Both filling constructors start the two
 * states at RESUMED. The three-argument one also sets the flag true and does not use its third
 * argument.
 */
package unnamed;

public final class FragmentStateHolder {
    public int marginStart;
    public int marginEnd;
    public int offsetX;
    public int offsetY;
    public int index;
    public androidx.fragment.app.n fragment;
    public boolean flag;
    public LifecycleState currentState;
    public LifecycleState targetState;

    public FragmentStateHolder(androidx.fragment.app.n fragment, int i) {
        this.index = i;
        this.fragment = fragment;
        this.flag = false;
        LifecycleState state = LifecycleState.RESUMED;
        this.currentState = state;
        this.targetState = state;
    }

    public FragmentStateHolder(androidx.fragment.app.n fragment, int i, int i2) {
        this.index = i;
        this.fragment = fragment;
        this.flag = true;
        LifecycleState state = LifecycleState.RESUMED;
        this.currentState = state;
        this.targetState = state;
    }

    /**
     * Leaves both states null and the flag false, unlike the other constructors.
     */
    public FragmentStateHolder() {}
}
