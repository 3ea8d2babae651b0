package unnamed;

import android.util.SparseBooleanArray;

/**
 * Which pages of the fun-fact sheet show their whole text.
 */
public final class PageStateStore {
    public final SparseBooleanArray expanded = new SparseBooleanArray();

    public final void removeState(int page) {
        expanded.delete(page);
    }
}
