/*
 * Bridges the Unity Ads SDK to React Native JavaScript, letting scripts initialize the SDK, check
 * placement readiness, load ads and show them. Each bridge method returns its outcome through a
 * Promise that the SDK listener callbacks settle later, while load and show also push SDK events
 * to JavaScript through sendEvent. The module keeps no state of its own beyond the React context
 * it was built with.
 */
package com.an1.store

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions

class UnityAdsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * React Native exposes the module to JavaScript under this string.
     */
    override fun getName(): String {
        return "UnityAdsModule"
    }

    /**
     * Converts the string map to a native map and emits it on the device event emitter, so
     * JavaScript listeners subscribed to eventName receive it; callers replace null SDK values
     * with defaults first, so every value is a string.
     */
    fun sendEvent(eventName: String, params: Map<String, String>) {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, Arguments.makeNativeMap(params))
    }

    @ReactMethod
    fun initialize(gameId: String, testMode: Boolean, promise: Promise) {
        // Only the application context goes to the SDK, but a missing activity still rejects with
        // NO_ACTIVITY before initialization starts.
        val activity = currentActivity
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Current activity is null")
            return
        }

        try {
            // The promise is settled later from the listener; only a synchronous throw from
            // initialize reaches the catch and becomes INIT_EXCEPTION.
            UnityAds.initialize(activity.applicationContext, gameId, testMode, object : IUnityAdsInitializationListener {
                override fun onInitializationComplete() {
                    promise.resolve(true)
                }

                override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
                    promise.reject("INIT_FAILED", message ?: "Unknown error")
                }
            })
        } catch (e: Exception) {
            promise.reject("INIT_EXCEPTION", e.message ?: "Unknown error")
        }
    }

    @ReactMethod
    fun isReady(placementId: String, promise: Promise) {
        try {
            // An empty id or the literal text "null" falls back to "Rewarded_Android", so
            // isReady("") checks "Rewarded_Android".
            val actualPlacement = if (placementId.isEmpty() || placementId == "null") "Rewarded_Android" else placementId
            var isReadyValue = false
            // A missing method, a throwing invoke or a non-Boolean result all leave isReadyValue
            // false, so this method resolves and never rejects.
            try {
                // Looked up reflectively since not every SDK version has isReady
                val method = UnityAds::class.java.getMethod("isReady", String::class.java)
                val result = method.invoke(null, actualPlacement)
                if (result is Boolean) {
                    isReadyValue = result
                }
            } catch (e: Exception) {
                // Fallback or soft fail if not found
            }
            promise.resolve(isReadyValue)
        } catch (e: Exception) {
            promise.resolve(false)
        }
    }

    @ReactMethod
    fun load(placementId: String, promise: Promise) {
        try {
            // Uses the same fallback as isReady: "null" becomes "Rewarded_Android".
            val actualPlacement = if (placementId.isEmpty() || placementId == "null") "Rewarded_Android" else placementId
            UnityAds.load(actualPlacement, object : IUnityAdsLoadListener {
                override fun onUnityAdsAdLoaded(placementId: String?) {
                    // The event is emitted before the promise resolves with true.
                    sendEvent("onUnityAdsAdLoaded", mapOf("placementId" to (placementId ?: "")))
                    promise.resolve(true)
                }

                // Load failure resolves false rather than rejecting, so JavaScript must check the
                // resolved value; details travel only in the event.
                override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
                    sendEvent("onUnityAdsAdFailedToLoad", mapOf(
                        "placementId" to (placementId ?: ""),
                        "error" to (error?.name ?: "UNKNOWN_ERROR"),
                        "message" to (message ?: "Unknown error")
                    ))
                    promise.resolve(false)
                }
            })
        } catch (e: Exception) {
            // A synchronous throw from load is also reported as false.
            promise.resolve(false)
        }
    }

    @ReactMethod
    fun show(placementId: String, promise: Promise) {
        val activity = currentActivity
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Current activity is null")
            return
        }

        try {
            // placementId is passed unchanged here, with no empty-or-"null" substitution.
            UnityAds.show(activity, placementId, UnityAdsShowOptions(), object : IUnityAdsShowListener {
                override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
                    sendEvent("onUnityAdsShowComplete", mapOf(
                        "placementId" to (placementId ?: ""),
                        "state" to (state?.name ?: "SKIPPED")
                    ))
                    // Resolves with the completion state name; a null state is reported as
                    // "SKIPPED" in both the event and the result.
                    promise.resolve(state?.name ?: "SKIPPED")
                }

                override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
                    sendEvent("onUnityAdsShowFailure", mapOf(
                        "placementId" to (placementId ?: ""),
                        "error" to (error?.name ?: "UNKNOWN_ERROR"),
                        "message" to (message ?: "Unknown failure")
                    ))
                    // Show failure rejects with SHOW_FAILED, unlike load failure, which resolves
                    // false.
                    promise.reject("SHOW_FAILED", message ?: "Unknown failure")
                }

                // Start and click only emit events; the promise is settled by completion or
                // failure alone.
                override fun onUnityAdsShowStart(placementId: String?) {
                    sendEvent("onUnityAdsShowStart", mapOf("placementId" to (placementId ?: "")))
                }

                override fun onUnityAdsShowClick(placementId: String?) {
                    sendEvent("onUnityAdsShowClick", mapOf("placementId" to (placementId ?: "")))
                }
            })
        } catch (e: Exception) {
            promise.reject("SHOW_EXCEPTION", e.message ?: "Unknown error")
        }
    }
}
