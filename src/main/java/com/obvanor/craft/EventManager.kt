/*
 * Sends broadcasts that only this app's package can receive, so native code can pass events within
 * the app. Each helper builds the action as "<action>.<name>"; for example, action "tunnel" and
 * name "state" give "tunnel.state". The int and string helpers put the value under the extra
 * "key", and the map helper turns each entry into its own extra. Failures are printed and never
 * rethrown, so callers get no sign that a send failed.
 */
package com.obvanor.craft

import android.content.Context
import android.content.Intent
import io.flutter.embedding.engine.FlutterEngine

class EventManager(val context: Context, val flutterEngine: FlutterEngine) {

    companion object {
        fun SendInt(context: Context, action: String, name: String, event: Int) {
            try {
                val intent = Intent()
                // Setting the package limits delivery to receivers inside that package, so other
                // apps never see these broadcasts.
                intent.`package` = "com.obvanor.craft"
                intent.action = "$action.$name"
                intent.putExtra("key", event)
                context.sendBroadcast(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun SendString(context: Context, action: String, name: String, event: String) {
            try {
                val intent = Intent()
                intent.`package` = "com.obvanor.craft"
                intent.action = "$action.$name"
                intent.putExtra("key", event)
                context.sendBroadcast(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Each map key becomes the extra name for its value, so receivers read the entries by
         * those names and not by "key". An empty map still sends the action with no extras.
         */
        fun SendMapInt(context: Context, action: String, name: String, event: Map<String, Int>) {
            try {
                val intent = Intent()
                intent.`package` = "com.obvanor.craft"
                intent.action = "$action.$name"
                for ((k, v) in event) {
                    intent.putExtra(k, v)
                }
                context.sendBroadcast(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
