/*
 * Checks that TileService's quick-settings tile follows tunnel states broadcast through VpnManager
 * while it listens, and that a click either sends the stop command or opens MainActivity. It
 * borrows VpnServiceTest's shadows so a real tunnel can be started. The After hook stops any
 * tunnel still running, because NativeBridge reports that state through a static call shared by
 * all tests.
 */
package com.obvanor.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.service.quicksettings.Tile;

import com.libaox.bridge.NativeBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VpnServiceTest.ShadowTunBuilder.class, VpnServiceTest.ShadowTunFd.class})
public class TileServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopTunnel() {
        if (NativeBridge.tunnelIsRunning()) {
            new NativeBridge().stopTunnel();
        }
    }

    private void tunnelState(int state) {
        // Broadcasts a tunnel state under event_states, then idles the main looper so the tile's
        // receiver runs before the next assertion.
        VpnManager.INSTANCE.sendIntMsg2UI(app, "event_states", state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tileFollowsTunnelAndClickStopsOrOpensApp() throws Exception {
        TileService tile = Robolectric.buildService(TileService.class).create().get();
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertEquals("Craft", tile.getQsTile().getLabel());

        // State 2 makes the tile active; 7 leaves it active, and only 0 makes it inactive again in
        // this test.
        tunnelState(2);
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        // Clicking while active sends the same stop broadcast as MainActivity.stopTunnnel.
        tile.onClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent stop = sent.get(sent.size() - 1);
        assertEquals("com.obvanor.craft.action.service", stop.getAction());
        assertEquals(2, stop.getIntExtra("key", 0));
        assertEquals(1, stop.getIntExtra("value", 0));

        tunnelState(7);
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        tunnelState(0);
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        // Clicking while inactive opens MainActivity instead.
        tile.onClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tile.onStopListening();
        // onStopListening drops the receiver, so later states no longer reach the tile.
        assertNull(tile.getReceiver());
        tunnelState(2);
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }

    @Test
    public void startListeningSyncsWithRunningTunnel() throws Exception {
        // A real tunnel is started before the tile exists, so onStartListening has to read the
        // running state itself; no state broadcast arrives after it.
        VpnServiceTest.logIn("true");
        VpnServiceTest.start();
        TileService tile = Robolectric.buildService(TileService.class).create().get();
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
    }
}
