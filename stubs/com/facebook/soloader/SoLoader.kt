// Stand-in for SoLoader, which loads React Native's native libraries: a JVM has none to load, so
// init only records that the app set it up.
package com.facebook.soloader

import android.content.Context

object SoLoader {
  var isInitialized = false
    private set

  fun init(context: Context, mapping: Any) {
    isInitialized = true
  }
}
