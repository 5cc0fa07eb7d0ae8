package common

import android.app.Activity
import android.content.Context
import android.content.Intent

object Navigator {
    fun start(context: Context, target: Class<out Activity>) {
        context.startActivity(Intent(context, target))
    }
}
