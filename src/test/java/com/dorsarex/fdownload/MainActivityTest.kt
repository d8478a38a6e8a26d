/*
 * Drives MainActivity, opened through Host.main(), on a fresh Robolectric device. The tests cover
 * the tabs and their tinted icons, the storage permission panel, the offer prompt, and the back
 * and rating flow on leaving. Each test builds its own activity. The back tests depend on the Rate
 * preferences as they stand when the activity starts.
 */
package com.dorsarex.fdownload

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dorsarex.fdownload.Host.STORAGE
import com.dorsarex.fdownload.Host.app
import com.dorsarex.fdownload.Host.idle
import com.dorsarex.fdownload.Host.main
import com.dorsarex.fdownload.Host.tap
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppResources.Ids
import unnamed.DownloadListFragment
import unnamed.DownloadingFragment
import unnamed.RateDialog
import unnamed.SettingsFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun withThePermissionTheThreeTabsShowWithTheirTintedIcons() {
        val main = main()
        assertEquals(View.GONE, main.findViewById<View>(Ids.rlPermission).visibility)
        val pager = main.findViewById<ViewPager>(Ids.viewPage)
        assertEquals(View.VISIBLE, pager.visibility)
        val tabs = main.findViewById<TabLayout>(Ids.tabLayout)
        assertEquals(3, tabs.tabCount)
        assertTrue(main.supportFragmentManager.fragments.any { it is DownloadingFragment })
        assertTrue(main.supportFragmentManager.fragments.any { it is DownloadListFragment })
        // Only the selected tab's icon carries a colour filter: tab 0 at first, then tab 2 once it
        // is selected, with tab 0's filter cleared.
        assertNotNull(tabs.getTabAt(0)!!.icon!!.colorFilter)
        tabs.getTabAt(2)!!.select()
        // idle lets the pager switch pages and attach the third fragment before the test looks for
        // it.
        idle()
        assertNull(tabs.getTabAt(0)!!.icon!!.colorFilter)
        assertNotNull(tabs.getTabAt(2)!!.icon!!.colorFilter)
        assertTrue(main.supportFragmentManager.fragments.any { it is SettingsFragment })
    }

    @Test
    fun withoutThePermissionThePanelAsksAgainThenOpensTheSettingsPage() {
        val main = main(granted = false)
        assertEquals(View.VISIBLE, main.findViewById<View>(Ids.rlPermission).visibility)
        assertEquals(View.GONE, main.findViewById<View>(Ids.tabLayout).visibility)
        // The activity asks for the permission as it opens.
        assertEquals(STORAGE, shadowOf(main).lastRequestedPermission.requestedPermissions[0])
        val button = main.findViewById<TextView>(Ids.btnCheckPer)

        // When a rationale can be shown, a denial leaves the button asking again, so tapping it
        // starts no activity.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(STORAGE, true)
        // The grant result -1 is PERMISSION_DENIED.
        main.onRequestPermissionsResult(1, arrayOf(STORAGE), intArrayOf(-1))
        assertEquals(main.getString(R.string.cj), button.text)
        // The queue is emptied first, so the check after the tap sees only what the tap started.
        shadowOf(main).clearNextStartedActivities()
        tap(button)
        assertNull(shadowOf(main).nextStartedActivity)

        // With no rationale, as after the user chose not to be asked again, the button instead
        // leads to the app's details page, started for a result.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(STORAGE, false)
        main.onRequestPermissionsResult(1, arrayOf(STORAGE), intArrayOf(-1))
        assertEquals(main.getString(R.string.c_), button.text)
        tap(button)
        val settings = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        assertEquals("package:com.dorsarex.fdownload", settings.data.toString())

        shadowOf(app).grantPermissions(STORAGE)
        // 0 is PERMISSION_GRANTED. The panel gives way to the pager without starting a new
        // activity.
        main.onRequestPermissionsResult(1, arrayOf(STORAGE), intArrayOf(0))
        assertEquals(View.GONE, main.findViewById<View>(Ids.rlPermission).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(Ids.viewPage).visibility)
    }

    @Test
    fun theOfferPromptOpensOnStartAndFromTheAdButtonWhileLocked() {
        val main = main()
        // The prompt opens by itself as the activity starts. reset() clears it, so the later check
        // sees only the prompt that the ad button opens.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
        ShadowAlertDialog.reset()
        val ads = main.findViewById<ImageView>(Ids.ltADS)
        assertEquals(View.VISIBLE, ads.visibility)
        tap(ads)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun firstBackAsksForARatingAndClosingItClosesTheApp() {
        val main = main()
        // With no rating stored, the first back opens the rating dialog instead of leaving.
        main.onBackPressed()
        val rate = ShadowDialog.getLatestDialog() as RateDialog
        assertTrue(rate.isShowing)
        val close = rate.findViewById<TextView>(Ids.txtCloseRate)
        assertEquals(main.getString(R.string.i), close.text)
        tap(close)
        assertTrue(main.isFinishing)
    }

    @Test
    fun onceRatedBackShowsAToastAndASecondBackWithinOneAndAHalfSecondsCloses() {
        // An isIntro of 2 is what a finished rating leaves, as SettingsTest shows. commit() writes
        // it before the activity reads it.
        app.getSharedPreferences("Rate", 0).edit().putString("isIntro", "2").commit()
        val main = main()
        // Clears the prompt shown at start, so the null check below covers only what back opens.
        ShadowDialog.reset()
        main.onBackPressed()
        assertEquals(main.getString(R.string.j), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        // Worked example: the first back is at t and the second at t + 1600, past the 1.5 s
        // window, so the second only starts a new window. The third back is at t + 2600, 1000 ms
        // after the second and inside its window, so the activity finishes.
        idle(1600)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        idle(1000)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
