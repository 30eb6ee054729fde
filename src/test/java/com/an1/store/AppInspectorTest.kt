/*
 * Checks AppInspector's JavaScript-facing methods against Robolectric's package manager: package
 * look-ups, launcher detection, the install-permission answer and event, the uninstall prompt and
 * package broadcasts. Each test builds a fresh JsSide, so MainActivity is created and resumed
 * before the test body runs. Calls go through js.call, which drains the main looper, so answers
 * and emitted events are in place by the time they are asserted.
 */
package com.an1.store

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Process
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppInspectorTest {
    private val js = JsSide()
    private val app = RuntimeEnvironment.getApplication()
    private val packages = shadowOf(app.packageManager)

    /**
     * The package gets an ApplicationInfo under the same name but no activities, so it counts as
     * installed yet has nothing to launch until an activity is added.
     */
    private fun install(name: String) = packages.installPackage(
        PackageInfo().apply { packageName = name; applicationInfo = ApplicationInfo().apply { packageName = name } })

    /**
     * Only the promise's value is returned; a rejection leaves its message or throwable in value,
     * so a failed call shows up as a mismatch in the assertion.
     */
    private fun inspect(method: String, vararg args: Any) = js.call("AppInspector", method, *args).value

    @Test
    fun isInstalledFindsInstalledPackagesAndHiddenOnesThroughTheRetry() {
        install("com.game")
        assertEquals(true, inspect("isInstalled", "com.game"))
        assertEquals(false, inspect("isInstalled", "com.unknown"))
        // Once the app is hidden, a true answer rests on isInstalled's second look-up with
        // PackageFlags' flags.
        app.packageManager.setApplicationHiddenSettingAsUser("com.game", true, Process.myUserHandle())
        assertEquals(true, inspect("isInstalled", "com.game"))
    }

    @Test
    fun getLaunchableNeedsALauncherActivity() {
        install("com.game")
        install("com.library")
        val main = ComponentName("com.game", "com.game.Main")
        packages.addActivityIfNotPresent(main)
        // An activity with MAIN and LAUNCHER is what makes com.game launchable; com.library is
        // installed without one, so it answers false.
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        assertEquals(true, inspect("getLaunchable", "com.game"))
        assertEquals(false, inspect("getLaunchable", "com.library"))
    }

    @Test
    fun installPermissionIsAnsweredAndEmittedOnEachResume() {
        for (allowed in listOf(true, false)) {
            packages.setCanRequestPackageInstalls(allowed)
            assertEquals(allowed, inspect("canRequestPackageInstalls"))
            // Each round pauses and resumes the activity so the module's resume handling emits the
            // permission as it stands after setCanRequestPackageInstalls; idle flushes that before
            // the last event is read.
            js.controller.pause().resume()
            js.idle()
            assertEquals("install_permission" to mapOf("allowed" to allowed), js.events.last())
        }
    }

    @Test
    fun uninstallOpensThePromptFromTheActivity() {
        assertEquals(true, inspect("uninstall", "com.game"))
        // The prompt is started from the activity, so it is read from the activity's shadow rather
        // than the application's.
        val prompt = shadowOf(js.controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, prompt.action)
        assertEquals(Uri.parse("package:com.game"), prompt.data)
    }

    @Test
    fun packageBroadcastsReachJavaScriptUntilTheActivityIsDestroyed() {
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game")))
        js.idle()
        assertEquals("package_changed" to mapOf("packageName" to "com.game", "action" to Intent.ACTION_PACKAGE_ADDED),
            js.events.last())
        // Destroying the activity makes the host invalidate its modules and drop its context, so
        // the REMOVED broadcast that follows must reach no JavaScript listener.
        js.controller.pause().stop().destroy()
        js.events.clear()
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game")))
        js.idle()
        assertTrue(js.events.isEmpty())
    }
}
