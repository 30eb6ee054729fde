/*
 * Boots React Native with the New Architecture and relays app creation and configuration changes
 * to Expo modules. The host is an Expo wrapper around MainReactNativeHostProvider, and the
 * ReactHost is built from that same host.
 */
package com.an1.store

import android.app.Application
import android.content.res.Configuration

import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader

import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactNativeHostWrapper

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost = ReactNativeHostWrapper(
      this,
      MainReactNativeHostProvider(this)
)
  /**
   * A getter, so createReactHost runs on each read, always with the same reactNativeHost.
   */
  override val reactHost: ReactHost
    get() = ReactNativeHostWrapper.createReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    // Native libraries must be loadable before the New Architecture entry point loads them.
    SoLoader.init(this, OpenSourceMergedSoMapping)
    // Load the New Architecture with its default settings
    DefaultNewArchitectureEntryPoint.load()
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Forwards the new configuration to Expo modules after the platform has applied it.
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
