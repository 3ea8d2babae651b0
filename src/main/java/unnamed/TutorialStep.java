package unnamed;

/**
 * Where the tutorial was when the screen changed: its sound and its page.
 */
public final class TutorialStep {
    public final int kind;
    public RingtoneItem body = null;
    public int position = 0;

    public TutorialStep(int kind, boolean unused) {
        this.kind = kind;
    }
}
