package unnamed;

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
        activity.nonPersonalizedAds = activity.nonPersonalizedAds || nonPersonalizedAds;
        activity.consentAvailable = privacyOptionsRequired;
        activity.updateAdConditions(false, false, true);
    }
}
