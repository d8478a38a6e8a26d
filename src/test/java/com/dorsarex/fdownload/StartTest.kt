/*
 * Runs the splash screen under Robolectric in three cases that hinge on the isIntro flag in the
 * myPrefs preferences. With no flag, the start label shows, and a tap on it opens TipActivity and
 * finishes the splash. With the flag set, the label is gone and MainActivity follows. A splash
 * that is left before its wait ends starts nothing. The two timed cases block the test thread for
 * 6.5 s each.
 */
package com.dorsarex.fdownload

import android.view.View
import android.widget.TextView
import com.dorsarex.fdownload.Host.app
import com.dorsarex.fdownload.Host.started
import com.dorsarex.fdownload.Host.tap
import com.dorsarex.fdownload.ui.activities.MainActivity
import com.dorsarex.fdownload.ui.activities.SplashActivity
import com.dorsarex.fdownload.ui.activities.TipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppResources.Ids

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun firstRunShowsStartWhichOpensTheIntro() {
        assertTrue(app is MainApp)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val start = splash.findViewById<TextView>(Ids.txtStart)
        assertEquals(View.VISIBLE, start.visibility)
        tap(start)
        started(splash, TipActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun onceTheIntroWasShownMainFollowsAfterSixSeconds() {
        // commit writes at once, so the flag is in place before setup runs the splash's onCreate.
        app.getSharedPreferences("myPrefs", 0).edit().putBoolean("isIntro", true).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(View.GONE, splash.findViewById<View>(Ids.txtStart).visibility)
        // The splash waits on its own timer thread, in real time.
        Thread.sleep(6500)
        started(splash, MainActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aUserWhoLeavesTheSplashIsNotTakenOnToMain() {
        app.getSharedPreferences("myPrefs", 0).edit().putBoolean("isIntro", true).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        splash.get().onBackPressed()
        splash.pause().stop().destroy()
        // Sleeps as long as the case above, so a start that survived the back press and destroy
        // would have been recorded by now.
        Thread.sleep(6500)
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }
}
