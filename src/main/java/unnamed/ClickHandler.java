package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.SearchView;

import com.cydafen.animalringtones.ImagesActivity;

import java.util.List;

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
        int currentMode;
        currentMode = this.mode;
        Object object;
        Object object2;
        object = this.data;
        object2 = this.owner;
        switch (currentMode) {
            case 0: {
                SearchView searchView = (SearchView) object;
                ImagesActivity imagesActivity = (ImagesActivity) object2;
                // getSystemService may return null, so each keyboard call is guarded and the
                // toggle still happens without it.
                final InputMethodManager inputMethodManager = (InputMethodManager) imagesActivity.getSystemService("input_method");
                List list = ImagesActivity.typeOrder;
                if (imagesActivity.findViewById(2131362060).getVisibility() == View.VISIBLE) {
                    // The keyboard is hidden before the search view goes away, while its window
                    // token is still the search view's.
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                    imagesActivity.hideSearchView();
                } else {
                    // The search view is shown first, so the keyboard request targets a displayed
                    // view.
                    imagesActivity.showSearchView();
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(searchView, 1);
                    }
                }
                break;
            }
            case 1: {
                BaseActivity baseActivity = (BaseActivity) object2;
                // The flag key includes the language, so hiding the info in one language leaves the
                // others unaffected.
                DialogUtils.saveFlag(baseActivity.getSharedPreferences("ARpreferences", 0), "FFHideInfo_" + baseActivity.language);
                ((PopupWindow) object).dismiss();
                baseActivity.showReminderDialog();
                break;
            }
        }
    }
}
