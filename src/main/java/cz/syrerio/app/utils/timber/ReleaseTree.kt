/*
 * A Timber tree that drops verbose, debug and info messages and writes the rest to Logcat, tagging
 * untagged messages "Syrerio".
 */
package cz.syrerio.app.utils.timber

import android.util.Log

import timber.log.Timber

/** Logs warnings and errors only. */
class ReleaseTree : Timber.Tree() {
    override fun isLoggable(tag: String?, priority: Int) = priority >= Log.WARN

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Log.println(priority, tag ?: "Syrerio", message)
    }
}
