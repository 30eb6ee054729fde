// Stand-in for React Native's ReactNativeHost: here it only names the app's packages.
package com.facebook.react

import android.app.Application

abstract class ReactNativeHost(application: Application) {
  abstract fun getPackages(): List<ReactPackage>
}
