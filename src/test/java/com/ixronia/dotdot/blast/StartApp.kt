/*
 * Runs the app end to end from a plain main method. main runs the nested Run class through
 * JUnitCore, which gives it Robolectric's Android environment, prints each failure's trace and
 * exits with 0 or 1. Run.start starts a local GameServer and creates the application inside a
 * HostProcess so that the main-process path runs. It then builds SplashActivity and follows its
 * progress text until the splash starts another activity. That activity is built from the started
 * intent, and the values the flow stored in KvStore, DataStore and the AppLovin settings are
 * printed.
 */
package com.ixronia.dotdot.blast

import SelsaBex.KvStore
import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import com.applovin.sdk.AppLovinSdk
import com.ixronia.dotdot.blast.activity.SplashActivity
import data.DataStore
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import server.GameServer
import kotlin.system.exitProcess

/**
 * Starts the app as a user would, with Robolectric as the Android host and the game server
 * stand-in on this machine: BlastApplication in the main process, then the launcher's splash,
 * until the game screen opens. Prints what the screen shows and what was stored.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(Run::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        // exitProcess makes the exit code reflect the result and ends the JVM even if threads
        // started by the app or the server are still running.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    class Run {
        @Test
        fun start() {
            val server = startServer(GameServer(adEcpm = 1.5, adIpu = 3))
            println("game server stand-in: ${server.baseUrl}")
            HostProcess().use {
                val app = RuntimeEnvironment.getApplication()
                println("application: ${app.javaClass.name}, ad SDK initialised: ${AppLovinSdk.getInstance(app).isInitialized}")
                val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
                val progress = splash.findViewById<AppCompatTextView>(R.id.tlDaDottoDo)
                var shown = ""
                var next: android.content.Intent? = null
                // After each looper pass the progress text is printed only when it changed, so
                // each splash message appears once; the loop ends once an activity has been
                // started, and its Boolean result is not checked.
                idleUntil {
                    if (progress.text.toString() != shown) {
                        shown = progress.text.toString()
                        println("splash: $shown")
                    }
                    next = shadowOf(splash).nextStartedActivity
                    next != null
                }
                // Building the activity with the splash's own intent gives it the extras the
                // splash put there; the cast is unchecked because the class is loaded by name.
                val game = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup().get()
                println("opened: ${game.javaClass.name}; splash finishing: ${splash.isFinishing}")
                println("stored user id: ${KvStore.instance.get("dotdotblastR_UID", String::class.java)}")
                println("stored currency: ${KvStore.instance.get("dotdotblastcurrency", String::class.java)}, code: ${KvStore.instance.get("dotdotblastcurrencyCode", String::class.java)}")
                println("stored ad thresholds: eCPM ${KvStore.instance.get("ad_ecpm", Double::class.java)}, impressions ${KvStore.instance.get("ad_ipu", Int::class.java)}")
                println("stored user info: ${DataStore.userInfo()}")
                println("ad SDK user id: ${AppLovinSdk.getInstance(app).settings.userIdentifier}")
            }
            server.stop()
        }
    }
}
