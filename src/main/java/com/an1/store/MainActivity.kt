package com.an1.store

import android.os.Build
import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint

import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {

  override fun createReactActivityDelegate(): ReactActivityDelegate {
     return ReactActivityDelegateWrapper(
          this,
          true,
          MainActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)
    )
  }


  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "main"

  /**
   * Note: החזרה אחורה דרך חץ מערכת תחזיר את האפליקציה לרקע במקום לסגור אותה
   */
  override fun invokeDefaultOnBackPressed() {
      // Up to Android 11 a back press on the root activity sends the task to the background
      // instead of finishing it.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
          // moveTaskToBack returns false when this activity is not the task root, so it falls
          // through to finishing normally.
          if (!moveTaskToBack(false)) {
              // For non-root activities, use the default implementation to finish them.
              super.invokeDefaultOnBackPressed()
          }
          // Without this return the default handler would also run and finish the activity after
          // it was moved back.
          return
      }
      // Use the default back button implementation on Android S and above
      super.invokeDefaultOnBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
      // Must run before super.onCreate so the theme applies to the first inflated views.
      setTheme(R.style.AppTheme);
      // Passing null drops saved state, so the activity never restores fragments or views from a
      // previous process.
      super.onCreate(null)
  }
}
