/*
 * Checks MainActivity's own work under Robolectric with the Wi-Fi service shadowed. It covers the
 * launch setup of the window, ads and progress dialog, the permission request, and the scan
 * receiver's register and unregister cycle. It also covers how scan results become list rows, and
 * how a tapped row leads to StationActivity. Results are planted on the shadow WifiManager before
 * setup, whose idling delivers the first scan's broadcast. The helpers row, text and drawableId
 * render one adapter row and read its views.
 */
package fi.beltavio.wifiscannerfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Only the action is set, so hasReceiverForIntent matches any receiver registered for scan
     * results, and sendBroadcast reaches it as a finished scan would.
     */
    final Intent scanResults = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

    /**
     * Sets the public fields that the list reads from each scan. Frequency is in MHz and level in
     * dBm.
     */
    static ScanResult scanResult(String ssid, String bssid, String capabilities, int frequency, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.frequency = frequency;
        result.level = level;
        return result;
    }

    /** Started with these scan results; setup's idling delivers the first scan's broadcast. */
    MainActivity startWith(ScanResult... results) {
        // Must come before building the activity, because the first scan's broadcast is delivered
        // during setup.
        shadowOf(wifiManager).setScanResults(Arrays.asList(results));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startsFromTheLauncher() throws Exception {
        // Read before launch so that assertNotSame can show initialize ran. The stub's status is
        // static and replaced on each initialize, so it may already be non-null from another test.
        InitializationStatus before = MobileAds.getInitializationStatus();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Takes the class from the manifest's launcher entry rather than naming MainActivity, so
        // the manifest wiring is checked too.
        Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // Keep-screen-on is one bit among the window flags, so it is tested with a mask.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNotSame(before, MobileAds.getInitializationStatus());
        assertEquals(activity.getString(R.string.adaptive_banner_ad_unit_id), ConsentTest.adView(activity).getAdUnitId());
        assertTrue(activity.progressDialog.isShowing());
        assertEquals("Scanning, please wait...", shadowOf(activity.progressDialog).getMessage());
        // The consent reply, which setup's idling delivered, asked for the form.
        assertNotNull(activity.consentForm);
    }

    @Test
    public void resumeRequestsPermissionsEnablesWifiAndScans() {
        // Wi-Fi starts disabled so the later assertion shows that resuming turned it on.
        wifiManager.setWifiEnabled(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // The permissions test passes this same code, 100, back to onRequestPermissionsResult.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
        assertTrue(wifiManager.isWifiEnabled());
        assertTrue(shadowOf(app).hasReceiverForIntent(scanResults));

        controller.pause();
        // After pause no receiver is left for scan results.
        assertFalse(shadowOf(app).hasReceiverForIntent(scanResults));
    }

    @Test
    public void scanResultsFillTheListAndCloseTheDialog() {
        MainActivity activity = startWith(
                scanResult("Home", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", 2437, -40),
                scanResult("Cafe", "00:00:00:00:00:02", "[ESS]", 5180, -60),
                scanResult("Odd", "00:00:00:00:00:03", "[WEP]", 5900, -80));

        ListView listView = activity.findViewById(R.id.listView);
        assertEquals(3, listView.getAdapter().getCount());
        assertFalse(activity.progressDialog.isShowing());

        View home = row(listView, 0);
        assertEquals("Home", text(home, R.id.textView));
        // The shadow's signal level is its percent setting, 1 by default, times 99. So 99 comes
        // from that setting, not from -40 dBm.
        assertEquals("Signal: 99%", text(home, R.id.textViewStrength));
        // 2437 MHz shows channel 6, and 5180 MHz on the next row shows 36.
        assertEquals("Channel: 6", text(home, R.id.textViewChannel1));
        assertEquals(R.drawable.lock, drawableId(home, R.id.imageViewLock));
        View cafe = row(listView, 1);
        assertEquals("Channel: 36", text(cafe, R.id.textViewChannel1));
        // Open [ESS] leaves the lock view without a drawable, while WPA2 and WEP rows get the lock
        // icon.
        assertNull(((ImageView) cafe.findViewById(R.id.imageViewLock)).getDrawable());
        View odd = row(listView, 2);
        // -1 is what the row shows for a frequency it does not map, 5900 MHz here.
        assertEquals("Channel: -1", text(odd, R.id.textViewChannel1));
        assertEquals(R.drawable.lock, drawableId(odd, R.id.imageViewLock));

        shadowOf(wifiManager).setScanResults(Arrays.asList(scanResult("Cafe", "00:00:00:00:00:02", "[ESS]", 5180, -60)));
        app.sendBroadcast(scanResults);
        shadowOf(Looper.getMainLooper()).idle();
        // A later scan replaces the rows rather than adding to them: 3 become 1.
        assertEquals(1, listView.getAdapter().getCount());
    }

    @Test
    public void strengthIconFollowsTheSignalPercent() {
        MainActivity activity = startWith(scanResult("Home", "00:00:00:00:00:01", "[ESS]", 2437, -40));
        ListView listView = activity.findViewById(R.id.listView);
        try {
            // The shadowed calculateSignalLevel gives percent * 99, truncated.
            float[] percents = {0.71f, 0.70f, 0.41f, 0.40f};
            int[] icons = {R.drawable.strength3, R.drawable.strength2, R.drawable.strength2, R.drawable.strength1};
            for (int i = 0; i < percents.length; i++) {
                ShadowWifiManager.setSignalLevelInPercent(percents[i]);
                // row renders a fresh view each pass, so the icon follows the percent set just
                // before.
                assertEquals(icons[i], drawableId(row(listView, 0), R.id.imageView));
            }
        } finally {
            // The percent is static in the shadow, so it is put back to 1 for later tests even
            // when an assertion fails.
            ShadowWifiManager.setSignalLevelInPercent(1f);
        }
    }

    @Test
    public void tappingARowOpensItsNetwork() {
        MainActivity activity = startWith(
                scanResult("Home", "00:00:00:00:00:01", "[ESS]", 2437, -40),
                scanResult("Cafe", "00:00:00:00:00:02", "[ESS]", 5180, -60));
        ListView listView = activity.findViewById(R.id.listView);

        // Position 1 is the second row, Cafe, whose BSSID the started intent must carry.
        listView.performItemClick(null, 1, 1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationActivity.class.getName(), started.getComponent().getClassName());
        // The network travels as a Serializable extra under "wifiObject", the key
        // StationActivityTest also uses.
        WifiNetwork network = (WifiNetwork) started.getSerializableExtra("wifiObject");
        assertEquals("00:00:00:00:00:02", network.bssid);
    }

    @Test
    public void deniedPermissionsEndTheAppWithANotice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // A request code other than 100 leaves the activity running, even with every permission
        // denied.
        activity.onRequestPermissionsResult(1, requested, denied);
        assertFalse(activity.isFinishing());

        // The shadow's grant state is kept in line with each set of results passed in.
        shadowOf(app).grantPermissions(requested);
        activity.onRequestPermissionsResult(100, requested, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());

        shadowOf(app).denyPermissions(requested);
        activity.onRequestPermissionsResult(100, requested, denied);
        assertEquals("You need to allow the requested permissions for this app to work, please restart app!",
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    static View row(ListView listView, int position) {
        // A null convertView makes the adapter build a new row, independent of what the ListView
        // has laid out.
        return listView.getAdapter().getView(position, null, listView);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int drawableId(View row, int id) {
        // The shadow drawable records the resource it was loaded from, so icons are compared by
        // resource id. Use this only where an icon is expected, since a missing drawable cannot be
        // looked up.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
