/*
 * Reacts to the ad consent form's lifecycle for a MainActivity. Once the form has loaded it is
 * shown; when it closes, the user's choice sets the activity's personalizedAds flag and a banner
 * is loaded. A form error falls back to a non-personalized banner.
 */
package fi.beltavio.wifiscannerfree;

import android.view.WindowManager;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

class ConsentFormCallback extends ConsentFormListener {

    final MainActivity activity;

    ConsentFormCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the form only while the activity is alive, because a finishing or destroyed activity
     * has no usable window.
     */
    @Override
    public void onConsentFormLoaded() {
        // Consent form loaded successfully.
        if(activity.isFinishing() || activity.isDestroyed())
            return;

        try {
            activity.consentForm.show();
        } catch (WindowManager.BadTokenException e) {
            // The activity window is no longer valid; the form is not shown.
        }
    }

    @Override
    public void onConsentFormOpened() {
        // Consent form was displayed.
    }

    @Override
    public void onConsentFormClosed(
            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        // Only PERSONALIZED gives true; NON_PERSONALIZED and UNKNOWN both give false.
        activity.personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
        MainActivity.loadBannerAd(activity, activity.personalizedAds);
    }

    @Override
    public void onConsentFormError(String errorDescription) {
        // Consent form error.
        MainActivity.loadBannerAd(activity, false);
    }
}
