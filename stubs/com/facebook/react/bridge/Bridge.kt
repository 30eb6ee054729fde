// Stand-ins for the members of React Native's bridge that the native modules use: the promise that
// answers a JavaScript call, the annotation that exposes a method to JavaScript, the module and
// lifecycle interfaces, and the maps that carry values to JavaScript.
package com.facebook.react.bridge

interface Promise {
  fun resolve(value: Any?)
  fun reject(code: String, message: String?)
  fun reject(code: String, throwable: Throwable?)
}

annotation class ReactMethod

interface NativeModule {
  fun getName(): String
  fun initialize()
  fun invalidate()
}

interface LifecycleEventListener {
  fun onHostResume()
  fun onHostPause()
  fun onHostDestroy()
}

/** A map that JavaScript reads as an object. */
class WritableMap : HashMap<String, Any?>() {
  fun putBoolean(key: String, value: Boolean) {
    put(key, value)
  }

  fun putString(key: String, value: String?) {
    put(key, value)
  }
}

object Arguments {
  fun createMap() = WritableMap()

  fun makeNativeMap(map: Map<String, Any?>) = WritableMap().apply { putAll(map) }
}
