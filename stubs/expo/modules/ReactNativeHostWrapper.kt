// Stand-in for Expo's ReactNativeHostWrapper: hands on the wrapped host's packages (no Expo module
// adds any here) and makes the ReactHost, one for each host.
package expo.modules

import android.app.Application
import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import java.util.WeakHashMap

class ReactNativeHostWrapper(application: Application, private val host: ReactNativeHost) :
    ReactNativeHost(application) {
  override fun getPackages() = host.getPackages()

  companion object {
    private val reactHosts = WeakHashMap<ReactNativeHost, ReactHost>()

    fun createReactHost(context: Context, reactNativeHost: ReactNativeHost): ReactHost =
        reactHosts.getOrPut(reactNativeHost) { ReactHost(context, reactNativeHost) }
  }
}
