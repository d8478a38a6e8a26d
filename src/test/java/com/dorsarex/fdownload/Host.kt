package com.dorsarex.fdownload

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import com.dorsarex.fdownload.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import unnamed.DownloadingFragment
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

    /** MainActivity as a user opens it, with the storage permission granted or not. */
    fun main(granted: Boolean = true): MainActivity {
        if (granted) shadowOf(app).grantPermissions(STORAGE)
        DownloadingFragment.setExitCount(0)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    const val STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"

    /** The activity that activity started last, checked to be of the class expected. */
    fun started(activity: Activity, expected: Class<*>): Intent {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(expected.name, intent?.component?.className)
        return intent
    }
}
