/*
 * Routes a view click to one of two actions picked by the mode fixed at construction. In mode 0,
 * data must be the SearchView and owner an ImagesActivity, and the keyboard is shown or hidden
 * together with the search view. In mode 1, data must be a PopupWindow and owner a BaseActivity;
 * the click records a per-language flag, closes the popup and opens the fun-fact sheet. The casts
 * are unchecked, so a mismatched mode and data pair fails with ClassCastException only when
 * clicked, and any other mode does nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.SearchView;

import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;

/**
 * In mode 0, a click toggles the search view, and mode 1 dismisses the info popup.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final Object data;
    public final Object owner;

    public ClickHandler(BaseActivity baseActivity, Object object, int mode) {
        this.mode = mode;
        this.owner = baseActivity;
        this.data = object;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                SearchView searchView = (SearchView) data;
                ImagesActivity imagesActivity = (ImagesActivity) owner;
                final InputMethodManager inputMethodManager = (InputMethodManager) imagesActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Visibility is read from the activity's search_view view, not from the SearchView
                // held in data.
                if (imagesActivity.findViewById(R.id.search_view).getVisibility() == View.VISIBLE) {
                    if (inputMethodManager != null) {
                        // getSystemService can return null, so each keyboard call is guarded.
                        inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                    imagesActivity.hideSearchView();
                } else {
                    imagesActivity.showSearchView();
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                break;
            }
            case 1: {
                BaseActivity baseActivity = (BaseActivity) owner;
                // The flag key includes the language, so hiding the info in one language leaves the
                // others unaffected.
                DialogUtils.saveFlag(baseActivity.getSharedPreferences("ARpreferences", Context.MODE_PRIVATE), "FFHideInfo_" + baseActivity.language);
                ((PopupWindow) data).dismiss();
                // Runs only after the flag is saved and the popup is dismissed.
                baseActivity.showFunFactSheet();
                break;
            }
        }
    }
}
