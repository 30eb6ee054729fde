/*
 * Checks ObbInstaller's file work against temporary zips and Robolectric's external storage, with
 * Android/obb/<package> as the target folder. Each zip entry holds its own name as its bytes, so
 * every written file can be traced back to the entry it came from. The tests cover name
 * canonicalising, skipped entries, escapes through entry names or the package argument, folder
 * removal, and the all-files-access check and request.
 */
package com.an1.store

import android.app.AppOpsManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class ObbInstallerTest {
    private val js = JsSide()
    private val app = RuntimeEnvironment.getApplication()
    private val obbRoot = File(Environment.getExternalStorageDirectory(), "Android/obb")

    private fun obb(method: String, vararg args: Any) = js.call("ObbInstaller", method, *args)

    /**
     * For example, the entry "Game/patch 3.obb" holds exactly those 16 bytes.
     */
    private fun zip(vararg entries: String): File {
        val file = File.createTempFile("game", ".zip")
        ZipOutputStream(file.outputStream()).use { zip ->
            for (name in entries) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(name.toByteArray())
            }
        }
        return file
    }

    @Test
    fun installZipToObbWritesCanonicalNamesIntoThePackageFolder() {
        val game = zip("Game/main. 7. com.game.obb", "Game/patch 3.obb", "Game/com.game.extra", "__MACOSX/Game/._main.7.com.game.obb",
            "Game/../../com.game.obb", "Game/readme.txt")
        val answer = obb("installZipToObb", game.path, "com.game")
        val folder = File(obbRoot, "com.game")
        // A successful install resolves with a map holding the package folder's absolute path.
        assertEquals(mapOf("path" to folder.absolutePath), answer.value)
        assertEquals(listOf("com.game.extra.obb", "main.7.com.game.obb", "patch.3.com.game.obb"), folder.list()!!.sorted())
        // Matching the bytes ties the renamed file back to its source entry.
        assertArrayEquals("Game/patch 3.obb".toByteArray(), File(folder, "patch.3.com.game.obb").readBytes())
        // The "../.." entry must not land in Android, beside the obb folder.
        assertFalse(File(obbRoot.parentFile, "com.game.obb").exists())
    }

    @Test
    fun installZipToObbRejectsAMissingZipAndAnEscapingPackage() {
        assertEquals("ZIP_NOT_FOUND", obb("installZipToObb", "/nowhere/game.zip", "com.game").code)
        // As a package name, "../x" would point the target folder outside obb; the call must
        // reject it before anything is created there.
        assertEquals("INVALID_PACKAGE", obb("installZipToObb", zip("Game/main.1.x.obb").path, "../x").code)
        assertFalse(File(obbRoot.parentFile, "x").exists())
    }

    @Test
    fun removeObbForPackageDeletesOnlyAPackageFolder() {
        obb("installZipToObb", zip("Game/main.1.com.game.obb").path, "com.game")
        assertEquals(true, obb("removeObbForPackage", "com.game").value)
        assertFalse(File(obbRoot, "com.game").exists())
        // ".." would resolve to Android itself; removal must be refused and the obb folder left in
        // place.
        assertEquals("REMOVE_OBB_ERROR", obb("removeObbForPackage", "..").code)
        assertTrue(obbRoot.exists())
    }

    @Test
    fun allFilesAccessIsCheckedAndRequested() {
        ShadowEnvironment.addExternalDir("storage") // a device has one; Environment reads it first
        val appOps = shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
        // MODE_ERRORED for the app's uid and package must read as no access, and MODE_ALLOWED as
        // access.
        for ((mode, allowed) in listOf(AppOpsManager.MODE_ERRORED to false, AppOpsManager.MODE_ALLOWED to true)) {
            appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
            assertEquals(allowed, obb("hasAllFilesAccess").value)
        }
        assertEquals(true, obb("requestAllFilesAccess").value)
        // The request resolves true and starts the settings screen from the application, aimed at
        // this package's URI.
        val screen = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, screen.action)
        assertEquals(Uri.parse("package:com.an1.store"), screen.data)
    }
}
