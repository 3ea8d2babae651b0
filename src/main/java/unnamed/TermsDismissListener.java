package unnamed;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.cydafen.animalringtones.ImagesActivity;
import com.medio.compliance.UserAgeAndConsentManager;

/**
 * Closing the terms dialog frees its WebView, then opens the privacy options when their link was
 * used, or else resumes the banner.
 */
public final class TermsDismissListener implements DialogInterface.OnDismissListener {
    public final ImagesActivity activity;
    public final boolean[] clicked;
    public final WebView webView;

    public TermsDismissListener(ImagesActivity activity, boolean[] clicked, WebView webView) {
        this.activity = activity;
        this.clicked = clicked;
        this.webView = webView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        webView.stopLoading();
        webView.clearHistory();
        webView.clearCache(true);
        webView.destroy();
        if (clicked[0]) {
            UserAgeAndConsentManager.showPrivacyOptionsForm(activity, new ConsentCallback(activity));
        } else {
            activity.resumeBanner();
        }
    }
}
