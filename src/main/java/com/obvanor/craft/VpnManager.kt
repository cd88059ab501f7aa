/*
 * Sends this app's internal broadcasts. Service messages are a pair of int extras, "key" and
 * "value", sent under the service action. UI messages are passed to EventManager with the UI
 * action string, as a single int, a string or a map of ints.
 */
package com.obvanor.craft

import android.content.Context
import android.content.Intent

object VpnManager {
    fun sendMsg2Service(ctx: Context, key: Int, value: Int) {
        sendMsg("com.obvanor.craft.action.service", ctx, key, value);
    }

    fun sendIntMsg2UI(ctx: Context, name: String, value: Int) {
        EventManager.SendInt(ctx, "com.obvanor.craft.action.ui", name, value);
    }

    fun sendStringMsg2UI(ctx: Context, name: String, event: String){
        EventManager.SendString(ctx, "com.obvanor.craft.action.ui", name, event);
    }

    fun sendMapIntMsg2UI(ctx: Context, name: String, event: Map<String, Int>){
        EventManager.SendMapInt(ctx, "com.obvanor.craft.action.ui", name, event);
    }

    /**
     * Limits the broadcast to this app's own package. Any exception from building or sending it is
     * printed and swallowed, so the caller gets no sign of failure.
     */
    fun sendMsg(action: String, context: Context, key: Int, value: Int) {
        try {
            Intent(action).also { intent ->
                intent.setPackage(context.packageName)
                intent.apply {
                    putExtra("key", key)
                    putExtra("value", value)
                }
                context.sendBroadcast(intent)
            }
        }catch (ex: Exception){
            ex.printStackTrace();
        }


    }

}
