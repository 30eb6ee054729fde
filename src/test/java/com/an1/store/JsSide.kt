package com.an1.store

import android.os.Looper
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts MainActivity as Android does and plays the JavaScript side: it listens to the app's events
 * and calls the native modules' methods with a promise.
 */
class JsSide(onEvent: (String, Any?) -> Unit = { _, _ -> }) {
    // create() alone starts the host and its context; the listener below must be added before
    // resume() emits install_permission.
    val controller = Robolectric.buildActivity(MainActivity::class.java).create()
    val host = (controller.get().application as ReactApplication).reactHost
    val events = mutableListOf<Pair<String, Any?>>()

    init {
        // Non-null because create() started the host; a null here means MainActivity did not start
        // it.
        host.currentReactContext!!.addJSEventListener { name, data ->
            events += name to data
            onEvent(name, data)
        }
        controller.start().resume()
        idle()
    }

    fun module(name: String) = host.nativeModules.first { it.getName() == name }

    // Matched by name only, so of overloaded React methods the first found is taken.
    fun method(moduleName: String, methodName: String) = module(moduleName).javaClass.methods
        .first { it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java) }

    /** Calls a @ReactMethod by its module's and its own name, as JavaScript does, and returns its answer. */
    fun call(moduleName: String, methodName: String, vararg args: Any): Answer {
        val answer = Answer()
        // The Answer goes last, where a React method takes its Promise.
        method(moduleName, methodName).invoke(module(moduleName), *args, answer)
        // Runs what the method posted to the main looper, so the answer is complete when returned.
        idle()
        return answer
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

/**
 * A rejection keeps its code and puts the message or throwable in value; a null code means
 * resolved or not yet answered.
 */
class Answer : Promise {
    var value: Any? = null
    var code: String? = null

    override fun resolve(value: Any?) {
        this.value = value
    }

    override fun reject(code: String, message: String?) {
        this.code = code
        value = message
    }

    override fun reject(code: String, throwable: Throwable?) {
        this.code = code
        value = throwable
    }

    override fun toString() = if (code == null) "resolved $value" else "rejected $code: $value"
}
