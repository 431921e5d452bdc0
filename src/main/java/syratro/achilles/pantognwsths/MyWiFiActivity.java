package syratro.achilles.pantognwsths;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Local game over Wi-Fi Direct. Peers are found and connected to here; WiFiDirectBroadcastReceiver
 * fills in the peer and the group owner. The owner runs ServerAsyncTask and the other device joins
 * it by sending its nickname.
 */
public class MyWiFiActivity extends AppCompatActivity {

    private static final int PORT = 8988;
    private static final int FIND_PLAYERS_REQUEST = 1;

    static TextView textView2;
    static WifiP2pDevice device;
    static InetAddress hostAddress;

    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private WiFiDirectBroadcastReceiver receiver;
    private IntentFilter intentFilter;
    private boolean iAmHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wifi);

        textView2 = (TextView) findViewById(R.id.textView2);

        manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        channel = manager.initialize(this, getMainLooper(), null);
        receiver = new WiFiDirectBroadcastReceiver(manager, channel, this);

        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    /**
     * Discovery needs a permission granted at run time: location, and from Android 13 also
     * NEARBY_WIFI_DEVICES. When one is missing the player is asked, and discovery starts once granted.
     */
    public void findPlayersButtonMethod(View view) {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_FINE_LOCATION}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, FIND_PLAYERS_REQUEST);
                return;
            }
        }
        manager.discoverPeers(channel, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != FIND_PLAYERS_REQUEST || grantResults.length == 0)
            return;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return;
        }
        manager.discoverPeers(channel, null);
    }

    /**
     * Connects to the peer that the receiver kept as device.
     */
    public void connectButtonMethod(View view) {
        if (device != null) {
            WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = device.deviceAddress;
            manager.connect(channel, config, null);
        }
    }

    /**
     * The device that is not the group owner sends its nickname to the owner.
     */
    public void joinButtonMethod(View view) {
        if (!iAmHost && hostAddress != null) {
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.user_nickname), MODE_PRIVATE);
            new ClientAsyncTask().execute(sharedPreferences.getString(getString(R.string.user_nickname), "user"));
        }
    }

    public void setIAmHost(boolean iAmHost) {
        this.iAmHost = iAmHost;
    }

    /**
     * Runs on the group owner: accepts the other player and shows the line it sends.
     */
    static class ServerAsyncTask extends AsyncTask<String, String, String> {
        private final Context context;
        private ServerSocket serverSocket;

        ServerAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Bound before the background work starts, so a player who joins at once is accepted.
            try {
                serverSocket = new ServerSocket();
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress(PORT));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (serverSocket == null)
                return null;
            try (ServerSocket server = serverSocket;
                 Socket client = server.accept()) {
                return new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                textView2.setText(result);
                Toast.makeText(context, result + " joined the game!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the other device: reaches the group owner at hostAddress and sends the nickname.
     */
    private static class ClientAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try (Socket socket = new Socket(hostAddress, PORT)) {
                OutputStreamWriter writer = new OutputStreamWriter(socket.getOutputStream());
                writer.write(params[0] + "\n");
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
