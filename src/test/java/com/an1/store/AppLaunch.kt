package com.an1.store

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (see README), outside the test run: starts the app and, as its JavaScript side, makes
 * the calls given in -Dcalls="Module.method arg ...;...", printing each answer and every event.
 */
@RunWith(RobolectricTestRunner::class)
class AppLaunch {
    @Test
    fun launch() {
        val js = JsSide { name, data -> println("event $name $data") }
        println("modules: " + js.host.nativeModules.joinToString { it.getName() })
        // Calls are split on ';' and blank entries are dropped, so an unset property makes no
        // calls.
        for (call in System.getProperty("calls", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val words = call.split(Regex("\\s+"))
            val (module, method) = words[0].split('.', limit = 2)
            val types = js.method(module, method).parameterTypes
            // Only Boolean parameters are converted; every other argument stays a String, e.g.
            // "UnityAdsModule.initialize 1234567 true". More words than parameters throw.
            val args: List<Any> = words.drop(1).mapIndexed { i, word -> if (types[i] == Boolean::class.java) word.toBoolean() else word }
            println("$call -> " + js.call(module, method, *args.toTypedArray()))
        }
    }
}
