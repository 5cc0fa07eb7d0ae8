package SelsaBex

import android.util.Log

object AdLogger {
    private const val TAG = "dotdotblast"

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
