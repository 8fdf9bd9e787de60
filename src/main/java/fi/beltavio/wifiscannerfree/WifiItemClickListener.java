/*
 * Opens StationActivity for a tapped row of the main list and passes the WifiNetwork at that
 * position as the "wifiObject" extra.
 */
package fi.beltavio.wifiscannerfree;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

public final class WifiItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity.WifiScanReceiver receiver;

    public WifiItemClickListener(MainActivity.WifiScanReceiver wifiScanReceiver) {
        this.receiver = wifiScanReceiver;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        MainActivity mainActivity = receiver.getActivity();
        Intent intent = new Intent(mainActivity.getBaseContext(), StationActivity.class);
        // The position indexes wifiNetworks directly, which works because the list adapter shows
        // that same list in the same order.
        intent.putExtra("wifiObject", mainActivity.wifiNetworks.get(position));
        mainActivity.startActivity(intent);
    }
}
