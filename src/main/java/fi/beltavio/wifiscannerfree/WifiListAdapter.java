/*
 * Backs the main ListView with the shared list of WifiNetwork objects, one row per network. Each
 * row is inflated once and then reused through a view holder kept in the row's tag. Each bind sets
 * a strength icon and percentage, the SSID, the channel, and a lock icon for secured networks.
 */
package fi.beltavio.wifiscannerfree;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {
    Context context;
    List<WifiNetwork> networks;

    WifiListAdapter(Context context, List<WifiNetwork> networks) {
        this.context = context;
        this.networks = networks;
    }

    @Override
    public int getCount() {
        return networks.size();
    }

    @Override
    public Object getItem(int position) {
        return networks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the first index holding this same object; WifiNetwork keeps Object equality, so
        // this is the position unless one object appears twice.
        return networks.indexOf(networks.get(position));
    }

    /**
     * Caches a row's child views so that a recycled row skips findViewById.
     */
    private static class WifiItemViewHolder {
        TextView ssidText;
        TextView strengthText;
        TextView channelText;
        ImageView lockIcon;
        ImageView strengthIcon;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        WifiItemViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(view == null) {
            view = inflater.inflate(R.layout.list_item, null);
            holder = new WifiItemViewHolder();
            holder.ssidText = view.findViewById(R.id.textView);
            holder.strengthIcon = view.findViewById(R.id.imageView);
            holder.strengthText = view.findViewById(R.id.textViewStrength);
            holder.channelText = view.findViewById(R.id.textViewChannel1);
            holder.lockIcon = view.findViewById(R.id.imageViewLock);
            view.setTag(holder);
        } else {
            // Recycled row: rebind it to the network at this position.
            holder = (WifiItemViewHolder) view.getTag();
        }

        WifiNetwork network = networks.get(position);
        // Maps dBm onto 0 through 99 before the icon is chosen.
        int signalLevel = WifiManager.calculateSignalLevel(network.signalLevel, 100);

        int signalResource;
        // Above 69 is full, 40 to 69 is middle, and 39 or below is lowest; for example, 75 gives
        // strength3 and 40 gives strength2.
        if(signalLevel > 69)
            signalResource = R.drawable.strength3;
        else if(signalLevel > 39)
            signalResource = R.drawable.strength2;
        else
            signalResource = R.drawable.strength1;

        holder.strengthIcon.setImageResource(signalResource);
        holder.ssidText.setText(network.ssid);
        holder.strengthText.setText("Signal: " + signalLevel + "%");
        holder.channelText.setText("Channel: " + network.channel);

        String security;
        // Same security order as StationActivity; only "NONE" clears the lock.
        if(network.capabilities.contains("WEP"))
            security = "WEP";
        else if(network.capabilities.contains("PSK"))
            security = "WPA PSK";
        else if(network.capabilities.contains("EAP"))
            security = "WPA EAP";
        else
            security = "NONE";

        // Clearing the image matters on recycled rows, which may still show the lock from a
        // secured network.
        if(!security.equals("NONE"))
            holder.lockIcon.setImageResource(R.drawable.lock);
        else
            holder.lockIcon.setImageDrawable(null);

        return view;
    }
}
