/*
 * Sends debug-level messages to Logcat under one fixed tag, so they can be filtered together.
 */
package util

import android.util.Log

object AppLogger {
    private const val TAG = "dotdotblast"

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
