package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * The end of the wiki panel's closing animation: the panel goes, and the wiki interstitial may
 * show.
 */
public final class WikiCloseAnimationListener implements Animation.AnimationListener {
    public final BaseActivity activity;
    public final RelativeLayout layout;

    public WikiCloseAnimationListener(BaseActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.setVisibility(View.GONE);
        activity.showInterstitialIfReady(activity.showAfterWikiInterstitial);

        // Drops only the reference and does not destroy the WebView. The inflated view stays in
        // webview_layout and webLoaded stays true, so the next open finds it again by id.
        activity.releaseWikiWebView();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
