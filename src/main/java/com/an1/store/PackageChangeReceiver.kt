/*
 * Each broadcast becomes a fresh map of the package name and action, sent through the emitter that
 * the module's current React context hands out, so the receiver keeps no JavaScript state of its
 * own.
 */
package com.an1.store

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.facebook.react.bridge.Arguments
import com.facebook.react.modules.core.DeviceEventManagerModule

/** Emits "package_changed" {packageName, action} to JavaScript for each package broadcast. */
class PackageChangeReceiver(private val module: AppInspectorModule) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val payload = Arguments.createMap()
        // For a "package:com.game" URI the scheme-specific part is "com.game"; an intent without
        // data stores a null packageName rather than skipping the event.
        payload.putString("packageName", intent.data?.schemeSpecificPart)
        payload.putString("action", intent.action)
        module.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("package_changed", payload)
    }
}
