/*
 * Scans for Wi-Fi networks and lists them, with an adaptive banner ad below. onCreate creates the
 * ad view, starts the consent check and shows a progress dialog; the consent callbacks later call
 * loadConsentForm or loadBannerAd. Each onResume registers WifiScanReceiver and starts a scan, and
 * each scan result broadcast rebuilds wifiNetworks, rebinds the list and dismisses the dialog.
 * Tapping a row opens StationActivity for that network, and onPause unregisters the receiver.
 */
package fi.beltavio.wifiscannerfree;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
    WifiManager wifiManager;
    WifiScanReceiver scanReceiver;
    ProgressDialog progressDialog;
    /**
     * Shared with WifiListAdapter and WifiItemClickListener: the adapter shows this same list, and
     * clicks index into it by position, so it is rebuilt only together with a new adapter.
     */
    List<WifiNetwork> wifiNetworks = new ArrayList<>();
    private com.google.android.gms.ads.AdView adView;
    ConsentForm consentForm;
    /**
     * Set by the consent callbacks just before they load a banner; it stays false until a consent
     * answer arrives.
     */
    boolean personalizedAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Completion is ignored by the listener, so banner loading is driven by the consent
        // callbacks instead.
        com.google.android.gms.ads.MobileAds.initialize(this, MobileAdsInitListener.instance);

        FrameLayout adContainerView = findViewById(R.id.ad_view_container);

        // Create a new ad view.
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
        // Added without a size; loadBannerAd sets the size right before each request.
        adContainerView.addView(adView);

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        // The answer arrives later in ConsentUpdateCallback, which chooses between showing the
        // consent form and loading a banner.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentUpdateCallback(this));

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        scanReceiver = new WifiScanReceiver();

        // Stays up until a scan result broadcast or onDestroy dismisses it.
        progressDialog = ProgressDialog.show(this, "", "Scanning, please wait...", true);
    }

    static void loadConsentForm(final MainActivity activity) {

        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://privacy.example/policy/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // If the URL cannot be built, no form is created, and this path loads no banner.
            return;
        }

        // Both ad options are offered; the listener shows the form once it has loaded and loads
        // the banner when it closes.
        activity.consentForm = new ConsentForm.Builder(activity, privacyUrl)
                .withListener(new ConsentFormCallback(activity))
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        activity.consentForm.load();
    }

    static void loadBannerAd(final MainActivity activity, boolean personalizedAds) {

        AdRequest adRequest;

        if(personalizedAds) {
            // Initiate a generic request to load it with an ad.
            adRequest = new AdRequest.Builder().build();
        } else {
            // Non personalized ads
            Bundle extras = new Bundle();
            // An "npa" value of "1" asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // The size follows the current screen width each time a banner is loaded.
        AdSize adSize = getAdSize(activity);
        activity.adView.setAdSize(adSize);
        activity.adView.loadAd(adRequest);
    }

    // Determine the screen width to use for the ad width.
    private static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, truncating: 1080 px at density 3.0 gives
        // 360, and 1440 px at 3.5 gives 411.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    @Override
    protected void onResume() {
        // Requests only the permissions still denied; the system answers in
        // onRequestPermissionsResult with request code 100.
        if(hasMissingPermissions()) {
            ArrayList<String> permissionsRequired = new ArrayList<>();

            if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_DENIED)
                permissionsRequired.add(Manifest.permission.CHANGE_WIFI_STATE);

            if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
                permissionsRequired.add(Manifest.permission.ACCESS_FINE_LOCATION);

            if(permissionsRequired.size() > 0)
                ActivityCompat.requestPermissions(this, permissionsRequired.toArray(new String[0]), 100);
            else {
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                scanReceiver = new WifiScanReceiver();
            }
        }

        // Wi-Fi is switched on if it is off, since scanning needs it.
        if (!wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);

        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Results arrive as a SCAN_RESULTS_AVAILABLE_ACTION broadcast to the receiver registered
        // just above.
        wifiManager.startScan();
        super.onResume();
    }

    public boolean hasMissingPermissions() {
        String[] permissions = new String[]{Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        boolean missingPermissions = false;

        // Checks every permission without stopping early; any single denial makes the result true.
        for(String s : permissions)
            if(ContextCompat.checkSelfPermission(getApplicationContext(), s) == PackageManager.PERMISSION_DENIED)
                missingPermissions = true;

        return missingPermissions;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 100 matches the code passed in onResume; if either permission is still denied after the
        // answer, the app shows a message and closes.
        if(requestCode == 100)
            if(hasMissingPermissions()) {
                Toast.makeText(this, "You need to allow the requested permissions for this app to work, please restart app!", Toast.LENGTH_LONG).show();
                finish();
            }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration made in onResume.
        if(scanReceiver != null)
            unregisterReceiver(scanReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    class WifiScanReceiver extends BroadcastReceiver {
        /**
         * Lets WifiItemClickListener reach the outer activity and its wifiNetworks list.
         */
        MainActivity getActivity() {
            return MainActivity.this;
        }

        @Override
        public void onReceive(Context c, Intent intent) {
            // Each broadcast replaces the whole list, so networks no longer seen drop out of the
            // view.
            wifiNetworks.clear();

            for(ScanResult result : wifiManager.getScanResults()) {
                int channel = -1;

                // Maps the frequency in MHz to a channel. In 2.4 GHz it counts from 2412 in 5 MHz
                // steps, so 2437 gives 6, and 2484 is channel 14. In 5 GHz it counts from 5170 plus
                // 34, so 5180 gives 36. Any other frequency keeps -1.
                if(result.frequency >= 2412 && result.frequency <= 2484)
                    channel = result.frequency == 2484 ? 14 : (result.frequency - 2412) / 5 + 1;

                else if(result.frequency >= 5170 && result.frequency <= 5825)
                    channel = (result.frequency - 5170) / 5 + 34;

                wifiNetworks.add(new WifiNetwork(result.SSID, result.BSSID, result.capabilities, result.frequency, result.level, channel));
            }

            ListView listView1 = findViewById(R.id.listView);
            // The new adapter wraps the same wifiNetworks list that click positions index into.
            listView1.setAdapter(null);
            listView1.setAdapter(new WifiListAdapter(MainActivity.this, wifiNetworks));

            listView1.setOnItemClickListener(new WifiItemClickListener(WifiScanReceiver.this));

            // Runs on every broadcast; only the first one has a visible dialog to close.
            progressDialog.dismiss();
        }
    }
}
