package unnamed;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.R;

/**
 * Kind 0 loads the interstitial now (the delayed load posted by requestInterstitial). Kind 1 runs
 * when the screen is up and after the wiki panel closed: the wiki's wait animation is hidden, and
 * the first of the three ad gates opens.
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
            activity.findViewById(R.id.waitWebView).setVisibility(View.GONE);
            ((LottieAnimationView) activity.findViewById(R.id.waitWebViewLottie)).pauseAnimation();
            activity.updateAdConditions(true, false, false);
        }
    }
}
