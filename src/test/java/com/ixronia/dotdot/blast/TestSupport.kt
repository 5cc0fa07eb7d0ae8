package com.ixronia.dotdot.blast

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import server.GameServer

/** Runs the main looper until the condition holds, for at most ten seconds. */
fun idleUntil(condition: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return true
        Thread.sleep(10)
    }
    return condition()
}

/**
 * The host's part for BlastApplication's main-process check: a real process whose command line is
 * the package name alone, whose pid android.os.Process then reports.
 */
class HostProcess : AutoCloseable {
    private val process = ProcessBuilder("bash", "-c", "exec -a com.ixronia.dotdot.blast cat").start()

    init {
        ShadowProcess.setPid(process.pid().toInt())
    }

    override fun close() {
        process.destroy()
    }
}

/** Starts the game server stand-in and points BlastApi at it. */
fun startServer(server: GameServer = GameServer()): GameServer {
    System.setProperty("blast.server", server.baseUrl)
    return server
}
