/*
 * Checks the app's start-up wiring: the application under test is MainApplication with native
 * loading, Fabric and Expo lifecycle forwarding set up; MainActivity loads the "main" component
 * with the app's three native modules; and back press behaves differently up to Android 11 and
 * after it. Robolectric creates the application before each test body, so the flags checked first
 * reflect that creation.
 */
package com.an1.store

import android.content.res.Configuration
import android.os.Build
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.soloader.SoLoader
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ApplicationLifecycleListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun appStartLoadsReactNativeAndTellsExpo() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        assertTrue(SoLoader.isInitialized)
        assertTrue(DefaultNewArchitectureEntryPoint.fabricEnabled)
        val told = mutableListOf<String>()
        val listener = object : ApplicationLifecycleListener {
            override fun onCreate(application: android.app.Application) { told += "create" }
            override fun onConfigurationChanged(newConfig: Configuration) { told += "configuration" }
        }
        // The dispatcher's listener list is shared by every caller, so the listener is removed in
        // finally, even when a call throws.
        ApplicationLifecycleDispatcher.listeners += listener
        try {
            // onCreate runs a second time here only to see it reach Expo's dispatcher; the
            // recorded order must be create, then configuration.
            app.onCreate()
            app.onConfigurationChanged(Configuration(app.resources.configuration))
        } finally {
            ApplicationLifecycleDispatcher.listeners -= listener
        }
        assertEquals(listOf("create", "configuration"), told)
    }

    @Test
    fun mainScreenLoadsMainAndTheAppsModules() {
        val js = JsSide()
        assertEquals(R.style.AppTheme, js.controller.get().themeResId)
        assertEquals("main", js.host.mainComponentName)
        // The order is that of StorePackage's list, since the host flattens its packages' modules
        // in order.
        assertEquals(listOf("AppInspector", "ObbInstaller", "UnityAdsModule"), js.host.nativeModules.map { it.getName() })
        // AppInspector's initialize() registered it for the host's resume, which emits this.
        assertEquals("install_permission", js.events.single().first)
    }

    @Test
    fun backPressGoesToTheBackgroundUpToAndroid11AndFinishesAfter() {
        val sdk = Build.VERSION.SDK_INT
        try {
            // SDK_INT is a static field, so it is forced to Android 11 and restored in finally;
            // left changed, it would alter every test that runs later in this process.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
            val old = JsSide().controller.get()
            // At Android 11 the press must move the task to the back and leave the activity
            // unfinished.
            old.onBackPressed()
            assertTrue(shadowOf(old).isTaskMovedToBack)
            assertFalse(old.isFinishing)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        // Back at the run's own SDK level, which this test expects to be above Android 11, the
        // same press must finish the activity instead.
        val current = JsSide().controller.get()
        current.onBackPressed()
        assertFalse(shadowOf(current).isTaskMovedToBack)
        assertTrue(current.isFinishing)
    }
}
