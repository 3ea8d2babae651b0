package unnamed;

import android.content.Context;

import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.ImagesActivity;
import com.medio.compliance.UserAgeAndConsentManager;

/**
 * The consent answer: it decides whether ad requests are non-personalised and whether the privacy
 * options link is offered, and it opens the third ad gate.
 */
public final class ConsentCallback implements UserAgeAndConsentManager.ConsentListener {
    public final ImagesActivity activity;

    public ConsentCallback(ImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentReady(boolean nonPersonalizedAds, boolean privacyOptionsRequired) {
        // Non-personalised when the terms switch or the consent answer asks for it.
        activity.nonPersonalizedAds = activity.getSharedPreferences(AdApplication.SHARED_PREFS_KEY, Context.MODE_PRIVATE)
                .getBoolean(BaseAdActivity.KEY_NON_PERSONALIZED_ADS, false) || nonPersonalizedAds;
        activity.consentAvailable = privacyOptionsRequired;
        activity.updateAdConditions(false, false, true);
    }
}
