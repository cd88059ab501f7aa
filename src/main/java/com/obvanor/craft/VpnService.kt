/*
 * Runs the app's VPN as an Android foreground service. onStartCommand checks a login flag stored
 * in a file, builds a tun interface with one address, one DNS server and a default route, and
 * hands the detached descriptor to the native bridge through startVpn. Stop requests arrive either
 * as a broadcast with key 2 and value 1, which the inner Receiver handles, or through onDestroy;
 * both end in stopVpn, which stops the native tunnel, reports state 0 to the UI and stops the
 * service. NativeBridge.tunnelIsRunning is the shared state that makes repeated start and stop
 * calls return early. The other methods supply device facts, hashes, a derived device identifier
 * and an APK install intent to other callers.
 */
package com.obvanor.craft

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import com.libaox.bridge.NativeBridge
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

class VpnService: android.net.VpnService() {
    /**
     * Holds the service so that a broadcast can stop the tunnel; onCreate creates and registers
     * it, and onDestroy unregisters it.
     */
    class Receiver(var service: VpnService): BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d("com.obvanor.craft", "VpnService.Receiver.onReceive")

            // A missing intent or extra gives null or 0, and neither matches command 2, so such
            // broadcasts only reach the screen-action logging below.
            val cmd = intent?.getIntExtra("key", 0)
            if (cmd == 2) {
                val v = intent?.getIntExtra("value", 0)
                // Value 1 is the pair that stopTunnnel sends through
                // VpnManager.sendMsg2Service(this, 2, 1); value 2 is only logged.
                if (v == 1) {
                    Log.i("com.obvanor.craft", "VpnService.Receiver.onReceive, recv stop vpn command")
                    service?.stopVpn()
                } else if (v == 2) {
                    //reload command
                    Log.i("com.obvanor.craft", "VpnService.Receiver.onReceive, unexpected reload command")
                }
            }
            // Screen on and off broadcasts are only logged; this code starts or stops no stats
            // querying.
            when (intent?.action) {
                Intent.ACTION_SCREEN_ON -> Log.d("com.obvanor.craft", "SCREEN_ON, start querying stats")
                Intent.ACTION_SCREEN_OFF -> Log.d("com.obvanor.craft", "SCREEN_OFF, stop querying stats")
            }
        }
    }

    /**
     * Lazy, so the system service is fetched only once the service context is attached, which
     * first happens in onCreate on API 28 and later.
     */
    private val connectivity by lazy { getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager }

    /**
     * onCreate files this request with an empty callback and onDestroy releases it, so the same
     * callback instance must be used by both.
     */
    private val defaultNetworkRequest by lazy {
        NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .build()
    }

    private val defaultNetworkCallback by lazy { object : ConnectivityManager.NetworkCallback() {} }
    /**
     * Assigned in onCreate; startVpn must not run before then, or the lateinit access throws.
     */
    private lateinit var bridge: NativeBridge
    private lateinit var receiver: Receiver
    private lateinit var prefs: SharedPreferences

    /**
     * fd is a raw descriptor already detached from its ParcelFileDescriptor, so nothing in this
     * class closes it. On success the service goes foreground and sends state 2 to the UI; on a
     * nonzero return it shows and sends nothing.
     */
    fun startVpn(fd: Int) {
        Log.i("com.obvanor.craft", "VpnService.startVpn, enter")
        // Guard so that a repeated start does not open a second tunnel.
        if (NativeBridge.tunnelIsRunning()) {
            Log.i("com.obvanor.craft", "VpnService.startVpn,  vpn repeat start")
            return
        }

        val ret = bridge.startTunnel(this, assets, fd)
        if (ret != 0) {
            Log.e("com.obvanor.craft", "VpnService.startVpn, vpn start failed")
            return
        }

        // showNotification calls startForeground, so the service becomes a foreground service only
        // after the tunnel has started.
        showNotification()
        Log.i("com.obvanor.craft", "VpnService.startVpn, send start state to tile service")
        VpnManager.sendIntMsg2UI(this, "event_states", 2)
    }

    /**
     * Returns early when no tunnel runs, so onDestroy and the not-logged-in path can call it
     * freely; in that case this method does not call stopSelf.
     */
    fun stopVpn() {
        Log.i("com.obvanor.craft", "VpnService.stopVpn, called")
        if (!NativeBridge.tunnelIsRunning()) {
            Log.i("com.obvanor.craft", "VpnService.stopVpn, vpn repeat stop")
            return
        }

        try {
            // Exceptions are swallowed so that the stopped state still reaches the UI and stopSelf
            // still runs.
            bridge.stopTunnel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.i("com.obvanor.craft", "VpnService.stopVpn, send stopped state to tile service")
        VpnManager.sendIntMsg2UI(this, "event_states", 0)

        // stopSelf leads to onDestroy, whose own stopVpn call returns early once tunnelIsRunning
        // reports false.
        stopSelf()
    }

    override fun onCreate() {
        Log.i("com.obvanor.craft", "VpnService.onCreate, called")
        super.onCreate()
        bridge = NativeBridge()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // Failure is only printed; onDestroy's unregister is wrapped for the same case.
                connectivity.requestNetwork(defaultNetworkRequest, defaultNetworkCallback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // getOldUuid reads a flutter.-prefixed key from this preference file.
        prefs = applicationContext.getSharedPreferences( "FlutterSharedPreferences", Context.MODE_PRIVATE)

        Log.i("com.obvanor.craft", "VpnService.onCreate, register receiver")
        receiver = Receiver(this)

        val filter = IntentFilter()
        filter.addAction("com.obvanor.craft.action.service")
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        // From Android 13 the export flag can be passed; RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering the custom stop action.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter)
        } else {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED)
        }
    }

    override fun onDestroy() {
        Log.i("com.obvanor.craft", "VpnService.onDestory")
        try {
            // Wrapped because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            unregisterReceiver(receiver)
        } catch (e: Exception) {
            Log.d("com.obvanor.craft", e.toString())
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // Errors are ignored, for example when requestNetwork failed in onCreate and the
                // callback was never registered.
                connectivity.unregisterNetworkCallback(defaultNetworkCallback)
            } catch (e: Exception) {
            }
        }

        // Stops any tunnel that is still running before the service is torn down.
        stopVpn()
        super.onDestroy()
    }

    override fun onRevoke() {
        Log.d("com.obvanor.craft", "VpnService.onRevoke")
        super.onRevoke()
    }

    override fun onLowMemory() {
        Log.d("com.obvanor.craft", "VpnService.onLowMemory")
        super.onLowMemory()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i("com.obvanor.craft", "VpnService.onStartCommand")

        // The login state lives in a text file in filesDir, and only trimmed content equal to
        // "true" counts. For example, "true\n" passes, while "TRUE" or a missing file means logged
        // out.
        val file = File(filesDir, "login_status.txt")
        val isLoggedIn = if (file.exists()) {
            val content = file.readText()
            println("File content: $content")
            content.trim() == "true"
        } else {
            println("File does not exist.")
            false
        }
        Log.i("vpnservice", "isLoggedIn saved in SharedPreferences: $isLoggedIn")


        // START_NOT_STICKY keeps the system from recreating the service after this refusal.
        if (!isLoggedIn) {
            Log.w("VPN", "Blocked: User not logged in")
            stopVpn()
            stopSelf()
            return START_NOT_STICKY
        }

        // A new interface is built only when no tunnel runs, so a repeated start command leaves
        // the existing one alone.
        if (!NativeBridge.tunnelIsRunning()) {
            val builder = Builder()

            builder.setSession("pridetra")
            builder.setMtu(1500)

            // A /30 address together with the prefix-0 route below sends all IPv4 traffic into the
            // tun interface.
            builder.addAddress("10.255.0.1", 30)

            builder.addDnsServer("1.1.1.1")

            builder.addRoute("0.0.0.0", 0)

            // establish returns null when the app is not prepared for VPN use, for example when
            // consent was never given or was revoked.
            val pfd = builder.establish()

            if (pfd != null) {
                Log.i("com.obvanor.craft", "aox create tun device success and call startTunnel")
                // detachFd hands over the raw int and leaves the ParcelFileDescriptor without a
                // descriptor.
                startVpn(pfd.detachFd())
            } else {
                Log.i("com.obvanor.craft", "aox create tun device failed")
            }
        } else {
            Log.i("com.obvanor.craft", "VpnService.onStartCommand, tun device has already been created")
        }

        // START_STICKY asks the system to recreate a killed service and call this method again,
        // possibly with a null intent, which this method never reads.
        return START_STICKY
    }

    /**
     * protect keeps a socket's traffic outside the tun interface, so the tunnel's own connections
     * do not loop back into it. This method returns false when that fails.
     */
    fun protectFd(fd: Int): Boolean {
        if (!protect(fd)) {
            Log.i("com.obvanor.craft", "VpnService.protectFd, protect fd failed")
            return false
        }

        return true
    }

    private fun showNotification() {
        val intent = Intent(this, MainActivity::class.java)
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent on each call;
        // FLAG_IMMUTABLE is required from API 31.
        val pintent = PendingIntent.getActivity(
            this,
            1,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Channels do not exist below API 26, and NotificationCompat ignores the empty id there.
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        } else ""

        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notify)
            .setContentTitle(resources.getString(R.string.title) + ": " + resources.getString(R.string.notify))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setOngoing(true)
            .setShowWhen(false)
            .setOnlyAlertOnce(true)
            .setContentIntent(pintent)
        // From API 34 the foreground service type is passed explicitly, and it has to match a type
        // declared for this service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(1, notification.build())
        } else {
            startForeground(1, notification.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String {
        val channelId = "AOX_CHANNEL"
        val channelName = "Aox Background Service"
        val chan = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        chan.lightColor = Color.DKGRAY
        chan.importance = NotificationManager.IMPORTANCE_NONE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        return channelId
    }

    /**
     * Normalizes a hex id into a UUID string, and returns "" for null, empty, non-hex or too-short
     * input, since the NumberFormatException is caught. Input over 32 digits keeps only its last
     * 32. For example, "ABCDEF0123456789" has 16 digits and becomes
     * "00000000-0000-0000-abcd-ef0123456789".
     */
    private fun formatId(id: String?): String {
        try {
            Log.d("com.obvanor.craft", "MainActivity.formatId: id=${id}")
            if (id == null || TextUtils.isEmpty(id)) {
                return ""
            }
            var idStr = id.lowercase(Locale.getDefault()).replace("-", "")
            Log.d("com.obvanor.craft", "MainActivity.formatId: idStr=${idStr}")
            if (idStr.length > 32) {
                idStr = idStr.substring(idStr.length - 32, idStr.length)
            }
            if (idStr.length > 16) {
                // Parsing through ULong and then toLong keeps values above Long.MAX_VALUE as their
                // bit pattern; parsing straight to Long would throw on "ffffffffffffffff".
                val high = idStr.substring(0, idStr.length - 16).toULong(16).toLong()
                val low = idStr.substring(idStr.length - 16, idStr.length).toULong(16).toLong()
                if (low == 0L) {
                    return ""
                }
                return UUID(high, low).toString().lowercase(Locale.ROOT)
            } else if (idStr.length == 16) {
                val low = idStr.toULong(16).toLong()
                if (low == 0L) {
                    return ""
                }
                return UUID(0L, low).toString().lowercase(Locale.ROOT)
            }
        } catch (e: Exception) {
            Log.d("com.obvanor.craft", "MainActivity.formatId error: ${e}")
        }
        return ""
    }

    /**
     * An empty id is replaced by a random UUID, and the first character is then swapped for "d"
     * before the native side gets it, so "0a1b…" becomes "da1b…". The callback may run later, when
     * the OAID lookup completes.
     */
    fun getDeviceIdCustom() {
        getDeviceIdV2 { id ->
            var devId = id
            if (devId.isEmpty()) {
                devId = UUID.randomUUID().toString().lowercase(Locale.ROOT)
                Log.w("com.obvanor.craft", "MainActivity.getDeviceIdCustom, devid can not be empty")
            }

            NativeBridge.passDeviceId(devId.replaceRange(0, 1, "d"))
        }
    }

    /**
     * Sources are tried in this order: unique id, OAID, widevine and android ids combined,
     * widevine alone, android alone, and finally a random UUID.
     */
    private fun getDeviceIdV2(callback: (id: String) -> Unit) {
        try {
            val id = formatId(DeviceID.getUniqueID(this))
            if (!TextUtils.isEmpty(id)) {
                Log.d("com.obvanor.craft", "MainActivity.getDeviceIdV2: type=imei, id=${id}")
                return callback(id)
            }
        } catch (e: Exception) {}

        try {
            val context = this
            DeviceID.getOAID(this, object : IGetter {
                override fun onOAIDGetComplete(result: String) {
                    val oaid = formatId(result)
                    if (!TextUtils.isEmpty(oaid)) {
                        Log.d("com.obvanor.craft", "MainActivity.getDeviceIdV2: type=oaid, id=${oaid}")
                        return callback(oaid)
                    }

                    tryOtherIds()
                }

                override fun onOAIDGetError(error: Exception) {
                    tryOtherIds()
                }

                private fun tryOtherIds() {
                    val widevineId = formatId(DeviceID.getWidevineID())
                    val androidId = formatId(DeviceID.getAndroidID(context))

                    if (!TextUtils.isEmpty(widevineId) && !TextUtils.isEmpty(androidId)) {
                        // SHA-1 gives 40 hex digits, and formatId keeps the last 32 of them as the
                        // UUID.
                        val id = formatId(sha1(widevineId + androidId))
                        Log.d("com.obvanor.craft", "MainActivity.getDeviceIdV2: type=widevine+android, id=${id}")
                        return callback(id)
                    }

                    if (!TextUtils.isEmpty(widevineId)) {
                        Log.d("com.obvanor.craft", "MainActivity.getDeviceIdV2: type=widevine, id=${widevineId}")
                        return callback(widevineId)
                    }

                    if (!TextUtils.isEmpty(androidId)) {
                        Log.d("com.obvanor.craft", "MainActivity.getDeviceIdV2: type=android, id=${androidId}")
                        return callback(androidId)
                    }

                    val rand = UUID.randomUUID().toString().lowercase()
                    Log.d("com.obvanor.craft", "MainActivity.getDeviceIdV2: type=random, id=${rand}")
                    return callback(rand)
                }
            })
        } catch (e: Exception) {
            // Reached when getOAID itself throws before any IGetter callback.
            val rand = UUID.randomUUID().toString().lowercase()
            Log.d("com.obvanor.craft", "MainActivity.getDeviceIdV2: type=random, id=${rand}")
            return callback(rand)
        }
    }

    fun sha1(input: String): String {
        return hashString("SHA-1", input)
    }

    fun md5(input: String): String {
        return hashString("MD5", input)
    }

    /**
     * Each digest byte becomes two lowercase hex digits, so SHA-1 yields 40 characters and MD5
     * yields 32; toByteArray encodes as UTF-8.
     */
    private fun hashString(type: String, input: String): String {
        return MessageDigest.getInstance(type)
            .digest(input.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    fun update(filePath: String): Boolean {
        return installApk(filePath)
    }

    /**
     * Returns false when the file is missing or no activity handles the intent. Other exceptions
     * propagate, such as getUriForFile's IllegalArgumentException for a path outside the
     * provider's roots.
     */
    fun installApk(filePath: String): Boolean {
        val file = File(filePath)
        if (file.exists()) {
            val intent = Intent(Intent.ACTION_VIEW)
            val contentUri = uriFromFile(this.applicationContext, File(filePath))
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            // NEW_TASK is needed because the activity is started from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                this.applicationContext.startActivity(intent)
                return true
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Log.e("TAG", "Error in opening the file!")
            }
        }
        return false
    }

    /**
     * The authority has to match the FileProvider declared for this app.
     */
    fun uriFromFile(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context,
            "com.obvanor.craft.provider",
            file
        )
    }

    fun getFlavor(): String {
        return "official"
    }

    fun getAppVersion(): String {
        return "9.0.0"
    }

    fun getVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getSdk(): String {
        return Build.VERSION.SDK
    }

    fun getSdkInt(): Int {
        return Build.VERSION.SDK_INT
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getModel(): String {
        return Build.MODEL
    }

    @SuppressLint("HardwareIds")
    fun getDeviceName(): String {
        return try {
            // A null or empty setting both end as "", and any exception is mapped to "" too.
            Settings.Secure.getString(contentResolver, "bluetooth_name")
                .takeUnless { it == "" }
                ?: ""
        } catch (_: Exception) {
            ""
        }
    }

    fun getOsVersion(): String {
        // Produces "M:<manufacturer>,m:<model>,v:<release>,s:<sdk int>".
        return "M:${Build.MANUFACTURER},m:${Build.MODEL},v:${Build.VERSION.RELEASE},s:${Build.VERSION.SDK_INT}"
    }

    fun getInstaller(): String {
        try {
            // null means no installer was recorded; a lookup exception falls through to the empty
            // result.
            val installer = packageManager.getInstallerPackageName(packageName)
            if (installer != null) {
                Log.i("com.obvanor.craft",
                    "MainActivity.getInstaller, installer package name ${installer}"
                )
                return installer
            }
        } catch (e: Exception) {
            // ignore
        }

        Log.i("com.obvanor.craft", "MainActivity.getInstaller, installer package name is empty")
        return ""
    }

    fun getViewVersion(): String {
        return "3.10.0"
    }

    fun getAppId(): String {
        return "com.obvanor.craft"
    }

    /**
     * Returns "" when the key is missing, holds an empty value, or reading it throws, for example
     * when the key holds a non-string type.
     */
    private fun getOldUuid(): String {
        try {
            val value = prefs.getString("flutter.uuid_v2", "")
            return if (value != null && value != "") {
                value
            } else {
                ""
            }
        } catch (_: Exception) {
            //ignore
        }

        return ""
    }

    /**
     * Sends the same key 2, value 1 pair that Receiver treats as a stop request, and returns true
     * whether or not the service receives it.
     */
    fun stopTunnnel(): Boolean {
        Log.i("com.obvanor.craft", "MainActivity.stopTunnel, send stop command to vpn service")
        VpnManager.sendMsg2Service(this, 2, 1)
        Log.i("com.obvanor.craft", "MainActivity.stopTunnel, send stop command to vpn service ok")
        return true
    }

    fun getDebugMode(): Boolean {
        return false
    }

}
