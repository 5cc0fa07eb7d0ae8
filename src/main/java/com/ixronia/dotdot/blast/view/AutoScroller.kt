/*
 * A Runnable reposts itself every 16 ms and scrolls 2 px each time the list can still move down,
 * about 125 px per second. setAutoRun only sets the flag. restart schedules the first step, and
 * clearing the flag ends the chain at its next run. Detaching from the window removes the pending
 * step.
 */
package com.ixronia.dotdot.blast.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list that scrolls itself a little every frame while auto run is on. At the end a
 * looping AutoScrollerLM starts again from the first item.
 */
class AutoScrollerRV @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var autoRun = false

    private val step = object : Runnable {
        override fun run() {
            if (!autoRun) return
            if (canScrollVertically(1)) {
                scrollBy(0, STEP_PX)
            } else if ((layoutManager as? AutoScrollerLM)?.loop == true) {
                scrollToPosition(0)
            }
            postDelayed(this, FRAME_MS)
        }
    }

    fun setAutoRun(autoRun: Boolean) {
        this.autoRun = autoRun
    }

    /** Starts scrolling again from now, if auto run is on. */
    fun restart() {
        // Removing the pending step first keeps a single chain, so repeated restarts do not speed
        // up scrolling.
        removeCallbacks(step)
        if (autoRun) postDelayed(step, FRAME_MS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val STEP_PX = 2
        const val FRAME_MS = 16L
    }
}

class AutoScrollerLM : LinearLayoutManager(null) {
    var loop = false
        private set

    fun setLoop(loop: Boolean) {
        this.loop = loop
    }
}
