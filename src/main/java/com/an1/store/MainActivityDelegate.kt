package com.an1.store

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

/** The app's ReactActivityDelegate; fabricEnabled is its renderer choice. */
class MainActivityDelegate(
    activity: ReactActivity,
    mainComponentName: String,
    val fabricEnabled: Boolean
) : ReactActivityDelegate(activity, mainComponentName)
