// Stand-in for the Cocos engine (com.cocos.lib): no engine or renderer runs here. CocosActivity is a
// plain activity, the game thread is one background thread, and evalString records each script
// it is handed, in order, instead of running it in a JavaScript engine.
package com.cocos.lib

import android.app.Activity
import java.util.Collections
import java.util.concurrent.Executors

open class CocosActivity : Activity()

object CocosHelper {
    private val gameThread = Executors.newSingleThreadExecutor { Thread(it, "GameThread") }

    @JvmStatic
    fun runOnGameThread(runnable: Runnable) {
        gameThread.execute(runnable)
    }
}

object CocosJavascriptJavaBridge {
    val evaluated: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @JvmStatic
    fun evalString(script: String): Int {
        evaluated.add(script)
        return 0
    }
}
