/*
 * Robolectric tests of the download screen. A typed or pasted link is looked up through a stub
 * link service and a fallback site. It ends either in an error dialog or in a VideoDownloadDialog
 * whose buttons queue DownloadManager requests, and the progress dialog then follows those
 * requests. download types a link, taps Download and returns the dialog the fetch opens; it also
 * asserts that the screen starts in its ready state, so every later call checks that the previous
 * step restored it. finish plays the device's side of a queued download. monitors counts live
 * threads with any stack frame in DownloadVideo or its nested classes. Host supplies the app,
 * activities, clock and media stubs.
 */
package com.dorsarex.fdownload

import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsarex.fdownload.Host.app
import com.dorsarex.fdownload.Host.idle
import com.dorsarex.fdownload.Host.main
import com.dorsarex.fdownload.Host.media
import com.dorsarex.fdownload.Host.started
import com.dorsarex.fdownload.Host.tap
import com.dorsarex.fdownload.Host.tapAndWait
import com.dorsarex.fdownload.Host.until
import com.dorsarex.fdownload.ui.activities.MainActivity
import com.dorsarex.fdownload.ui.activities.PlayVideoActivity
import com.dorsarex.fdownload.ui.activities.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import unnamed.AppResources.Ids
import unnamed.DownloadListFragment
import unnamed.DownloadProgressDialog
import unnamed.DownloadingFragment
import unnamed.ErrorDialog
import unnamed.UnlockUtil
import unnamed.VideoDownloadDialog
import com.dorsarex.fdownload.manager.DownloadVideo
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    /**
     * A getter, so each access asks the current test's application for the service.
     */
    private val clipboard get() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /**
     * first throws if no DownloadingFragment is attached, and requireView throws if its view isn't
     * created; either fails the test.
     */
    private fun screen(main: MainActivity) =
        main.supportFragmentManager.fragments.first { it is DownloadingFragment }.requireView()

    /**
     * Types the link and taps Download, then waits for the dialog the fetch ends in. The service
     * answers fast: the device's clock stands still until then.
     */
    private fun download(main: MainActivity, link: String): android.app.Dialog {
        val view = screen(main)
        view.findViewById<EditText>(Ids.edtUrls).setText(link)
        // Clearing the latest dialog first means the dialog returned below can only be one this
        // fetch opened.
        ShadowDialog.reset()
        // Hidden result panel and enabled Download are the ready state every call starts from; a
        // step that left the screen otherwise fails here.
        assertEquals(View.GONE, view.findViewById<View>(Ids.rlView).visibility)
        assertTrue(view.findViewById<View>(Ids.btnDownload).isEnabled)
        tapAndWait(view.findViewById(Ids.btnDownload))
        // While the fetch runs, its progress shows and Download is disabled.
        assertEquals(View.VISIBLE, view.findViewById<View>(Ids.rcProgressDL).visibility)
        assertFalse(view.findViewById<View>(Ids.btnDownload).isEnabled)
        until("the fetch's dialog", 0) { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * The cast fails the test unless the dialog is an ErrorDialog, so errorTitle also checks the
     * dialog's type.
     */
    private fun errorTitle(dialog: android.app.Dialog) = (dialog as ErrorDialog).findViewById<TextView>(Ids.txtStatus).text

    private fun text(dialog: android.app.Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    /**
     * The device ends the queued download: its file is written and known to the media framework,
     * all its bytes are in and its status is success; then the progress dialog shows the end.
     */
    private fun finish(request: ShadowDownloadManager.ShadowRequest, progress: DownloadProgressDialog) {
        // The !! fails the test if the request has no destination.
        val file = File(request.destination.path!!)
        file.writeBytes(ByteArray(1024))
        media(file.path, 95000)
        // The byte count is set before the status, so a watcher that sees success already sees
        // every byte.
        request.bytesSoFar = request.totalSize
        request.status = DownloadManager.STATUS_SUCCESSFUL
        until("the download's end") { progress.findViewById<View>(Ids.rlSuccess).visibility == View.VISIBLE }
    }

    /** Threads that still watch a download for DownloadVideo. */
    private fun monitors() = Thread.getAllStackTraces().keys.count { thread ->
        thread.stackTrace.any { it.className.startsWith(DownloadVideo::class.java.name) }
    }

    /**
     * The unlock flag is global, so it is reset after every test whether or not the test set it.
     */
    @After
    fun lock() = UnlockUtil.setUnlockedForTest(false)

    @Test
    fun pasteFillsTheLinkFromTheClipboardAndSaysWhy() {
        // The clip is set before the activity opens, and the first assertion shows the screen
        // fills the field from it on start.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://m.facebook.com/watch/1001"))
        val main = main()
        val view = screen(main)
        val field = view.findViewById<EditText>(Ids.edtUrls)
        val message = view.findViewById<TextView>(Ids.txtPaste)
        assertEquals("https://m.facebook.com/watch/1001", field.text.toString())
        // Emptying the field shows that the paste button, not the start, fills it this time.
        field.setText("")
        tap(view.findViewById(Ids.imgPaste))
        assertEquals("https://m.facebook.com/watch/1001", field.text.toString())
        assertEquals("Pasted", message.text)
        // After 2100 ms of device time the message is hidden.
        idle(2100)
        assertEquals(View.GONE, message.visibility)

        // A link of another site and an empty clipboard each get their own message and leave the
        // field as it was.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://example.com/video"))
        tap(view.findViewById(Ids.imgPaste))
        assertEquals("Clipboard doesn't contains Facebook link", message.text)
        clipboard.clearPrimaryClip()
        tap(view.findViewById(Ids.imgPaste))
        assertEquals("Clipboard is empty", message.text)
        assertEquals("", field.text.toString())
    }

    @Test
    fun eachWrongLinkGetsItsErrorDialog() {
        val main = main()
        val view = screen(main)
        // With an empty field the ErrorDialog is already up after the tap, so no wait is needed.
        tap(view.findViewById(Ids.btnDownload))
        val empty = ShadowDialog.getLatestDialog() as ErrorDialog
        assertEquals(main.getString(R.string.cq), errorTitle(empty))
        assertEquals(main.getString(R.string.er), text(empty, Ids.txtDecs))

        // A link with the wrong path gets the same title string, cq, as the empty field.
        assertEquals(main.getString(R.string.cq), errorTitle(download(main, "https://www.example.com/watch/1001")))

        // With Host offline, a well-formed link gets the No internet title instead.
        Host.offline()
        assertEquals("No internet", errorTitle(download(main, "https://www.facebook.com/watch/1001")))
    }

    @Test
    fun afterTheInvalidLinkDialogTheScreenTakesACorrectedLink() {
        val main = main()
        val invalid = download(main, "https://www.example.com/videos/1002")
        assertEquals(main.getString(R.string.cq), errorTitle(invalid))
        // Dismissing the dialog must return the screen to the ready state that the next download
        // call checks.
        invalid.dismiss()
        assertTrue(screen(main).findViewById<View>(Ids.btnBrowsefb).isEnabled)
        assertEquals("SD(2MB)", text(download(main, "https://www.facebook.com/watch/1002"), Ids.btnSDDown))
    }

    @Test
    fun withNoConnectionAtAllTheVideoIsNotFoundAndTheScreenStaysUsable() {
        val main = main()
        Host.offline()
        // The selector is JVM-wide, so it is saved here and restored in finally for later tests.
        val proxy = ProxySelector.getDefault()
        // Every connection fails, as on a device without network.
        ProxySelector.setDefault(ProxySelector.of(InetSocketAddress("127.0.0.1", ServerSocket(0).use { it.localPort })))
        try {
            assertEquals("Video not found", errorTitle(download(main, "https://www.facebook.com/watch/1001")))
        } finally {
            ProxySelector.setDefault(proxy)
        }
        val view = screen(main)
        // The failed fetch must leave the same ready state that download checks.
        assertEquals(View.GONE, view.findViewById<View>(Ids.rlView).visibility)
        assertTrue(view.findViewById<View>(Ids.btnDownload).isEnabled)
    }

    @Test
    fun anUnknownVideoIsNotFoundAndItsButtonOpensTheBrowserOnTheLink() {
        val main = main()
        val dialog = download(main, "https://www.facebook.com/watch/9999")
        assertEquals("Video not found", errorTitle(dialog))
        val view = screen(main)
        assertEquals(View.GONE, view.findViewById<View>(Ids.rcProgressDL).visibility)
        assertTrue(view.findViewById<View>(Ids.btnDownload).isEnabled)
        // The tap starts WebViewActivity with the typed link in the address-keyed extra, so the
        // user can look for the video there.
        tap(dialog.findViewById(Ids.ripNotFount))
        val browser = started(main, WebViewActivity::class.java)
        assertEquals("https://www.facebook.com/watch/9999", browser.getStringExtra("https://cfg.asiamobi.net"))
    }

    @Test
    fun theFallbackSiteFindsAVideoTheLinkServiceLacks() {
        // The stub link service has no entry for this id, so the labels come from the fallback
        // site: plain SD and HD with no sizes, and string ds for audio.
        val dialog = download(main(), "https://www.facebook.com/watch/1004") as VideoDownloadDialog
        assertEquals("SD", text(dialog, Ids.btnSDDown))
        assertEquals("HD", text(dialog, Ids.btnHDDown))
        assertEquals(app.getString(R.string.ds), text(dialog, Ids.btnAudioDown))
    }

    @Test
    fun whenTheLinkServiceCannotBeReachedTheFallbackSiteStillFindsTheVideo() {
        val main = main()
        val proxy = ProxySelector.getDefault()
        // A proxy on a port that was just closed, so every connection through it fails.
        val dead = Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", ServerSocket(0).use { it.localPort }))
        // Only the link service's host is out of reach.
        ProxySelector.setDefault(object : ProxySelector() {
            // Every host except the link service connects directly, so the fallback site can still
            // answer.
            override fun select(uri: URI) = listOf(if (uri.host == "fbdownload.org") dead else Proxy.NO_PROXY)
            // ProxySelector requires this override; failures are ignored.
            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {}
        })
        try {
            assertEquals("SD", text(download(main, "https://www.facebook.com/watch/1001"), Ids.btnSDDown))
        } finally {
            ProxySelector.setDefault(proxy)
        }
    }

    @Test
    fun backDuringAFetchResetsTheFetchInsteadOfExiting() {
        val main = main()
        val view = screen(main)
        view.findViewById<EditText>(Ids.edtUrls).setText("https://www.facebook.com/watch/1001")
        // tapAndWait leaves the fetch running; the reset then means any dialog found below opened
        // after back.
        tapAndWait(view.findViewById(Ids.btnDownload))
        ShadowDialog.reset()
        // Back is taken by the running fetch: the screen returns to ready, no RateDialog opens and
        // the activity does not finish.
        main.onBackPressed()
        assertTrue(view.findViewById<View>(Ids.btnDownload).isEnabled)
        assertEquals(View.GONE, view.findViewById<View>(Ids.rcProgressDL).visibility)
        assertFalse(ShadowDialog.getLatestDialog() is unnamed.RateDialog)
        assertFalse(main.isFinishing)
    }

    @Test
    fun theLinkSetsGiveTheirSizeLabels() {
        val main = main()
        // Id 1002 has SD and audio only, 1003 has HD only and 1009 has audio only, so each set
        // shows a different label pattern.
        val sdOnly = download(main, "https://www.facebook.com/watch/1002")
        assertEquals("SD(2MB)", text(sdOnly, Ids.btnSDDown))
        // A missing HD reads HD Not Found; a missing SD shows string dt with a disabled button; a
        // missing audio shows string ds.
        assertEquals("HD Not Found", text(sdOnly, Ids.btnHDDown))
        assertEquals("Audio (400Kb)", text(sdOnly, Ids.btnAudioDown))
        // Each dialog is dismissed before the next download call.
        sdOnly.dismiss()
        val hdOnly = download(main, "https://www.facebook.com/watch/1003")
        assertEquals(main.getString(R.string.dt), text(hdOnly, Ids.btnSDDown))
        assertEquals("HD(5MB)", text(hdOnly, Ids.btnHDDown))
        assertFalse(hdOnly.findViewById<View>(Ids.btnSDDown).isEnabled)
        assertEquals(main.getString(R.string.ds), text(hdOnly, Ids.btnAudioDown))
        hdOnly.dismiss()
        val audioOnly = download(main, "https://www.facebook.com/watch/1009")
        assertFalse(audioOnly.findViewById<View>(Ids.btnSDDown).isEnabled)
        assertTrue(audioOnly.findViewById<View>(Ids.btnAudioDown).isEnabled)
    }

    @Test
    fun aFailedOrRemovedDownloadIsNoLongerWatched() {
        val main = main()
        val manager = app.getSystemService(DownloadManager::class.java)
        tap(download(main, "https://www.facebook.com/watch/1001").findViewById(Ids.btnSDDown))
        // The shadow numbers queued downloads from 0, so this is the first request and remove(1)
        // below drops the second.
        shadowOf(shadowOf(manager).getRequest(0)).status = DownloadManager.STATUS_FAILED
        // A failed status must end the thread watching that download; until polls until no thread
        // has a DownloadVideo frame.
        until("the failed download's watch to end") { monitors() == 0 }
        tap(download(main, "https://www.facebook.com/watch/1002").findViewById(Ids.btnSDDown))
        // After remove, a query for the id finds no row (see DeviceDownloads), and the watch must
        // end on that as well.
        manager.remove(1)
        until("the removed download's watch to end") { monitors() == 0 }
    }

    @Test
    fun sdDownloadsWithProgressIntoTheHistoryWhileHdStaysLocked() {
        val main = main()
        val dialog = download(main, "https://www.facebook.com/watch/1001")
        assertEquals("SD(3MB)", text(dialog, Ids.btnSDDown))
        assertEquals("HD(7MB)", text(dialog, Ids.btnHDDown))
        assertEquals("Audio (512Kb)", text(dialog, Ids.btnAudioDown))
        // The app is locked here, so the HD lock icon shows.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(Ids.imgLockHD).visibility)
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))

        // A locked HD tap opens an alert and queues nothing.
        tap(dialog.findViewById(Ids.btnHDDown))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertEquals(0, manager.requestCount)

        tap(dialog.findViewById(Ids.btnWatchVideo))
        val watch = started(main, PlayVideoActivity::class.java)
        assertEquals("4", watch.getStringExtra("number"))
        assertEquals("https://fbdownloader.net/files/1001_sd.mp4", watch.getStringExtra("cardLink"))

        // An SD tap closes the choice dialog, queues one request and opens the progress dialog.
        tap(dialog.findViewById(Ids.btnSDDown))
        assertFalse(dialog.isShowing)
        assertEquals(1, manager.requestCount)
        val progress = ShadowDialog.getLatestDialog() as DownloadProgressDialog
        // The file name is SD_, then eight digits, an underscore and six digits, for example
        // SD_12345678_123456.mp4.
        assertTrue(text(progress, Ids.txtNameFile).matches(Regex("SD_\\d{8}_\\d{6}\\.mp4")))
        val request = shadowOf(manager.getRequest(0))
        assertEquals("https://fbdownloader.net/files/1001_sd.mp4", request.uri.toString())
        // Half of 3145728 bytes is 1572864, so the dialog should reach 50%.
        request.totalSize = 3145728
        request.bytesSoFar = 1572864
        until("half the download") { text(progress, Ids.txtTextPro) == "50%" }

        // The file goes into FBDownloader under the storage root; DeviceEnvironment makes that
        // public folder a plain child of the root.
        assertEquals(File(Environment.getExternalStorageDirectory(), "FBDownloader"), File(request.destination.path!!).parentFile)
        finish(request, progress)
        assertEquals(main.getString(R.string.c3), text(progress, Ids.txtVideoDownloading))

        // A finished download makes the history reload, which until waits for as one row.
        val history = main.supportFragmentManager.fragments.first { it is DownloadListFragment }.requireView()
        until("the history's reload") { history.findViewById<RecyclerView>(Ids.rc_playVideo).adapter?.itemCount == 1 }
    }

    @Test
    fun onceUnlockedHdIsQueued() {
        // Unlocked for this test only; the After hook locks again.
        UnlockUtil.setUnlockedForTest(true)
        val dialog = download(main(), "https://www.facebook.com/watch/1001")
        // Once unlocked, the lock icon is gone and an HD tap queues the HD link straight away.
        assertEquals(View.GONE, dialog.findViewById<View>(Ids.imgLockHD).visibility)
        tap(dialog.findViewById(Ids.btnHDDown))
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        val request = shadowOf(manager.getRequest(0))
        assertEquals("https://fbdownload.org/files/1001_hd.mp4", request.uri.toString())
        finish(request, ShadowDialog.getLatestDialog() as DownloadProgressDialog)
    }
}
