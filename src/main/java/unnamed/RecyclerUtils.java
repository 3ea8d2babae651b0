package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Setup shared by the app's paged lists.
 */
public final class RecyclerUtils {
    /**
     * The pages keep their size, and the list does not glow at its ends.
     */
    public static void prepare(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
