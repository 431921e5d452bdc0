/*
 * Drives the Wi-Fi Direct screen against a mocked WifiP2pManager and real loopback sockets. The
 * setup installs the mock as the system service, then builds the screen from the intent the
 * two-plus-players menu started, so the activity talks only to the mock. Helpers make the mock
 * answer peer and connection requests by calling the listener they were given. They then send the
 * matching system broadcast and run the main looper so the registered receiver handles it. The
 * socket tests take one side of a TCP exchange on PORT: a client when the app owns the group, a
 * listening server when it does not.
 */
package syratro.achilles.pantognwsths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;
import static syratro.achilles.pantognwsths.Screens.app;
import static syratro.achilles.pantognwsths.Screens.save;
import static syratro.achilles.pantognwsths.Screens.started;
import static syratro.achilles.pantognwsths.Screens.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

/** Wi-Fi Direct peers are a device: a mocked WifiP2pManager stands in for them. */
@RunWith(RobolectricTestRunner.class)
public class WiFiDirectTest {

    /**
     * The port of the app's game socket; both socket tests depend on the app listening on, or
     * connecting to, this number.
     */
    private static final int PORT = 8988;

    /**
     * One mock per test instance, so each verify sees only the calls made by that test's screen.
     */
    private final WifiP2pManager manager = mock(WifiP2pManager.class);
    private ActivityController<MyWiFiActivity> controller;
    private MyWiFiActivity screen;

    @Before
    public void openFromTwoPlusPlayersMenu() {
        // Must come before any activity is built, or getSystemService would not hand back the
        // mock.
        shadowOf((Application) app()).setSystemService(Context.WIFI_P2P_SERVICE, manager);
        TwoPlusPlayersMenuActivity menu = Robolectric.buildActivity(TwoPlusPlayersMenuActivity.class).setup().get();
        menu.findViewById(R.id.localButton).performClick();
        // Building from the started intent checks that the menu did start this screen, and gives
        // the screen the same intent.
        controller = Robolectric.buildActivity(MyWiFiActivity.class, started(menu, MyWiFiActivity.class)).setup();
        screen = controller.get();
    }

    /**
     * WifiP2pDevice exposes its name and address as public fields, so a peer needs no mock.
     */
    private static WifiP2pDevice peer(String name, String address) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceName = name;
        device.deviceAddress = address;
        return device;
    }

    /**
     * Stubs requestPeers before the broadcast, so that when the screen asks, the list goes
     * synchronously to the listener at argument index 1; called with no peers, it delivers an
     * empty list.
     */
    private void peersFound(WifiP2pDevice... peers) {
        WifiP2pDeviceList list = mock(WifiP2pDeviceList.class);
        when(list.getDeviceList()).thenReturn(Arrays.asList(peers));
        doAnswer(call -> {
            ((WifiP2pManager.PeerListListener) call.getArgument(1)).onPeersAvailable(list);
            return null;
        }).when(manager).requestPeers(any(), any());
        // Robolectric queues broadcasts on the main looper, so idle is needed before the receiver
        // runs.
        app().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reports a connected P2P network whose group owner is the loopback address, so any socket the
     * app opens stays on this machine; groupOwner chooses which side the app takes.
     */
    private void connected(boolean groupOwner) throws Exception {
        WifiP2pInfo info = new WifiP2pInfo();
        info.isGroupOwner = groupOwner;
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        doAnswer(call -> {
            ((WifiP2pManager.ConnectionInfoListener) call.getArgument(1)).onConnectionInfoAvailable(info);
            return null;
        }).when(manager).requestConnectionInfo(any(), any());
        // The network state travels in EXTRA_NETWORK_INFO of the connection broadcast.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED);
        app().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, network));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findPlayersAsksForThePermissionAndDiscoversOnlyOnceGranted() {
        screen.findViewById(R.id.findPlayersButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Clicking the button asks for permissions, and the request must include
        // NEARBY_WIFI_DEVICES.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.NEARBY_WIFI_DEVICES));

        // Results are given per requested permission, first all denied and then all granted,
        // reusing the same request code.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // A refusal must not start discovery.
        verify(manager, never()).discoverPeers(any(), any());

        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // verify without a count means exactly one call, so granting starts discovery once.
        verify(manager).discoverPeers(any(), any());
    }

    @Test
    public void firstPeerFoundIsShownAndConnectedTo() {
        // Granted up front, so the button goes straight to discovery without a permission prompt.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_FINE_LOCATION);
        for (String action : new String[]{WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION, WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION,
                WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION, WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION}) {
            // For each of the four Wi-Fi Direct actions, the first receiver registered while the
            // screen is resumed must be the app's WiFiDirectBroadcastReceiver.
            List<BroadcastReceiver> receivers = shadowOf((Application) app()).getReceiversForIntent(new Intent(action));
            assertTrue(action, receivers.get(0) instanceof WiFiDirectBroadcastReceiver);
        }

        screen.findViewById(R.id.findPlayersButton).performClick();
        verify(manager).discoverPeers(any(), any());

        WifiP2pDevice first = peer("Patroclus", "02:00:00:00:00:01");
        peersFound(first, peer("Hector", "02:00:00:00:00:02"));
        // Of the two peers, only the first is shown and kept, in static fields of MyWiFiActivity.
        assertEquals("Patroclus", MyWiFiActivity.textView2.getText().toString());
        assertSame(first, MyWiFiActivity.device);

        screen.findViewById(R.id.connectButton).performClick();
        // The connect config must target the kept peer's address.
        verify(manager).connect(any(), argThat(config -> config.deviceAddress.equals("02:00:00:00:00:01")), any());

        // Pausing the screen must unregister every receiver.
        controller.pause();
        assertTrue(shadowOf((Application) app()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void noPeersShowsItsToast() {
        // An empty peer list shows the toast.
        peersFound();
        assertEquals("No devices found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupOwnerShowsTheJoiningPlayer() throws Exception {
        // As group owner the app listens on PORT, and the connect waits at most 5000 ms.
        connected(true);
        try (Socket other = new Socket()) {
            other.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 5000);
            OutputStreamWriter writer = new OutputStreamWriter(other.getOutputStream());
            // The name is sent as one newline-terminated line and flushed.
            writer.write("Patroclus\n");
            writer.flush();
            // The view is updated from background work, so waitFor sleeps and runs the main looper
            // for up to 500 rounds of 10 ms, about five seconds, before it fails.
            waitFor(() -> MyWiFiActivity.textView2.getText().toString().equals("Patroclus"));
        }
    }

    @Test
    public void otherDeviceKeepsTheOwnerAddressAndReachesIt() throws Exception {
        save(R.string.user_nickname, "Achilles");
        // The test plays the group owner, so its server must be bound before connected(false)
        // hands the loopback address to the app.
        try (ServerSocket owner = new ServerSocket()) {
            // Reuse lets the bind succeed while the port from an earlier test is still in
            // TIME_WAIT.
            owner.setReuseAddress(true);
            owner.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
            connected(false);
            // The other device keeps the owner's address in a static field.
            assertEquals(InetAddress.getLoopbackAddress(), MyWiFiActivity.hostAddress);

            screen.findViewById(R.id.joinButton).performClick();
            // accept throws SocketTimeoutException if the app does not connect within 5000 ms.
            owner.setSoTimeout(5000);
            try (Socket joined = owner.accept()) {
                // The first line the app sends must be the saved nickname.
                assertEquals("Achilles", new BufferedReader(new InputStreamReader(joined.getInputStream())).readLine());
            }
        }
    }
}
