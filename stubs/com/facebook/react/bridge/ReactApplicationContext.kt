// Stand-in for React Native's ReactApplicationContext: the application's context as the native
// modules see it, with the current activity and the lifecycle listeners. Its event emitter hands
// each event to the listeners that the JavaScript side added.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.concurrent.CopyOnWriteArrayList

class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  var currentActivity: Activity? = null
    private set
  private val lifecycleListeners = CopyOnWriteArrayList<LifecycleEventListener>()
  private val jsEventListeners = CopyOnWriteArrayList<(String, Any?) -> Unit>()

  fun addLifecycleEventListener(listener: LifecycleEventListener) {
    lifecycleListeners += listener
  }

  fun removeLifecycleEventListener(listener: LifecycleEventListener) {
    lifecycleListeners -= listener
  }

  /** The JavaScript side's subscription to the events that the modules emit. */
  fun addJSEventListener(listener: (eventName: String, data: Any?) -> Unit) {
    jsEventListeners += listener
  }

  /**
   * Only RCTDeviceEventEmitter passes this cast; React Native gives a proxy for any JavaScript
   * module.
   */
  fun <T> getJSModule(type: Class<T>): T = type.cast(
      DeviceEventManagerModule.RCTDeviceEventEmitter { eventName, data ->
        jsEventListeners.forEach { it(eventName, data) }
      })

  fun onHostResume(activity: Activity) {
    currentActivity = activity
    lifecycleListeners.forEach { it.onHostResume() }
  }

  fun onHostPause() = lifecycleListeners.forEach { it.onHostPause() }

  fun onHostDestroy() {
    lifecycleListeners.forEach { it.onHostDestroy() }
    currentActivity = null
  }
}
