/*
 * Checks that the launcher entry resolves to SplashActivity and that the splash screen's
 * percentage text keeps rising.
 */
package com.ixronia.dotdot.blast

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherOpensTheSplashWhoseProgressAdvances() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is BlastApplication)
        // getLaunchIntentForPackage resolves the manifest's launcher activity; the !! fails the
        // test when none is declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals("com.ixronia.dotdot.blast.activity.SplashActivity", launch.component!!.className)

        // The class is loaded by name from the launch intent, so the test follows the manifest
        // rather than a fixed class.
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<android.app.Activity>
        val splash = Robolectric.buildActivity(activityClass, Intent(launch)).setup().get()
        val text = splash.findViewById<AppCompatTextView>(R.id.tlDaDottoDo)
        val loading = app.getString(R.string.lattsttl)
        // Returns the number from text shaped as the loading string, three dots, a space and N%,
        // or -1 when the text does not match.
        fun percent() = Regex("""^$loading\.\.\. (\d+)%$""").find(text.text)?.groupValues?.get(1)?.toInt() ?: -1
        assertTrue(idleUntil { percent() >= 5 })
        val first = percent()
        // Reading 5 or more and then a larger value shows the progress keeps advancing rather than
        // standing still.
        assertTrue(idleUntil { percent() > first })
    }
}
