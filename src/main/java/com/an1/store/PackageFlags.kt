package com.an1.store

import android.content.pm.PackageManager

/**
 * AppInspectorTest relies on these flags finding a package hidden for the current user.
 */
object PackageFlags {
    /** Flags of isInstalled's second look-up: they also find an installed package that the plain look-up hides. */
    fun flags(): Int = PackageManager.MATCH_UNINSTALLED_PACKAGES
}
