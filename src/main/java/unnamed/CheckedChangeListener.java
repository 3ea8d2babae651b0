/*
 * Restyles every child of the RadioGroup on each check change: the checked child in bold, the rest
 * in normal weight.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cydafen.animalringtones.ImagesActivity;

/**
 * Shows the checked category tab in bold. The list itself follows the tab's click.
 */
public final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final ImagesActivity activity;

    public CheckedChangeListener(ImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child is cast to RadioButton, so a group that holds any other view throws
            // here.
            RadioButton button = (RadioButton) group.getChildAt(i);
            // A null typeface with a style selects the default font family in that style.
            button.setTypeface(null, button.getId() == checkedId ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
