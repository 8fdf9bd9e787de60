/*
 * Checks that StationActivity shows the WifiNetwork passed under "wifiObject", and how
 * displayNetwork ranks the security markers. It also checks that a scan broadcast refreshes the
 * screen only when it still holds the shown BSSID. start() opens the activity on a fixed network:
 * Home at 2437 MHz and -40 dBm. The scan test plants shadow results and steps the main looper one
 * task at a time, to see what each broadcast changes.
 */
package fi.beltavio.wifiscannerfree;

import static fi.beltavio.wifiscannerfree.MainActivityTest.scanResult;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StationActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    StationActivity start() {
        // The final argument, 6, is what the screen shows as the channel.
        WifiNetwork network = new WifiNetwork("Home", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", 2437, -40, 6);
        Intent intent = new Intent(app, StationActivity.class).putExtra("wifiObject", network);
        return Robolectric.buildActivity(StationActivity.class, intent).setup().get();
    }

    static String text(StationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTappedNetwork() {
        StationActivity activity = start();

        assertEquals("Home", text(activity, R.id.textViewSsid));
        assertEquals("00:00:00:00:00:01", text(activity, R.id.textViewBssid));
        assertEquals("WPA PSK", text(activity, R.id.textViewSecurity));
        assertEquals("2437MHz", text(activity, R.id.textViewFreq));
        // 99% comes from the shadow's default signal percent, not from the -40 dBm value.
        assertEquals("-40dBm (99%)", text(activity, R.id.textViewSignalStrength));
        assertEquals("6", text(activity, R.id.textViewChannel1));
    }

    @Test
    public void securityIsCheckedWepThenPskThenEap() {
        StationActivity activity = start();
        // Each case pairs markers so the order shows: WEP beats PSK, PSK beats EAP, and none of
        // them gives NONE.
        String[][] cases = {{"[WEP][PSK]", "WEP"}, {"[WPA2-PSK-CCMP][RSN-EAP]", "WPA PSK"},
                {"[WPA2-EAP-CCMP]", "WPA EAP"}, {"[ESS]", "NONE"}};
        for (String[] c : cases) {
            activity.displayNetwork(new WifiNetwork("Home", "00:00:00:00:00:01", c[0], 2437, -40, 6));
            // c[0] is the failure message, naming the capabilities that failed.
            assertEquals(c[0], c[1], text(activity, R.id.textViewSecurity));
        }
    }

    @Test
    public void scansHoldingTheSameBssidRefreshTheScreen() {
        StationActivity activity = start();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Home is listed second with new values, so the match must be by BSSID, not by taking the
        // first result.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scanResult("Other", "00:00:00:00:00:09", "[ESS]", 2412, -30),
                scanResult("Home", "00:00:00:00:00:01", "[ESS]", 5180, -70)));

        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Runs only the broadcast's delivery, so the scan that the match starts has not reached
        // the activity yet.
        looper.runOneTask();
        assertEquals("Home", text(activity, R.id.textViewSsid));
        assertEquals("NONE", text(activity, R.id.textViewSecurity));
        assertEquals("5180MHz", text(activity, R.id.textViewFreq));
        // The match replaced every field: 5180 MHz gives channel 36 and [ESS] gives NONE.
        assertEquals("36", text(activity, R.id.textViewChannel1));

        shadowOf(wifiManager).setScanResults(Arrays.asList(scanResult("Other", "00:00:00:00:00:09", "[ESS]", 2412, -30)));
        // The started scan's broadcast finds no Home entry, so the screen keeps its last values.
        looper.idle();
        assertEquals("Home", text(activity, R.id.textViewSsid));
        assertEquals("5180MHz", text(activity, R.id.textViewFreq));
        // The test's broadcast, then the one of the scan that the match started; the miss started none.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }
}
