/*
 * Holds one scan result's values for display. It is Serializable so MainActivity can pass it to
 * StationActivity in an intent extra, and toString returns the SSID.
 */
package fi.beltavio.wifiscannerfree;

import java.io.Serializable;

public class WifiNetwork implements Serializable {
    public WifiNetwork(String ssid, String bssid, String capabilities, int freq, int level, int channel) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.capabilities = capabilities;
        frequency = freq;
        signalLevel = level;
        this.channel = channel;
    }

    String ssid;
    String bssid;
    String capabilities;
    int signalLevel;
    int frequency;
    /**
     * Holds -1 when the frequency falls outside both mapped bands.
     */
    int channel;

    @Override
    public String toString() {
        return ssid;
    }
}
