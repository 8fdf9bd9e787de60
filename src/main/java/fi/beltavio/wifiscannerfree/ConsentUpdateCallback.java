/*
 * Receives the answer to the consent info request made in MainActivity.onCreate and decides how
 * ads proceed. For requests located in the EEA or an unknown place, a stored choice loads the
 * matching banner and an UNKNOWN status opens the consent form. Elsewhere, and when the update
 * fails, it sets personalizedAds and loads the banner directly.
 */
package fi.beltavio.wifiscannerfree;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

class ConsentUpdateCallback implements ConsentInfoUpdateListener {

    final MainActivity activity;

    ConsentUpdateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // User's consent status successfully updated.
        if(ConsentInformation.getInstance(activity.getBaseContext()).isRequestLocationInEeaOrUnknown()) {
            // UNKNOWN loads no banner here; ConsentFormCallback loads it later, once the form
            // closes or fails.
            switch (consentStatus) {
                case UNKNOWN:
                    MainActivity.loadConsentForm(activity);
                    break;
                case NON_PERSONALIZED:
                    activity.personalizedAds = false;
                    MainActivity.loadBannerAd(activity, false);
                    break;
                case PERSONALIZED:
                    activity.personalizedAds = true;
                    MainActivity.loadBannerAd(activity, true);
                    break;
            }
        } else {
            activity.personalizedAds = true;
            MainActivity.loadBannerAd(activity, true);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        // User's consent status failed to update.
        activity.personalizedAds = false;
        MainActivity.loadBannerAd(activity, false);
    }
}
