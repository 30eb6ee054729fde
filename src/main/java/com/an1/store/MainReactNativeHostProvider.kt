package com.an1.store

import android.app.Application

import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

/** The app's ReactNativeHost: its one package holds the app's native modules. */
class MainReactNativeHostProvider(application: Application) : ReactNativeHost(application) {
    /**
     * StorePackage is the host's only package, so a new native module must be added there to reach
     * JavaScript.
     */
    override fun getPackages(): List<ReactPackage> = listOf(StorePackage())
}
