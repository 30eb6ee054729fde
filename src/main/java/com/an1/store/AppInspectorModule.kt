/*
 * Exposes Android package queries and actions to React Native JavaScript as promise-returning
 * methods: whether a package is installed or launchable, whether this app may request package
 * installs, and opening the system uninstall prompt. While alive, the module holds a receiver for
 * package add, remove and replace broadcasts and listens to host lifecycle. initialize registers
 * both and invalidate releases them. Each host resume pushes the current install permission to
 * JavaScript as an "install_permission" event.
 */
package com.an1.store

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule

// AppInspector: presença + lançamento + desinstalação rápida
class AppInspectorModule(val reactContext: ReactApplicationContext)
    : ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

    /**
     * JavaScript reaches this module under this name, for example NativeModules.AppInspector.
     */
    override fun getName(): String = "AppInspector"

    // Broadcast para mudanças de pacotes (install/remove/replace)
    private var packageReceiver: BroadcastReceiver? = null

    override fun initialize() {
        super.initialize()
        // Registering here is what makes onHostResume fire, so the install permission event
        // depends on it.
        reactContext.addLifecycleEventListener(this)
        try {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addAction(Intent.ACTION_PACKAGE_REPLACED)
                // Package broadcasts carry a "package:" URI, so without this data scheme the
                // filter would match none of them.
                addDataScheme("package")
            }
            packageReceiver = PackageChangeReceiver(this)
            // Failures are swallowed, so the module still loads but no package events are
            // delivered.
            reactContext.registerReceiver(packageReceiver, filter)
        } catch (e: Exception) { }
    }

    override fun invalidate() {
        super.invalidate()
        try {
            // Unregistering a receiver that was never registered throws, hence the try; the
            // lifecycle listener is removed either way.
            packageReceiver?.let { reactContext.unregisterReceiver(it) }
            packageReceiver = null
        } catch (e: Exception) { }
        reactContext.removeLifecycleEventListener(this)
    }

    // Use UNINSTALL_PACKAGE Intent to prompt user for uninstall (non-root flow)
    @ReactMethod
    fun uninstall(packageName: String, promise: Promise) {
        try {
            // For example "com.example.app" becomes the URI "package:com.example.app", which names
            // the app to remove.
            val packageURI = Uri.parse("package:" + packageName)
            val uninstallIntent = Intent(Intent.ACTION_UNINSTALL_PACKAGE).apply {
                data = packageURI
                putExtra(Intent.EXTRA_RETURN_RESULT, true)
                // Android requires this flag when the intent is started from the application
                // context rather than an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // start from activity context if available
            val act = getCurrentActivity()
            if (act != null) {
                act.startActivity(uninstallIntent)
            } else {
                reactContext.startActivity(uninstallIntent)
            }
            // Resolves true as soon as the prompt is started, not when or whether the user
            // confirms the uninstall.
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("UNINSTALL_ERROR", e)
        }
    }

    @ReactMethod
    fun isInstalled(packageName: String, promise: Promise) {
        try {
            val pm: PackageManager = reactContext.packageManager
            val pi: PackageInfo? = try {
                // Flags 0 asks only for basic info; a missing package throws, which triggers the
                // retry below.
                pm.getPackageInfo(packageName, 0)
            } catch (e: Exception) {
                try {
                    pm.getPackageInfo(packageName, PackageFlags.flags())
                } catch (e2: Exception) {
                    // Both lookups failing counts as not installed, so the promise resolves false
                    // rather than rejecting.
                    null
                }
            }
            promise.resolve(pi != null)
        } catch (e: Exception) {
            promise.resolve(false)
        }
    }

    // Saber se este app está habilitado a instalar pacotes
    @ReactMethod
    fun canRequestPackageInstalls(promise: Promise) {
        try {
            // The per-app install permission exists only from Android 8.0; earlier versions report
            // true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val allowed = reactContext.packageManager.canRequestPackageInstalls()
                promise.resolve(allowed)
            } else {
                promise.resolve(true)
            }
        } catch (e: Exception) {
            // As in the other query methods, errors resolve false instead of rejecting, so callers
            // get a plain boolean.
            promise.resolve(false)
        }
    }

    // Verificar se o package tem uma Activity launchable
    @ReactMethod
    fun getLaunchable(packageName: String, promise: Promise) {
        try {
            val pm: PackageManager = reactContext.packageManager
            // Returns null when the package is missing or has no launcher activity, which maps to
            // false.
            val intent = pm.getLaunchIntentForPackage(packageName)
            val launchable = intent != null
            promise.resolve(launchable)
        } catch (e: Exception) {
            promise.resolve(false)
        }
    }

    /**
     * Repeats the check in canRequestPackageInstalls but pushes it as an event, e.g. {allowed:
     * false} after the user revokes the setting.
     */
    private fun emitInstallPermission() {
        try {
            val allowed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                reactContext.packageManager.canRequestPackageInstalls()
            else
                true
            val payload = Arguments.createMap()
            payload.putBoolean("allowed", allowed)
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("install_permission", payload)
        } catch (e: Exception) {}
    }

    // LifecycleEventListener
    override fun onHostResume() {
        // quando o app volta ao foreground, re-emite o estado da permissão
        emitInstallPermission()
    }
    /**
     * Nothing to do on pause or destroy; permission state is only refreshed on resume.
     */
    override fun onHostPause() {}
    override fun onHostDestroy() {}
}
