package unnamed;

/**
 * Posted when the package name does not match the stored one: it stops the app.
 */
public final class PackageMismatchTask implements Runnable {
    public final int kind;

    public PackageMismatchTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        throw null;
    }
}
