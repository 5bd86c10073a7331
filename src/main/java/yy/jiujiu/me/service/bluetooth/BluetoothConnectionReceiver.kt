/*
 * Reacts to A2DP connection-state broadcasts by starting MusicPlayerService with the
 * ACTION_BLUETOOTH_CONNECTED action whenever a device has just become connected. Every other
 * broadcast or transition is ignored.
 */
package yy.jiujiu.me.service.bluetooth

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import timber.log.Timber
import yy.jiujiu.me.service.player.MusicPlayerService

/**
 * Receiver that listens for Bluetooth A2DP connection state changes.
 * Starts MusicPlayerService with auto-play when a Bluetooth device connects.
 */
class BluetoothConnectionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Both parameters are nullable in this override, so the receiver bails out instead of
        // risking a null dereference.
        if (context == null || intent == null) return

        if (intent.action == BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED) {
            // Both extras default to -1 when missing, and -1 never equals STATE_CONNECTED, so a
            // broadcast without a state starts nothing.
            val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)
            val prevState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1)

            Timber.d("Bluetooth A2DP state changed: $prevState -> $state")

            // Only a transition into connected counts. For example, STATE_CONNECTING ->
            // STATE_CONNECTED starts the service, while a repeated STATE_CONNECTED ->
            // STATE_CONNECTED does not.
            if (state == BluetoothProfile.STATE_CONNECTED && prevState != BluetoothProfile.STATE_CONNECTED) {
                // Bluetooth just connected - start the music service with auto-play
                Timber.d("Bluetooth A2DP connected, starting MusicPlayerService with auto-play")
                val serviceIntent = Intent(context, MusicPlayerService::class.java).apply {
                    action = MusicPlayerService.ACTION_BLUETOOTH_CONNECTED
                }
                // From API 26, starting a service from the background needs
                // startForegroundService, and the service must then call startForeground promptly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent)
                } else {
                    context.startService(serviceIntent)
                }
            }
        }
    }
}
