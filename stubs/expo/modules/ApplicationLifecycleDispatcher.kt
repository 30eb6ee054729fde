// Stand-in for Expo's ApplicationLifecycleDispatcher: forwards the application's creation and
// configuration changes to the lifecycle listeners of the Expo modules (none is linked here).
package expo.modules

import android.app.Application
import android.content.res.Configuration

interface ApplicationLifecycleListener {
  fun onCreate(application: Application)
  fun onConfigurationChanged(newConfig: Configuration)
}

object ApplicationLifecycleDispatcher {
  val listeners = mutableListOf<ApplicationLifecycleListener>()

  fun onApplicationCreate(application: Application) = listeners.forEach { it.onCreate(application) }

  fun onConfigurationChanged(application: Application, newConfig: Configuration) =
      listeners.forEach { it.onConfigurationChanged(newConfig) }
}
