/*
 * Shows the details of one network picked from the main list and keeps them current. onCreate
 * reads the WifiNetwork from the "wifiObject" extra and fills the text views through
 * displayNetwork. Each onResume registers StationScanReceiver and starts a scan, and each result
 * broadcast finds the same BSSID, rebuilds the network and redraws it.
 */
package fi.beltavio.wifiscannerfree;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class StationActivity extends Activity {
    WifiNetwork network;
    TextView ssidView;
    TextView bssidView;
    TextView securityView;
    TextView frequencyView;
    TextView signalView;
    TextView channelView;

    WifiManager wifiManager;
    StationScanReceiver scanReceiver;

    public void displayNetwork(WifiNetwork network) {
        ssidView.setText(network.ssid);
        bssidView.setText(network.bssid);

        String sec;

        // Checked in order, so capabilities naming both PSK and EAP show "WPA PSK", and WEP wins
        // over both.
        if(network.capabilities.contains("WEP"))
            sec = "WEP";
        else if(network.capabilities.contains("PSK"))
            sec = "WPA PSK";
        else if(network.capabilities.contains("EAP"))
            sec = "WPA EAP";
        else
            sec = "NONE";

        securityView.setText(sec);

        String freq = network.frequency +"MHz";
        frequencyView.setText(freq);

        // calculateSignalLevel maps the dBm reading onto 100 levels, 0 to 99, which is shown as a
        // percent after the raw value.
        String signal = network.signalLevel +"dBm (" + WifiManager.calculateSignalLevel(network.signalLevel, 100) +"%)";
        signalView.setText(signal);

        // Shows -1 as is when the frequency was outside both mapped bands.
        channelView.setText(String.valueOf(network.channel));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_station);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ssidView = findViewById(R.id.textViewSsid);
        bssidView = findViewById(R.id.textViewBssid);
        securityView = findViewById(R.id.textViewSecurity);
        frequencyView = findViewById(R.id.textViewFreq);
        signalView = findViewById(R.id.textViewSignalStrength);
        channelView = findViewById(R.id.textViewChannel1);

        // The extra is set by WifiItemClickListener.
        network = (WifiNetwork) getIntent().getSerializableExtra("wifiObject");

        setTitle(network.ssid);

        displayNetwork(network);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Created here but registered only in onResume, so updates begin with the scan started
        // there.
        scanReceiver = new StationScanReceiver();
    }



    @Override
    protected void onPause() {
        // Matches the registerReceiver in onResume, which keeps the pair balanced across pause and
        // resume.
        unregisterReceiver(scanReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (!wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);

        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
        super.onResume();
    }

    class StationScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctxt, Intent intent) {

            for(ScanResult result : wifiManager.getScanResults()) {
                if(result.BSSID.equals(network.bssid)) {
                    int channel = -1;
                    // Uses the same frequency-to-channel mapping as the main list's receiver.
                    if(result.frequency >= 2412 && result.frequency <= 2484)
                        channel = result.frequency == 2484 ? 14 : (result.frequency - 2412) / 5 + 1;
                    else if(result.frequency >= 5170 && result.frequency <= 5825)
                        channel = (result.frequency - 5170) / 5 + 34;
                    network = new WifiNetwork(result.SSID, result.BSSID, result.capabilities, result.frequency, result.level, channel);
                    displayNetwork(network);
                    // A new scan is requested only when the network is found, so updates keep
                    // coming while it is in range; break stops at the first match.
                    wifiManager.startScan();
                    break;
                }
            }
        }
    }
}
