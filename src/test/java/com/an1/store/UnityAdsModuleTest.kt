/*
 * Checks UnityAdsModule's promise answers and emitted events against the SDK's rules: initialize
 * needs a non-empty game id and a live activity, load readies a placement, and show plays a ready
 * placement once. The SDK object keeps its initialized flag and ready placements between calls, so
 * each test initializes before loading or showing.
 */
package com.an1.store

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnityAdsModuleTest {
    private val js = JsSide()

    private fun ads(method: String, vararg args: Any) = js.call("UnityAdsModule", method, *args)

    @Test
    fun initializeNeedsAGameIdAndTheActivity() {
        // An empty game id fails initialization, so the following load resolves false and emits
        // INITIALIZE_FAILED with the SDK's message.
        assertEquals("INIT_FAILED", ads("initialize", "", true).code)
        assertEquals(false, ads("load", "level").value)
        assertEquals("onUnityAdsAdFailedToLoad" to mapOf("placementId" to "level", "error" to "INITIALIZE_FAILED",
            "message" to "Unity Ads is not initialized"), js.events.last())
        assertEquals(true, ads("initialize", "1234567", true).value)

        // The module is captured before destroy, because the host drops its modules then; called
        // directly afterwards, initialize finds no current activity.
        val module = js.module("UnityAdsModule") as UnityAdsModule
        js.controller.pause().stop().destroy()
        val answer = Answer()
        module.initialize("1234567", true, answer)
        assertEquals("NO_ACTIVITY", answer.code)
    }

    @Test
    fun loadReadiesThePlacementAndAnEmptyIdLoadsTheRewardedOne() {
        ads("initialize", "1234567", false)
        assertEquals(false, ads("isReady", "level").value)
        assertEquals(true, ads("load", "level").value)
        assertEquals("onUnityAdsAdLoaded" to mapOf("placementId" to "level"), js.events.last())
        assertEquals(true, ads("isReady", "level").value)
        // Both an empty id and the string "null" fall back to the Rewarded_Android placement.
        for (empty in listOf("", "null")) {
            ads("load", empty)
            assertEquals("onUnityAdsAdLoaded" to mapOf("placementId" to "Rewarded_Android"), js.events.last())
        }
    }

    @Test
    fun showPlaysAReadyPlacementOnce() {
        ads("initialize", "1234567", false)
        ads("load", "bonus")
        val before = js.events.size
        // show emits start, then complete, and resolves with the completion state.
        assertEquals("COMPLETED", ads("show", "bonus").value)
        assertEquals(listOf("onUnityAdsShowStart" to mapOf("placementId" to "bonus"),
            "onUnityAdsShowComplete" to mapOf("placementId" to "bonus", "state" to "COMPLETED")), js.events.drop(before))
        // The first show consumed the placement's readiness, so a second show without a new load
        // must reject and emit a failure.
        assertEquals("SHOW_FAILED", ads("show", "bonus").code)
        assertEquals("onUnityAdsShowFailure", js.events.last().first)
    }
}
