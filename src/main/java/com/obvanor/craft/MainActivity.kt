/*
 * Flutter host activity that shares one cached engine, answers a Dart method channel and drives
 * the native side. The engine is stored in FlutterEngineCache under a fixed key and read back by
 * initFlutterEngine, which rebuilds the channel. To start the tunnel, startTunnel asks for VPN
 * consent, onActivityResult sees request code 0, and start then launches the VPN service.
 * getDeviceIdV2 tries several device identifiers in turn, normalizes each with formatId, and
 * getDeviceIdCustom hands the result to NativeBridge. The remaining members install APKs through
 * FileProvider or expose app and device facts as string properties.
 */
package com.obvanor.craft

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import com.libaox.bridge.NativeBridge
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

class MainActivity : FlutterFragmentActivity() {
    /**
     * Holds the engine read back from the cache; while it is null, setupChannel returns early and
     * no channel exists.
     */
    var flutterEngine: FlutterEngine? = null
    var channel: MethodChannel? = null
    lateinit var prefs: SharedPreferences
    lateinit var bridge: NativeBridge

    fun setupChannel(){
        if (flutterEngine == null) {
            return
        }
        // Clears the old channel's handler before replacing it, so calling this more than once
        // leaves only one live handler.
        channel?.setMethodCallHandler(null)
        channel = MethodChannel(flutterEngine!!.dartExecutor.binaryMessenger, BuildConfig.APPLICATION_ID)
        channel!!.setMethodCallHandler {
            call, result ->
            when (call.method) {
                "getFlavor" -> result.success(flavor)
                else -> result.notImplemented()
            }
        }
    }

    /**
     * Returns false while the consent screen is shown, because start runs later from
     * onActivityResult; it returns true only when consent was already granted and start ran at
     * once.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun startTunnel(): Boolean {
        Log.i(BuildConfig.APPLICATION_ID, "MainActivity.startTunnel, called")
        var intent = android.net.VpnService.prepare(this)
        if (intent != null) {
            Log.d(BuildConfig.APPLICATION_ID, "MainActivity.startTunnel, vpn prepare")
            startActivityForResult(intent, 0)
            return false
        }
        Log.d(BuildConfig.APPLICATION_ID, "MainActivity.startTunnel, vpn start")
        start()
        return true
    }


    /**
     * Only sends the stop message and returns true at once; it neither waits for nor checks that
     * the service has stopped.
     */
    fun stopTunnnel(): Boolean {
        Log.i(BuildConfig.APPLICATION_ID, "MainActivity.stopTunnel, send stop command to vpn service")
        VpnManager.sendMsg2Service(this, 2, 1)
        Log.i(BuildConfig.APPLICATION_ID, "MainActivity.stopTunnel, send stop command to vpn service ok")
        return true
    }

