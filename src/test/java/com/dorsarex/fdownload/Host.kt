package com.dorsarex.fdownload

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part in the tests: the device's clock, taps and the activity that was started.
 */
object Host {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Lets the main looper, and with it the device's clock, run on by ms. */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A user's tap, at least a second after the one before, as the app's tap guards expect. */
    fun tap(view: View) {
        idle(1100)
        view.performClick()
        idle()
    }

    /** The activity that activity started last, checked to be of the class expected. */
    fun started(activity: Activity, expected: Class<*>): Intent {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(expected.name, intent?.component?.className)
        return intent
    }
}
