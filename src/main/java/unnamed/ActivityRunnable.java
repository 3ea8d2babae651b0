package unnamed;

import com.cydafen.animalringtones.BaseAdActivity;

/**
 * Kind 0 loads the interstitial now (the delayed load posted by requestInterstitial). Kind 1 opens
 * the first of the three ad gates: the screen is up.
 */
public final class ActivityRunnable implements Runnable {
    public final BaseAdActivity activity;
    public final int kind;

    public ActivityRunnable(BaseAdActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            activity.requestInterstitial(0);
        } else {
            activity.updateAdConditions(true, false, false);
        }
    }
}
