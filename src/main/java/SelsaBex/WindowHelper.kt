/*
 * Sets up a window to draw edge to edge under a transparent status bar, and lazily creates one
 * shared main-thread Handler.
 */
package SelsaBex

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager

object WindowHelper {
    /**
     * Volatile lets a thread that skips the lock still see a fully created Handler. The second
     * null check inside the lock stops two threads from both creating one.
     */
    @Volatile
    private var mainHandler: Handler? = null
    private val lock = Any()

    fun applyStatusBarFlags(window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // OR keeps the flags that are already set.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
    }

    fun setStatusBarTransparent(activity: Activity) {
        val w: Window = activity.window  // 获取activity的window对象
        applyStatusBarFlags(w)
    }

    fun getHandler(): Handler? {
        if (mainHandler == null) {
            synchronized(lock) {
                if (mainHandler == null) {
                    mainHandler = Handler(Looper.getMainLooper())
                }
            }
        }
        return mainHandler
    }
}
