// Stand-in for the Unity Ads SDK, an ad service that this build cannot reach: it fetches and shows
// no ads, but keeps the SDK's rules. Initialization needs a game id, a load needs initialization and
// readies its placement, and only a ready placement shows, once, to completion.
package com.unity3d.ads

import android.app.Activity
import android.content.Context

object UnityAds {
  enum class UnityAdsInitializationError { INVALID_ARGUMENT }
  enum class UnityAdsLoadError { INITIALIZE_FAILED }
  enum class UnityAdsShowError { NOT_READY }
  enum class UnityAdsShowCompletionState { COMPLETED }

  private var initialized = false
  private val readyPlacements = mutableSetOf<String>()

  fun initialize(context: Context, gameId: String, testMode: Boolean, listener: IUnityAdsInitializationListener) {
    initialized = gameId.isNotEmpty()
    if (initialized) {
      listener.onInitializationComplete()
    } else {
      listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game id is empty")
    }
  }

  fun load(placementId: String, listener: IUnityAdsLoadListener) {
    if (!initialized) {
      listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized")
      return
    }
    readyPlacements += placementId
    listener.onUnityAdsAdLoaded(placementId)
  }

  @JvmStatic
  fun isReady(placementId: String) = placementId in readyPlacements

  fun show(activity: Activity, placementId: String, showOptions: UnityAdsShowOptions, listener: IUnityAdsShowListener) {
    if (!readyPlacements.remove(placementId)) {
      listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement $placementId is not ready")
      return
    }
    listener.onUnityAdsShowStart(placementId)
    listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED)
  }
}

class UnityAdsShowOptions

interface IUnityAdsInitializationListener {
  fun onInitializationComplete()
  fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?)
}

interface IUnityAdsLoadListener {
  fun onUnityAdsAdLoaded(placementId: String?)
  fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?)
}

interface IUnityAdsShowListener {
  fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?)
  fun onUnityAdsShowStart(placementId: String?)
  fun onUnityAdsShowClick(placementId: String?)
  fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?)
}
