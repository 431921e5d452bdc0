/*
 * Turns Wi-Fi Direct broadcasts into updates on a MyWiFiActivity: it switches Wi-Fi on when P2P is
 * not enabled, publishes the first peer found through the activity's static fields when peers
 * change, and picks a role from the group info when a connection comes up. The group owner starts
 * MyWiFiActivity.ServerAsyncTask and is marked as host; the other device stores the owner's
 * address and is marked as not host. Peer and connection results arrive later in listener
 * callbacks, after onReceive has returned.
 */
package syratro.achilles.pantognwsths;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private MyWiFiActivity activity;

    /**
     * Holds the latest peer snapshot; it is emptied and refilled on each peers callback, so it
     * never keeps devices from an earlier scan.
     */
    private List<WifiP2pDevice> availableDevices = new ArrayList<>();

    /**
     * The activity supplies the context for the toasts and receives the host flag; manager is
     * checked for null before each request.
     */
    public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel,MyWiFiActivity activity) {
        this.manager = manager;
        this.channel = channel;
        this.activity = activity;
}

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // Check to see if Wi-Fi is enabled and notify

            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            // A missing extra gives -1, so that case, like the disabled state, falls into the else
            // branch that turns Wi-Fi on.
            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                System.out.println("Wi-Fi P2P is enabled");
                Toast.makeText(this.activity.getApplicationContext(), "Wi-Fi P2P is enabled",Toast.LENGTH_SHORT).show();

            } else {
                // Wi-Fi P2P is not enabled
                Toast.makeText(this.activity.getApplicationContext(), "Wi-Fi P2P is now on.",
                        Toast.LENGTH_SHORT).show();
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);

            }
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            // Call WifiP2pManager.requestPeers() to get a list of current peers
            System.out.println("PEERS CHANGED!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

            Toast.makeText(this.activity.getApplicationContext(), "PEERS CHANGED!", Toast.LENGTH_SHORT).show();
            if (manager != null) {
                System.out.println("4REAL!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                manager.requestPeers(channel, new WifiP2pManager.PeerListListener() {
                    @Override
                    public void onPeersAvailable(WifiP2pDeviceList peers) {
                        availableDevices.clear();
                        availableDevices.addAll(peers.getDeviceList());

                        if(availableDevices.size() == 0) {
                            System.out.println("No devices found!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            Toast.makeText(activity.getApplicationContext(), "No devices found!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the first peer is shown and kept as the target device; the
                            // others are just printed with their name and address.
                            MyWiFiActivity.textView2.setText(availableDevices.get(0).deviceName);
                            MyWiFiActivity.device = availableDevices.get(0);
                            for(WifiP2pDevice device:availableDevices){
                                System.out.println(device.deviceName);
                                System.out.println(device.deviceAddress);


                        }
                    }
                    }
                });
            }




        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            // Respond to new connection or disconnections

            if (manager != null) {
                NetworkInfo networkInfo = (NetworkInfo) intent
                        .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

                // Role info is requested only once the P2P link reports connected; a disconnection
                // does nothing here.
                if (networkInfo.isConnected()) {
                    manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                        @Override
                        public void onConnectionInfoAvailable(WifiP2pInfo info) {
                            if(info.isGroupOwner) {
                                Toast.makeText(context, "This device is group owner!!", Toast.LENGTH_SHORT).show();
                                // The owner starts the server task with the application context
                                // and an empty string argument, then flags itself as host.
                                new MyWiFiActivity.ServerAsyncTask(activity.getApplicationContext()).execute("");
                                activity.setIAmHost(true);
                            } if(!info.isGroupOwner){
                            Toast.makeText(context, "This device is NOT group owner!!", Toast.LENGTH_SHORT).show();
                            // The owner's address is stored statically on MyWiFiActivity, where
                            // code outside this receiver can read it.
                            MyWiFiActivity.hostAddress = info.groupOwnerAddress;
                            activity.setIAmHost(false);
                        }

                        }
                    });
                }
        }}
        else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {

        }
    }

}
