/*
 * Drives the settings tab of MainActivity: each item's screen, the rating dialog and the feedback
 * dialog the rating can lead to. settings() opens the activity and moves its pager to the third
 * page, so the fragment's view exists. star() taps one star in the dialog's rating bar. Sent
 * feedback is read back from feedback.txt in the app's files folder, and a finished rating leaves
 * isIntro at 2 in the Rate preferences.
 */
package com.dorsarex.fdownload

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dorsarex.fdownload.Host.app
import com.dorsarex.fdownload.Host.idle
import com.dorsarex.fdownload.Host.main
import com.dorsarex.fdownload.Host.started
import com.dorsarex.fdownload.Host.tap
import com.dorsarex.fdownload.ui.activities.MainActivity
import com.dorsarex.fdownload.ui.activities.TipActivity
import com.willy.ratingbar.ScaleRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AboutDialog
import unnamed.AppResources.Ids
import unnamed.FeedbackDialog
import unnamed.RateDialog
import unnamed.SettingsFragment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * This is the page that Share, Check Update and a high rating are each expected to open.
     */
    private val store = "https://play.google.com/store/apps/details?id=com.dorsarex.fdownload"

    private fun settings(): Pair<MainActivity, View> {
        val main = main()
        // Page 2 is the settings tab; idle() lets the pager create its fragment.
        main.findViewById<ViewPager>(Ids.viewPage).currentItem = 2
        idle()
        val fragment = main.supportFragmentManager.fragments.first { it is SettingsFragment }
        return main to fragment.requireView()
    }

    /**
     * The bar's child at count - 1 is the star for count, so star(rate, 4) taps the fourth star.
     */
    private fun star(rate: RateDialog, count: Int) = tap((rate.findViewById<ScaleRatingBar>(Ids.simpleRatingBar) as ViewGroup).getChildAt(count - 1))

    private fun feedbackSent() = File(app.filesDir, "feedback.txt").readText()

    @Test
    fun eachItemOpensItsScreenAndASecondTapWithinASecondIsIgnored() {
        val (main, view) = settings()
        // The ads row stays hidden on this page.
        assertEquals(View.GONE, view.findViewById<View>(Ids.rlAdsSetting).visibility)
        tap(view.findViewById(Ids.llHowToUse))
        // This is the same extra ScreensTest uses to make the intro close only on Done.
        assertEquals("backSetting", started(main, TipActivity::class.java).getStringExtra("backSetting"))

        tap(view.findViewById(Ids.llShare))
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent in EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Video Downloader", share.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString())

        tap(view.findViewById(Ids.ripPolicy))
        assertEquals("https://www.example.com/privacy-policy", shadowOf(main).nextStartedActivity.data.toString())
        // A bare click straight after the tap, with no second's wait, starts nothing, because the
        // app's tap guard drops it.
        view.findViewById<View>(Ids.ripPolicy).performClick()
        assertNull(shadowOf(main).nextStartedActivity)

        tap(view.findViewById(Ids.ripRate))
        assertTrue(ShadowDialog.getLatestDialog() is RateDialog)
        tap(view.findViewById(Ids.ripFeedback))
        assertTrue(ShadowDialog.getLatestDialog() is FeedbackDialog)
        tap(view.findViewById(Ids.llAbout))
        val about = ShadowDialog.getLatestDialog() as AboutDialog
        assertEquals("Version 1.0", about.findViewById<TextView>(Ids.txtVersion).text)
        // Check Update opens the store page and dismisses the dialog.
        tap(about.findViewById(Ids.txtCheckUpdate))
        assertEquals(store, shadowOf(main).nextStartedActivity.data.toString())
        assertFalse(about.isShowing)
    }

    @Test
    fun ratingUnderOneStarTurnsTheButtonOffAndOverThreeOpensTheStore() {
        val (main, view) = settings()
        tap(view.findViewById(Ids.ripRate))
        val rate = ShadowDialog.getLatestDialog() as RateDialog
        // Opened from settings, the close button reads bc; the rating shown on leaving reads i
        // instead.
        assertEquals(main.getString(R.string.bc), rate.findViewById<TextView>(Ids.txtCloseRate).text)
        val button = rate.findViewById<TextView>(Ids.ripRateNow)
        // A second tap on the same star takes the rating under one star. That disables the button
        // and dims it to 0.5 alpha, and four stars enable it again.
        star(rate, 2)
        star(rate, 2)
        assertFalse(button.isEnabled)
        assertEquals(0.5f, button.alpha)
        star(rate, 4)
        assertTrue(button.isEnabled)
        // With more than three stars, the button opens the store and records the rating as done.
        tap(button)
        assertEquals(store, shadowOf(main).nextStartedActivity.data.toString())
        assertEquals("2", app.getSharedPreferences("Rate", 0).getString("isIntro", ""))
        assertFalse(rate.isShowing)
    }

    @Test
    fun oneToThreeStarsOpenFeedbackWhichSendsTheChosenOptionsAndTheOtherText() {
        val (_, view) = settings()
        tap(view.findViewById(Ids.ripRate))
        val rate = ShadowDialog.getLatestDialog() as RateDialog
        // Three stars is the top of the feedback range, so the button opens feedback rather than
        // the store.
        star(rate, 3)
        tap(rate.findViewById(Ids.ripRateNow))
        val feedback = ShadowDialog.getLatestDialog() as FeedbackDialog
        // The dialog carries the number of stars it was opened with.
        assertEquals(3, feedback.getRating())
        tap(feedback.findViewById(Ids.raFeedback2))
        tap(feedback.findViewById(Ids.raFeedback4))
        // Option 4 is tapped twice, which unselects it, so only option 2 and the other text are
        // sent.
        tap(feedback.findViewById(Ids.raFeedback4))
        val other = feedback.findViewById<View>(Ids.raFeedback6)
        tap(other)
        assertEquals(View.VISIBLE, feedback.findViewById<View>(Ids.llOther).visibility)
        feedback.findViewById<EditText>(Ids.edtRname).setText("Needs dark mode")
        tap(feedback.findViewById(Ids.txtSend))
        // Worked example: the line holds the rating 3, a tab, option 2's text and then the other
        // text, each followed by a full stop and a space, and ends with a newline. Option 4 does
        // not appear.
        assertEquals("3\tVideo not found. Needs dark mode. \n", feedbackSent())
        assertEquals(app.getString(R.string.c8), ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isShowing)
        assertEquals("2", app.getSharedPreferences("Rate", 0).getString("isIntro", ""))
    }

    @Test
    fun feedbackFromTheExitRatingClosesTheApp() {
        val main = main()
        main.onBackPressed()
        val rate = ShadowDialog.getLatestDialog() as RateDialog
        // One star from the rating shown on leaving also leads to feedback.
        star(rate, 1)
        tap(rate.findViewById(Ids.ripRateNow))
        val feedback = ShadowDialog.getLatestDialog() as FeedbackDialog
        tap(feedback.findViewById(Ids.raFeedback1))
        tap(feedback.findViewById(Ids.txtSend))
        assertEquals("1\tDownloads are slow. \n", feedbackSent())
        // When the rating came from leaving, sending the feedback finishes the activity as well.
        assertTrue(main.isFinishing)
    }
}
