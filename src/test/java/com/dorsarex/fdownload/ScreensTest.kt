/*
 * Covers screens outside MainActivity's tabs: the two-page intro in TipActivity, the full-screen
 * ad's countdown and back button, and ProgressReceiver. The activities are built directly with
 * Robolectric. The device clock moves only through Host.idle and Host.tap, and that movement is
 * what drives the countdown.
 */
package com.dorsarex.fdownload

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dorsarex.fdownload.Host.app
import com.dorsarex.fdownload.Host.idle
import com.dorsarex.fdownload.Host.started
import com.dorsarex.fdownload.Host.tap
import com.dorsarex.fdownload.receiver.ProgressReceiver
import com.dorsarex.fdownload.ui.activities.AdFullScreenActivity
import com.dorsarex.fdownload.ui.activities.MainActivity
import com.dorsarex.fdownload.ui.activities.TipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import unnamed.AppResources.Ids

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * The default intent has no backSetting extra, unlike the one
     * introOpenedFromSettingsOnlyClosesOnDone passes.
     */
    private fun intro(intent: Intent = Intent(app, TipActivity::class.java)) =
        Robolectric.buildActivity(TipActivity::class.java, intent).setup().get()

    @Test
    fun introNextMovesToTheSecondPageWhereDoneOpensMain() {
        val tip = intro()
        val pager = tip.findViewById<ViewPager>(Ids.viewPageIntro)
        assertEquals(2, pager.adapter!!.count)
        assertEquals(View.GONE, tip.findViewById<View>(Ids.txtDone).visibility)
        tap(tip.findViewById(Ids.tvNextS))
        assertEquals(1, pager.currentItem)
        assertEquals(View.GONE, tip.findViewById<View>(Ids.tvNextS).visibility)
        val done = tip.findViewById<TextView>(Ids.txtDone)
        assertEquals(View.VISIBLE, done.visibility)
        tap(done)
        started(tip, MainActivity::class.java)
        assertTrue(tip.isFinishing)
    }

    @Test
    fun introOpenedFromSettingsOnlyClosesOnDone() {
        // With the backSetting extra, as the settings page sends it, Done only closes the intro.
        val tip = intro(Intent(app, TipActivity::class.java).putExtra("backSetting", "backSetting"))
        tap(tip.findViewById(Ids.tvNextS))
        tap(tip.findViewById(Ids.txtDone))
        assertNull(shadowOf(tip).nextStartedActivity)
        assertTrue(tip.isFinishing)
    }

    @Test
    fun adScreenCountsSixSecondsDownThenShowsTheCloseRow() {
        val ad = Robolectric.buildActivity(AdFullScreenActivity::class.java).setup().get()
        val time = ad.findViewById<TextView>(Ids.txtTimeAds)
        // Worked example: the count shows 5 at once and drops by one each second, so it reads 2
        // after 3000 ms. At 6000 ms the count is hidden and the close row shows.
        assertEquals("5", time.text)
        idle(3000)
        assertEquals("2", time.text)
        assertEquals(View.GONE, ad.findViewById<View>(Ids.rcCloseAds).visibility)
        idle(3000)
        assertEquals(View.GONE, time.visibility)
        assertEquals(View.VISIBLE, ad.findViewById<View>(Ids.rcCloseAds).visibility)
        // tap() first idles another 1100 ms, which is past the end of the count.
        tap(ad.findViewById(Ids.imgCloseAds))
        assertTrue(ad.isFinishing)
    }

    @Test
    fun backOnTheAdScreenOpensMain() {
        val ad = Robolectric.buildActivity(AdFullScreenActivity::class.java).setup().get()
        ad.onBackPressed()
        started(ad, MainActivity::class.java)
        assertTrue(ad.isFinishing)
    }

    @Test
    fun progressReceiverIsDeclaredAndLogsTheDataExtra() {
        val component = ComponentName(app, ProgressReceiver::class.java)
        // getReceiverInfo throws if the manifest does not declare the receiver.
        assertEquals(component.className, app.packageManager.getReceiverInfo(component, 0).name)
        // This is an explicit broadcast to that component with an Int extra; idle() delivers it on
        // the main looper.
        app.sendBroadcast(Intent().setComponent(component).putExtra("data", 42))
        idle()
        // single() fails on no log or on more than one, so the receiver must log exactly once.
        assertEquals("42", ShadowLog.getLogsForTag("TAG_LLLL").single().msg)
    }
}
