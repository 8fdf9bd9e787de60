/*
 * Drives MainActivity under Robolectric, against the consent and ads stubs, to check which ad
 * request the banner gets. Where the location is in the EEA or unknown, the consent form comes
 * first, and the answer is kept for later starts. An outside-EEA location and SDK failures each
 * lead to a set outcome. Each test starts a fresh activity and reads the banner's last AdRequest
 * through adView and extras. An npa value of "1" means non-personalized ads, and a null bundle
 * means personalized ones.
 */
package fi.beltavio.wifiscannerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * The stub keeps one instance per application context, so a status or location set here is
     * what the started activity reads.
     */
    final ConsentInformation consentInformation = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());

    /** Started, with the consent reply and any form already handled. */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static AdView adView(MainActivity activity) {
        // The banner is expected as the container's first child, so this relies on MainActivity
        // adding the AdView at index 0.
        return (AdView) ((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildAt(0);
    }

    static Bundle extras(MainActivity activity) {
        // Null until MainActivity calls loadAd.
        AdRequest request = adView(activity).getLastAdRequest();
        assertNotNull(request);
        // Null when the request carries no AdMobAdapter extras, which these tests read as
        // personalized ads.
        return request.getNetworkExtrasBundle(AdMobAdapter.class);
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Drains whatever the click queued, so the stored status and the reloaded ad are in place
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFormAsksFirstAndTheAnswerIsKept() {
        MainActivity activity = start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(adView(activity).getLastAdRequest());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1", extras(activity).getString("npa"));

        // The second start finds the stored NON_PERSONALIZED answer and shows no form.
        activity = start();
        assertNull(activity.consentForm);
        assertEquals("1", extras(activity).getString("npa"));

        // Resetting to UNKNOWN makes the next start ask again, this time answered with the
        // positive button.
        consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
        activity = start();
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(extras(activity));

        activity = start();
        assertNull(activity.consentForm);
        assertNull(extras(activity));
    }

    @Test
    public void outsideTheEeaAdsArePersonalizedWithoutAsking() {
        consentInformation.setRequestLocationInEeaOrUnknown(false);
        MainActivity activity = start();
        assertNull(activity.consentForm);
        assertNull(extras(activity));
    }

    @Test
    public void failuresGiveNonPersonalizedAds() {
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        MainActivity activity = start();
        // Calling the callback directly acts as an SDK failure: even with PERSONALIZED stored, the
        // banner reloads with npa "1".
        new ConsentUpdateCallback(activity).onFailedToUpdateConsentInfo("offline");
        assertEquals("1", extras(activity).getString("npa"));

        activity = start();
        new ConsentFormCallback(activity).onConsentFormError("no form");
        assertEquals("1", extras(activity).getString("npa"));
    }

    @Test
    public void aFormLoadedAfterTheActivityFinishedIsNotShown() {
        MainActivity activity = start();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // finish() only marks the activity as finishing. The posted form load must notice this and
        // show nothing, so the latest dialog stays the first one.
        activity.finish();

        MainActivity.loadConsentForm(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xxhdpi")
    public void theBannerIsAsWideAsTheScreenInDp() {
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        // At xxhdpi, 400dp is 1200 pixels. Since the stub returns the width it is given, 400 shows
        // that MainActivity passed dp, not pixels.
        assertEquals(400, adView(start()).getAdSize().getWidth());
    }
}
