package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.ImagesActivity;

/**
 * The non-personalised ads switch of the terms dialog: the choice is kept and the ads are built
 * again with it once the dialog is closed.
 */
public final class TermsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ImagesActivity activity;

    public TermsSwitchListener(ImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.getApplicationContext().getSharedPreferences("ARpreferences", Context.MODE_PRIVATE).edit()
                .putBoolean(BaseAdActivity.KEY_NON_PERSONALIZED_ADS, checked).apply();
        activity.nonPersonalizedAds = checked;
        activity.updateAdConditions(false, false, false);
    }
}
