/*
 * Starts the given activity class with an explicit Intent built from the passed Context.
 */
package util

import android.app.Activity
import android.content.Context
import android.content.Intent

object Navigator {
    fun open(context: Context, target: Class<out Activity>) {
        context.startActivity(Intent(context, target))
    }
}
