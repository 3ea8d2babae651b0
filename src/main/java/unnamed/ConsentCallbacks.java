/*
 * Handles the result of a consent-info refresh for the compliance manager and passes the age mode
 * to each follow-up. A failure is logged and reported through onConsentError. A success either
 * ends the flow at once or loads the consent form, with a ConsentFlowStep taking the form outcome.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzbo;
import com.google.android.gms.internal.consent_sdk.zzbq;
import com.google.android.gms.internal.consent_sdk.zzcz;
import com.medio.compliance.UserAgeAndConsentManager;

public final class ConsentCallbacks implements ConsentUpdateListener, ConsentUpdateCallback {
    public final UserAgeAndConsentManager manager;
    public final UserAgeAndConsentManager.AgeMode ageMode;

    public ConsentCallbacks(UserAgeAndConsentManager manager, UserAgeAndConsentManager.AgeMode ageMode) {
        this.manager = manager;
        this.ageMode = ageMode;
    }

    @Override
    public void onConsentInfoUpdateFailure(ConsentFormError formError) {
        Log.w("UserAgeAndConsentManager", formError.errorCode + ": " + formError.message);
        this.manager.onConsentError(ageMode, "UMP failed: " + formError.message);
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        Activity activity = this.manager.activity;
        ConsentFlowStep callback = new ConsentFlowStep(1, this.manager, ageMode);
        ConsentFormListener listener = callback;
        zza consent = zza.zza(activity);
        // When ads can already be requested, no form is needed, so the step completes directly
        // with a null error.
        if (consent.zzb().canRequestAds()) {
            callback.onFormResult(null);
            return;
        }
        consent.zzd().zzc();
        zzbq formLoader = consent.zzc();
        zzcz.zza();
        // The same step object is the success target and, through onFormResult, also the failure
        // handler.
        formLoader.zzb(new zzbo(activity, callback), listener::onFormResult, true);
    }
}
