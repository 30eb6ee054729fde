// Stand-in for React Native's ReactHost. The real one runs the JavaScript app on a native engine;
// this one runs only the native half: one context over the application, the native modules of the
// host's packages, and the lifecycle that it hands them.
package com.facebook.react

import android.app.Activity
import android.content.Context
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class ReactHost(private val context: Context, private val reactNativeHost: ReactNativeHost) {
  var mainComponentName: String? = null
    private set
  var currentReactContext: ReactApplicationContext? = null
    private set
  var nativeModules: List<NativeModule> = emptyList()
    private set

  fun start(mainComponentName: String?) {
    this.mainComponentName = mainComponentName
    if (currentReactContext != null) return
    val reactContext = ReactApplicationContext(context)
    currentReactContext = reactContext
    nativeModules = reactNativeHost.getPackages().flatMap { it.createNativeModules(reactContext) }
    nativeModules.forEach { it.initialize() }
  }

  fun onHostResume(activity: Activity) {
    currentReactContext?.onHostResume(activity)
  }

  fun onHostPause(activity: Activity) {
    currentReactContext?.onHostPause()
  }

  fun onHostDestroy(activity: Activity) {
    currentReactContext?.onHostDestroy()
    nativeModules.forEach { it.invalidate() }
    nativeModules = emptyList()
    currentReactContext = null
  }
}
