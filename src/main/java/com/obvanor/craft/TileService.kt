/*
 * Keeps a Quick Settings tile in step with the tunnel and lets the user toggle it. While the tile
 * is listening, it first reads the running state from NativeBridge and sets the tile from it. It
 * then registers a Receiver for app-internal state broadcasts, which updates the tile when the
 * tunnel starts or stops. The receiver is removed when listening ends. A click on an active tile
 * broadcasts a message to the service, while a click on an inactive tile opens MainActivity and
 * collapses the panel.
 */
package com.obvanor.craft

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.os.Build
import android.service.quicksettings.Tile
import android.util.Log
import com.libaox.bridge.NativeBridge

@TargetApi(Build.VERSION_CODES.N)
class TileService : android.service.quicksettings.TileService() {
    class Receiver(val service: TileService) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d("com.obvanor.craft", "TileService.Receiver.onReceive");
            // A missing intent or missing extra gives -1, which matches neither branch, so the
            // tile is left unchanged.
            val key = intent?.getIntExtra("key", -1) ?: -1

            // 2 = tunnel started, 0 = tunnel stopped
            when(key)
            {
                2 -> {
                    Log.d("com.obvanor.craft", "TileService.Receiver.onReceive STARTED");
                    service.setState(Tile.STATE_ACTIVE);
                }
                0 -> {
                    Log.d("com.obvanor.craft", "TileService.Receiver.onReceive STOPPED");
                    service.setState(Tile.STATE_INACTIVE);
                }
            }

        }
    }

    /**
     * Set only between onStartListening and onStopListening, and unregisterReceiver must get the
     * same instance that was registered.
     */
    var receiver: Receiver? = null

    override fun onStartListening() {
        Log.d("com.obvanor.craft", "TileService.onStartListening");

        //sync tunnel started state
        val isRunning = NativeBridge.tunnelIsRunning()
        // The tile is synced before the receiver exists, so a change in state between this read
        // and registration is not seen until the next broadcast.
        if (!isRunning) {
            Log.i("com.obvanor.craft", "TileService.onStartListening, vpn not running and set state to inactive");
            setState(Tile.STATE_INACTIVE)
        }
        else
        {
            Log.i("com.obvanor.craft", "TileService.onStartListening, vpn is running and set state to active");
            setState(Tile.STATE_ACTIVE)
        }


        super.onStartListening()
        // register broadcast receiver
        receiver = Receiver(this);

        // On Android 13 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by
        // this app.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, IntentFilter("com.obvanor.craft.action.ui.event_states"), Context.RECEIVER_NOT_EXPORTED)
        }
        else {
            registerReceiver(receiver, IntentFilter("com.obvanor.craft.action.ui.event_states"));
        }
    }

    override fun onStopListening() {
        Log.d("com.obvanor.craft", "TileService.onStopListening");

        // un-register receiver
        unregisterReceiver(receiver)
        receiver = null;
        super.onStopListening()

    }

    override fun onClick() {
        Log.d("com.obvanor.craft", "TileService.onClick");
        super.onClick()

        // qsTile may be null, and a null or unavailable state falls to the empty branch, so the
        // click does nothing.
        val state = qsTile?.state

        when(state)
        {
            Tile.STATE_ACTIVE-> {
                Log.i("com.obvanor.craft", "TileService.onClick, stop vpn");
                // Sends key 2, value 1 to the service action. The tile is not changed here and is
                // updated only when the service's state broadcast reaches the receiver.
                VpnManager.sendMsg2Service(this, 2, 1)
            }
            Tile.STATE_INACTIVE-> {
                Log.i("com.obvanor.craft", "TileService.onClick, ready to start ui for enable vpn");

                val dialogIntent = Intent(applicationContext, MainActivity::class.java)
                // Needed because a service has no task of its own to start an activity in.
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivityAndCollapse(dialogIntent)
            }
            else -> {
            }
        }

    }

    /**
     * Rewrites the label and icon along with the state on every call. When no tile is bound, each
     * safe call is skipped and nothing is drawn.
     */
    fun setState(state: Int) {
        qsTile?.state = state
        qsTile?.label = resources.getString(R.string.title)
        qsTile?.icon = Icon.createWithResource(applicationContext, R.drawable.ic_notify)
        qsTile?.updateTile()
        Log.d("com.obvanor.craft", "TileService.setState = $state");
    }
}
