// Stand-in for React Native's DeviceEventManagerModule: only its emitter, the JavaScript module
// that carries native events to JavaScript.
package com.facebook.react.modules.core

class DeviceEventManagerModule {
  fun interface RCTDeviceEventEmitter {
    fun emit(eventName: String, data: Any?)
  }
}
