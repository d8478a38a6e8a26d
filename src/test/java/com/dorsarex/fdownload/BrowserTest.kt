/*
 * Robolectric tests of WebViewActivity. Each test builds a fresh activity through browser() and
 * drives its WebView through Robolectric's shadow. loadUrl with onLoadResource stands in for a
 * page load, pushed history entries for visited pages, and processVideo for the page script's
 * bridge call. The tests cover three behaviours: the last loaded address carries over to the next
 * browser while an intent extra overrides it; the bar buttons and back presses map onto WebView
 * calls; the download dialog opens only while a page of the expected site is shown.
 */
package com.dorsarex.fdownload

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.dorsarex.fdownload.Host.app
import com.dorsarex.fdownload.Host.tap
import com.dorsarex.fdownload.Host.until
import com.dorsarex.fdownload.ui.activities.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer
import unnamed.AppResources.Ids
import unnamed.VideoDownloadDialog

@RunWith(RobolectricTestRunner::class)
class BrowserTest {

    /**
     * setup runs create, start, resume and visible. The default intent carries no address extra,
     * so the activity picks its own start page.
     */
    private fun browser(intent: Intent = Intent(app, WebViewActivity::class.java)) =
        Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()

    private fun web(activity: WebViewActivity) = activity.findViewById<WebView>(Ids.webFacebook)

    @Test
    fun opensFacebookThenTheLastAddressOrTheGivenOne() {
        // On a first open with nothing remembered, the home page loads.
        val activity = browser()
        val web = web(activity)
        assertEquals("https://www.facebook.com/", shadowOf(web).lastLoadedUrl)
        web.loadUrl("https://m.facebook.com/watch/1001")
        // Reporting the resource load is what lets the activity show the address in its text
        // field.
        shadowOf(web).webViewClient.onLoadResource(web, "https://m.facebook.com/watch/1001")
        assertEquals("https://m.facebook.com/watch/1001", activity.findViewById<TextView>(Ids.txtLinkWeb).text)
        // A second, separate browser opens the address the first one last loaded, so the
        // remembered address outlives its activity.
        assertEquals("https://m.facebook.com/watch/1001", shadowOf(web(browser())).lastLoadedUrl)
        // The extra's key is the address string as it stands; its value is the page to open
        // instead of the remembered one.
        val given = Intent(app, WebViewActivity::class.java).putExtra("https://cfg.asiamobi.net", "https://www.facebook.com/watch/9999")
        assertEquals("https://www.facebook.com/watch/9999", shadowOf(web(browser(given))).lastLoadedUrl)
    }

    @Test
    fun theBarsButtonsDriveThePage() {
        val activity = browser()
        val web = shadowOf(web(activity))
        // The pages the user went through.
        web.pushEntryToHistory("https://www.facebook.com/")
        // With two entries in history, back and forward have somewhere to go. Each count below
        // proves a button reached the WebView once.
        web.pushEntryToHistory("https://m.facebook.com/watch/1001")
        tap(activity.findViewById(Ids.llBack))
        assertEquals(1, web.goBackInvocations)
        tap(activity.findViewById(Ids.llNext))
        assertEquals(1, web.goForwardInvocations)
        tap(activity.findViewById(Ids.img_refresh))
        assertEquals(1, web.reloadInvocations)
        // Home loads the site's home page rather than going back through history.
        tap(activity.findViewById(Ids.imbHomeFB))
        assertEquals("https://www.facebook.com/", web.lastLoadedUrl)
        // The first back press goes to the WebView, as the second goBack count shows, and the
        // activity stays open; the next press finishes it.
        activity.onBackPressed()
        assertEquals(2, web.goBackInvocations)
        assertTrue(!activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aTappedPageVideoOpensTheDownloadDialogWithSdReadyAndFetchesTheRest() {
        // The stub server answers the HD and audio lookups the dialog fetches after it opens.
        StubServer.start()
        val activity = browser()
        val web = web(activity)
        // A Facebook video page is shown and prepared; then the page's script calls the bridge when a video is tapped.
        shadowOf(web).pushEntryToHistory("https://m.facebook.com/watch/1001")
        // Reporting the page's load marks it as a video page of the site, so the bridge call is
        // accepted.
        shadowOf(web).webViewClient.onLoadResource(web, "https://m.facebook.com/watch/1001")
        activity.processVideo("https://fbdownload.org/files/1001_sd.mp4", "1001")
        // The cast fails the test if the latest dialog is any other type.
        val dialog = ShadowDialog.getLatestDialog() as VideoDownloadDialog
        assertTrue(dialog.isShowing)
        // SD came with the bridge call, so the spinner is gone and SD is enabled at once. HD and
        // audio come later from the fetch and are polled for.
        assertEquals(View.GONE, dialog.findViewById<View>(Ids.spinKit).visibility)
        assertTrue(dialog.findViewById<View>(Ids.btnSDDown).isEnabled)
        until("HD and audio") { dialog.findViewById<TextView>(Ids.btnHDDown).text == "HD(7MB)" }
        assertEquals("Audio (512Kb)", dialog.findViewById<TextView>(Ids.btnAudioDown).text)
        // Another site's script can't open it.
        shadowOf(web).pushEntryToHistory("https://www.example.com/")
        shadowOf(web).webViewClient.onLoadResource(web, "https://www.example.com/")
        // Clearing the latest dialog means a null below can only mean no dialog opened for this
        // second call.
        ShadowDialog.reset()
        activity.processVideo("https://fbdownload.org/files/1001_sd.mp4", "1001")
        assertNull(ShadowDialog.getLatestDialog())
    }
}
