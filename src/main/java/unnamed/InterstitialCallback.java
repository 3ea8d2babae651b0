package unnamed;

import com.cydafen.animalringtones.ImagesActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * The interstitial shown before playing a page. Once it is gone (or could not show) the play
 * goes on: a bundled page plays at once (row, item), a downloadable one is downloaded first
 * (item, row). The play counter starts again.
 */
public final class InterstitialCallback extends FullScreenContentCallback {
    public final ImagesActivity activity;
    public final int row;
    public final RingtoneItem item;
    public final boolean download;

    public InterstitialCallback(ImagesActivity activity, int row, RingtoneItem item) {
        this.activity = activity;
        this.row = row;
        this.item = item;
        this.download = false;
    }

    public InterstitialCallback(ImagesActivity activity, RingtoneItem item, int row) {
        this.activity = activity;
        this.row = row;
        this.item = item;
        this.download = true;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        activity.interstitialAd = null;
        activity.playClickCount = 0;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        activity.requestInterstitial(activity.interstitialFilteringTime);
        play();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        activity.interstitialAd = null;
        activity.requestInterstitial(0);
        play();
    }

    private void play() {
        if (download) activity.listController.showItem(row, item);
        else activity.playPreview(row, item);
    }
}
