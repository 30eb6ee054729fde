// Stand-in for React Native's New Architecture entry point: load() would load its native libraries;
// here it only keeps the renderer choice, which turns Fabric on by default.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  var fabricEnabled = false
    private set

  fun load(fabricEnabled: Boolean = true) {
    this.fabricEnabled = fabricEnabled
  }
}
