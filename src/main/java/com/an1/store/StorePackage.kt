package com.an1.store

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/** Registers the app's native modules with React Native, which creates them for each context. */
class StorePackage : ReactPackage {
    /**
     * This order is the order of the host's nativeModules, which MainActivityTest checks:
     * AppInspector, ObbInstaller, UnityAdsModule.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(AppInspectorModule(reactContext), ObbInstallerModule(reactContext), UnityAdsModule(reactContext))
}
