/*
 * Each change of the search text is stored as the activity's filteringPhrase. It also stops any
 * playing sound and rebuilds the list's items, so the filter applies on every keystroke. A submit
 * only hides the soft keyboard.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;

/**
 * Typing in the search field filters the list by title; submitting hides the keyboard.
 */
public final class QueryTextListener implements SearchView.OnQueryTextListener {
    public final ImagesActivity activity;

    public QueryTextListener(ImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(activity.findViewById(R.id.search_view).getWindowToken(), 0);
        }
        // Returning true marks the submit as handled, so SearchView runs no default action of its
        // own.
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String text) {
        activity.filteringPhrase = text;
        activity.stopPlayback();
        activity.rebuildAdapterItems();
        return true;
    }
}
