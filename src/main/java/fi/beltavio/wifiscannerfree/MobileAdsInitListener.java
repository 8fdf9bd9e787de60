/*
 * A single shared listener with an empty callback, passed to MobileAds.initialize in MainActivity;
 * the private constructor keeps instance as its only object.
 */
package fi.beltavio.wifiscannerfree;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAdsInitListener implements OnInitializationCompleteListener {
    public static final MobileAdsInitListener instance = new MobileAdsInitListener();

    private MobileAdsInitListener() {
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
