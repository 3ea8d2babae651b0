package unnamed;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders rows by title with the app language's collator: mode 0 A to Z, mode 1 Z to A.
 */
public final class SortComparator implements Comparator<Object> {
    public final Collator collator;
    public final int mode;

    public SortComparator(Collator collator, int mode) {
        this.collator = collator;
        this.mode = mode;
    }

    @Override
    public final int compare(Object a, Object b) {
        int order = collator.compare(((ListItem) a).title, ((ListItem) b).title);
        return mode == 0 ? order : -order;
    }
}