    override fun configureFlutterEngine(engine: FlutterEngine) {
        Log.i(BuildConfig.APPLICATION_ID, "MainActivity.configureFlutterEngine, Called")
        super.configureFlutterEngine(engine)
        this.flutterEngine = engine
        // Storing under this key lets initFlutterEngine, which is also called from onCreate, find
        // the same engine again.
        FlutterEngineCache
                .getInstance()
                .put("flutterEngine123", this.flutterEngine);
        initFlutterEngine()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(BuildConfig.APPLICATION_ID, "MainActivity.onCreate, Called")
        super.onCreate(savedInstanceState)
        // This is the file the Flutter shared_preferences plugin writes, so oldUuid can read
        // values saved from Dart.
        prefs = applicationContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        initFlutterEngine()
        bridge = NativeBridge()
        bridge.startManager(this, assets)

        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id))
        FacebookSdk.sdkInitialize(applicationContext)
        AppEventsLogger.activateApp(application)
        val logger = AppEventsLogger.newLogger(this)
        logger.logEvent("App Launched")
    }


    /**
     * Any exception is printed and the previous channel stays as it was.
     */
    fun initFlutterEngine() {
        try {
            flutterEngine = FlutterEngineCache
                    .getInstance()
                    .get("flutterEngine123")
            setupChannel()
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches the consent request made in startTunnel; a refusal or any other
        // request leaves the service stopped.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            start()
        }
    }

    override fun onDestroy() {
        Log.i(BuildConfig.APPLICATION_ID, "MainActivity::onDestroy, called")
        // Errors from stopManager are ignored so that super.onDestroy always runs.
        try {
            bridge.stopManager()
        } catch (ex: Exception) {
        }
        super.onDestroy()
    }

    fun start() {
        val intent = Intent(this.applicationContext, com.obvanor.craft.VpnService::class.java)
        // From API 26 on, startForegroundService is needed to start a service from the background,
        // and the service must then call startForeground soon. The log shows the ComponentName
        // returned by the call.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1) {
               Log.d(BuildConfig.APPLICATION_ID, "MainActivity.start::startForegroundService = " + this.startForegroundService(intent)
            )
        } else {

               Log.d(BuildConfig.APPLICATION_ID, "MainActivity.start::startForegroundService = " + this.startService(intent)
            )
        }
    }

    // Normalizes a raw device id into UUID form; empty when the id is unusable
    fun formatId(id: String?): String {
        try {
        Log.d(BuildConfig.APPLICATION_ID, "MainActivity.formatId: id=${id}")
        if (id == null || TextUtils.isEmpty(id)) {
            return ""
        }
        // Example: "ABCD-00FF" becomes "abcd00ff", which has 8 characters; that matches neither
        // branch below, so the result is "".
        var idStr = id.lowercase(Locale.getDefault())
        idStr = idStr.replace("-", "")
        Log.d(BuildConfig.APPLICATION_ID, "MainActivity.formatId: idStr=${idStr}")
        // take last 32 chars
        if (idStr.length > 32) {
            // Keeps only the last 32 hex characters, which is the most a UUID's two 64-bit halves
            // can hold.
            idStr = idStr.substring(idStr.length - 32, idStr.length)
        }
        if (idStr.length > 16) {
            // The leading 1 to 16 characters become the high half. toULong then toLong lets values
            // above Long.MAX_VALUE wrap to negative numbers, which UUID accepts. A non-hex
            // character throws, and the catch below turns that into "".
            val firstPart = idStr.substring(0,  idStr.length - 16).toULong(16).toLong()
            val secondPart = idStr.substring(idStr.length - 16, idStr.length).toULong(16).toLong()
            if (secondPart == 0L) {
                return ""
            }
            return UUID(firstPart, secondPart).toString().lowercase(Locale.getDefault())
        } else if(idStr.length == 16) {
            // Example: "00000000000000ff" gives 255 and "00000000-0000-0000-0000-0000000000ff". An
            // all-zero id gives 0, which returns "" instead of a zero UUID.
            val dec = idStr.toULong(16).toLong()
            if (dec == 0L) {
                return ""
            }
            return UUID(0L, dec).toString().lowercase(Locale.getDefault())
        }
        }catch (ex: Exception){
            Log.d(BuildConfig.APPLICATION_ID, "MainActivity.formatId error: ${ex}")
        }
        return ""
    }

    fun getDeviceIdCustom() {
        getDeviceIdV2{ devId ->
            var id = devId
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString().lowercase(Locale.ROOT)
                Log.w(BuildConfig.APPLICATION_ID, "MainActivity.getDeviceIdCustom, devid can not be empty")
            }
            // Replaces the first character with "d"; for example, "3f2a..." becomes "df2a...". The
            // id is never empty here, because the random fallback fills it in.
            NativeBridge.passDeviceId(id.replaceRange(0, 1, "d"))
        }
    }

    fun getDeviceIdV2(callback: (String) -> Unit) {
        try {
            // The unique ID is tried first and logged as type imei. If it is empty or lookup
            // throws, the code falls through to the asynchronous OAID lookup below.
            val formattedId = formatId(DeviceID.getUniqueID(this))
            if (!TextUtils.isEmpty(formattedId)) {
                Log.d(BuildConfig.APPLICATION_ID, "MainActivity.getDeviceIdV2: type=imei, id=${formattedId}")
                callback(formattedId)
                return
            }
        } catch (ex: Exception){}

        try {
            val context = this
            DeviceID.getOAID(this, object : IGetter {
                override fun onOAIDGetComplete(result: String) {
                    val oaid = formatId(result)
                    if (!TextUtils.isEmpty(oaid)) {
                        Log.d(BuildConfig.APPLICATION_ID, "MainActivity.getDeviceIdV2: type=oaid, id=${oaid}")
                        callback(oaid)
                    } else {
                        tryOtherIds()
                    }
                }

                override fun onOAIDGetError(error: java.lang.Exception) {
                    tryOtherIds()
                }

                // Runs when the OAID is missing or fails. Both ids together are hashed into a
                // single id; otherwise either one alone is used, and a random UUID is the last
                // resort.
                fun tryOtherIds() {
                    val widevineId = formatId(DeviceID.getWidevineID())
                    val androidId = formatId(DeviceID.getAndroidID(context))
                    if (!TextUtils.isEmpty(widevineId) && !TextUtils.isEmpty(androidId)) {
                        // SHA-1 gives 40 hex characters, and formatId keeps the last 32, so the
                        // combined id always has full UUID form.
                        val combinedId = formatId(sha1(widevineId + androidId))
                        Log.d(BuildConfig.APPLICATION_ID, "MainActivity.getDeviceIdV2: type=widevine+android, id=${combinedId}")
                        callback(combinedId)
                    } else if (!TextUtils.isEmpty(widevineId)) {
                        Log.d(BuildConfig.APPLICATION_ID, "MainActivity.getDeviceIdV2: type=widevine, id=${widevineId}")
                        callback(widevineId)
                    } else if (!TextUtils.isEmpty(androidId)) {
                        Log.d(BuildConfig.APPLICATION_ID, "MainActivity.getDeviceIdV2: type=android, id=${androidId}")
                        callback(androidId)
                    } else {
                        val randomId = UUID.randomUUID().toString().lowercase(Locale.ROOT)
                        Log.d(BuildConfig.APPLICATION_ID, "MainActivity.getDeviceIdV2: type=random, id=${randomId}")
                        callback(randomId)
                    }
                }
            })
        } catch (ex: Exception){
            // If the OAID request itself throws, a random UUID is used. Such an id changes on
            // every run.
            val randomId = UUID.randomUUID().toString().lowercase(Locale.ROOT)
            Log.d(BuildConfig.APPLICATION_ID, "MainActivity.getDeviceIdV2: type=random, id=${randomId}")

            callback(randomId)
        }
    }

    fun sha1(input: String): String {
        return hashString("SHA-1", input)
    }
    fun md5(input: String): String {
        return hashString("MD5", input)
    }
    fun hashString(type: String, input: String): String {
        return MessageDigest
                .getInstance(type)
                .digest(input.toByteArray())
                .joinToString("") {
                    // Each byte becomes exactly two lowercase hex digits, with negative bytes
                    // printed as 80 to ff. So SHA-1 yields 40 characters and MD5 yields 32.
                    String.format("%02x", it)
                }
    }


    fun update(path: String): Boolean {
        return installApk(path)
    }

    /**
     * Returns false when the file is missing or no activity can open the package. True only means
     * the installer screen was launched, not that installation succeeded.
     */
    fun installApk(path: String): Boolean {
        val file = File(path)
        if (file.exists()) {
            val i = Intent(Intent.ACTION_VIEW)
            val context = applicationContext;
            val uri = uriFromFile(context, file)
            i.setDataAndType(
                    uri,
                    "application/vnd.android.package-archive")

            // The new-task flag is needed because the activity is started from the application
            // context and not from an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // This grants the installer read access to the content URI; without it, the installer
            // could not open the file.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return try {
                context.startActivity(i)
                true
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Log.e("TAG", "Error in opening the file!")
                false
            }
        } else {
            return false
        }
    }
    /**
     * The authority must match a FileProvider declared as the app id plus ".provider", or
     * getUriForFile throws.
     */
    fun uriFromFile(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(
                context,
                BuildConfig.APPLICATION_ID + ".provider",
                file)
    }


    val flavor: String
        get() = "official"

    val appVersion: String
        get() = "9.0.0"

    val version: String
        get() = Build.VERSION.RELEASE

    val sdk: String
        get() = Build.VERSION.SDK

    val manufacturer: String
        get() = Build.MANUFACTURER

    val model: String
        get() = Build.MODEL

    val deviceName: String
        get()  {
            try {
                // Reads the secure setting "bluetooth_name"; a null or empty value, or any
                // exception, yields "".
                val value = Settings.Secure.getString(contentResolver, "bluetooth_name")
                if (value != null && value != "") {
                    return value
                }
            }catch(ex: Exception) {}
            return ""
        }

    val osVersion: String
        get()  {
            // Packs manufacturer, model, release and SDK level into one string, such as
            // "M:<manufacturer>,m:<model>,v:13,s:33".
            return "M:${android.os.Build.MANUFACTURER},m:${android.os.Build.MODEL},v:${android.os.Build.VERSION.RELEASE},s:${android.os.Build.VERSION.SDK_INT}"
        }

    val installer: String
        get()  {
            try {
                // A null installer name, or any exception, results in an empty string.
                val installer = packageManager.getInstallerPackageName(packageName)
                if (installer != null) {
                    Log.i(BuildConfig.APPLICATION_ID, "MainActivity.getInstaller, installer package name ${installer}")
                    return installer
                }
            }catch(ex: Exception) {}
            Log.i(BuildConfig.APPLICATION_ID, "MainActivity.getInstaller, installer package name is empty")
            return ""
        }

    val viewVersion: String
        get() = "3.10.0"

    val appId: String
        get() = BuildConfig.APPLICATION_ID

    val oldUuid: String
        get() {
            try {
                // The shared_preferences plugin saves Dart keys with a "flutter." prefix, so this
                // reads the Dart-side "uuid_v2". Reading before onCreate sets prefs throws, which
                // the catch below turns into "".
                val oldUuid = prefs.getString("flutter.uuid_v2", "")
                if (oldUuid != null && oldUuid != "") {
                    return oldUuid
                }
            }catch(ex: Exception) {}
            return ""
        }

    val debugMode: Boolean
        get() = false
}
