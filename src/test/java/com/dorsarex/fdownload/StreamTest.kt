/*
 * Exercises the video player screen in each entry mode that the number extra selects: a plain or
 * card link, a card video given by id, and a video from the tracking API's list. Every player is
 * built the same way, with storage, the HTTP client and the local stub server ready before
 * Robolectric runs its lifecycle. The API cases first fetch page 1 through VideoFetcher, so the
 * intent carries the list the opening screen would. Streams, times and pages arrive later, so the
 * tests wait for them with until.
 */
package com.dorsarex.fdownload

import android.app.DownloadManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.dorsarex.fdownload.Host.app
import com.dorsarex.fdownload.Host.deviceStorage
import com.dorsarex.fdownload.Host.idle
import com.dorsarex.fdownload.Host.inIndia
import com.dorsarex.fdownload.Host.media
import com.dorsarex.fdownload.Host.savedVideo
import com.dorsarex.fdownload.Host.tap
import com.dorsarex.fdownload.Host.touch
import com.dorsarex.fdownload.Host.until
import com.dorsarex.fdownload.entities.VideoAPI
import com.dorsarex.fdownload.ui.activities.PlayVideoActivity
import io.netopen.hotbitmapgg.library.view.RingProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.StubServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppResources.Ids
import unnamed.UpdateTime
import unnamed.VideoDownloadDialog
import unnamed.VideoFetcher

@RunWith(RobolectricTestRunner::class)
class StreamTest {

    /**
     * setup runs onCreate through onResume, so everything the screen reaches at start must exist
     * first; idle(100) then gives posted work a moment before any assertion.
     */
    private fun player(intent: Intent): PlayVideoActivity {
        deviceStorage()
        Host.retrofitOnDevice()
        StubServer.start()
        val player = Robolectric.buildActivity(PlayVideoActivity::class.java, intent).setup().get()
        idle(100)
        return player
    }

    /**
     * The shadow keeps the URI string last handed to the VideoView, so tests check what the player
     * was told to play, not real playback.
     */
    private fun video(player: PlayVideoActivity) = shadowOf(player.findViewById<VideoView>(Ids.videoView)).videoURIString

    private fun list(player: PlayVideoActivity) = player.findViewById<RecyclerView>(Ids.rcVideo)

    /**
     * Scrolls first because a RecyclerView holds view holders only for rows it has laid out; a row
     * that is not laid out gives null, and the !! fails the test there.
     */
    private fun row(player: PlayVideoActivity, position: Int): View {
        list(player).scrollToPosition(position)
        idle(100)
        return list(player).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The first page of the tracking API, as the screen that opens the player has it. */
    private fun firstPage(): ArrayList<VideoAPI> {
        StubServer.start()
        Host.retrofitOnDevice()
        var page: ArrayList<VideoAPI>? = null
        // loadPage(1) answers through this callback, so the page is awaited with until, and an
        // error fails the test through the AssertionError.
        VideoFetcher().setCallback(object : VideoFetcher.VideoFetcherCallback {
            override fun onVideosLoaded(videos: ArrayList<VideoAPI>) { page = videos }
            override fun onError(message: String) = throw AssertionError(message)
        }).loadPage(1)
        until("the first page") { page != null }
        return page!!
    }

    /** The player opened on a video of the API list. */
    private fun apiPlayer(numberScroll: Int = 0): PlayVideoActivity {
        val videos = firstPage()
        val first = videos[0]
        // position and viewDow travel as strings, numberscroll as an Int, and the whole page as a
        // Serializable list under BUNDLE, key ARRAYLISTS.
        val intent = Intent(app, PlayVideoActivity::class.java)
            .putExtra("number", "videoAPI").putExtra("position", "0").putExtra("thumb", first.thumb)
            .putExtra("names", first.title).putExtra("vid", first.vid).putExtra("duration", first.time)
            .putExtra("viewDow", first.n.toString()).putExtra("numberscroll", numberScroll)
            .putExtra("BUNDLE", Bundle().apply { putSerializable("ARRAYLISTS", videos) })
        return player(intent)
    }

    @Test
    fun aLinkOrACardLinkPlaysThatLink() {
        val link = "https://fbdownloader.net/files/1001_sd.mp4"
        // 95000 ms is 95 s, which the player later counts down as -01:35.
        media(link, 95000)
        var players = 0
        // Counts every MediaPlayer created while the link player starts; the listener is cleared
        // right after, so the card player below is not counted.
        ShadowMediaPlayer.setCreateListener { _, _ -> players++ }
        val byLink = player(Intent(app, PlayVideoActivity::class.java).putExtra("number", "3").putExtra("PlayLink", link))
        ShadowMediaPlayer.setCreateListener(null)
        // One player probes the link's length, once.
        assertEquals(1, players)
        assertEquals(link, video(byLink))
        assertEquals(View.GONE, byLink.findViewById<View>(Ids.rcVideoApis).visibility)
        idle(1000)
        assertEquals("-01:35", byLink.findViewById<TextView>(Ids.txtTimes).text)
        val byCard = player(Intent(app, PlayVideoActivity::class.java).putExtra("number", "4").putExtra("cardLink", link))
        assertEquals(link, video(byCard))
    }

    @Test
    fun aCardVideoStreamsItsMirrorLinkWithTheListLoadingFromPageOne() {
        // cardLink here is the video id 1002, not a URL, and viewDow is an Int rather than the
        // string the API intent carries.
        val player = player(
            Intent(app, PlayVideoActivity::class.java).putExtra("number", "5").putExtra("cardLink", "1002")
                .putExtra("position", "0").putExtra("title", "Street food tour").putExtra("duration", 184000).putExtra("viewDow", 830)
        )
        assertEquals("Street food tour", player.findViewById<TextView>(Ids.txtTitles).text)
        assertEquals("830 views", player.findViewById<TextView>(Ids.txtView).text)
        // The id resolves to the mirror file on fbdownloader.net, the SD (Mirror) link the stub
        // server lists for a video with an SD size.
        until("the stream") { video(player) == "https://fbdownloader.net/files/1002_sd.mp4" }
        list(player).scrollToPosition(0)
        // 2100 ms passes the two-second delay before a page request; with PAGE_SIZE 3, page 1
        // fills rows 0 to 2 and the loading row makes 4.
        idle(2100)
        until("the first page") { list(player).adapter!!.itemCount == 4 }
    }

    @Test
    fun theApiListStreamsOrPlaysTheSavedCopyGrowsPageByPageAndMovesOn() {
        // A VID record whose key stem matches the file saved on the next line marks video 1003 as
        // already downloaded.
        app.getSharedPreferences("VID", 0).edit().putString("SD_20260101_000000.1003", "1003").commit()
        savedVideo("SD_20260101_000000.mp4", 1_000_000L)
        val player = apiPlayer()
        assertEquals(4, list(player).adapter!!.itemCount)
        // Scrolled to the end, the list asks for page 2 two seconds later.
        val loading = row(player, 3)
        assertEquals(View.VISIBLE, loading.findViewById<View>(Ids.spinKit).visibility)
        assertEquals(View.GONE, loading.findViewById<View>(Ids.rcTry).visibility)
        // Page 2 adds two videos; a later scroll's check may ask for page 3 at once, in the same step.
        until("page 2") { list(player).adapter!!.itemCount >= 6 }
        until("the first video's stream") { video(player) == "https://fbdownloader.net/files/1001_sd.mp4" }
        // The resolved stream is cached in linkTemporary under the video id.
        assertEquals("https://fbdownloader.net/files/1001_sd.mp4", app.getSharedPreferences("linkTemporary", 0).getString("1001", ""))
        until("its time on its row") { row(player, 0).findViewById<TextView>(Ids.txtTime).text == "01:35" }
        // The download button shows while a video streams; for a saved copy it gives way to the
        // repost button, as checked after the tap below.
        assertEquals(View.VISIBLE, player.findViewById<View>(Ids.ripDownloads).visibility)

        tap(row(player, 2).findViewById(Ids.rlView))
        // The tapped row's video has the saved copy, so the player takes the local file under
        // FBDownloader instead of a stream.
        assertTrue(video(player).endsWith("/FBDownloader/SD_20260101_000000.mp4"))
        assertEquals(View.VISIBLE, player.findViewById<View>(Ids.ripReportPl).visibility)
        assertEquals(View.GONE, player.findViewById<View>(Ids.ripDownloads).visibility)

        // Previous from the saved copy goes to row 1's stream; next then returns to the saved copy
        // with no wait.
        touch(player.findViewById(Ids.imbPrer))
        until("the previous video's stream") { video(player) == "https://fbdownloader.net/files/1002_sd.mp4" }
        touch(player.findViewById(Ids.imbNext))
        idle(100)
        assertTrue(video(player).endsWith("/FBDownloader/SD_20260101_000000.mp4"))
    }

    /** The times the rows are handed, as the rows receive them. */
    class Times {
        val seen = ArrayList<UpdateTime>()
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onTime(event: UpdateTime) { seen += event }
    }

    @Test
    fun aChosenApiVideosRowKeepsItsOwnTimeOnceItsStreamIsFound() = inIndia {
        val player = apiPlayer()
        assertEquals("01:35", row(player, 0).findViewById<TextView>(Ids.txtTime).text)
        until("the first video's stream") { video(player) == "https://fbdownloader.net/files/1001_sd.mp4" }
        // Registered only after the first stream is found, so seen holds just the events that
        // follow the tap.
        val times = Times().also { EventBus.getDefault().register(it) }
        tap(row(player, 1).findViewById(Ids.rlView))
        until("the chosen video's time") { times.seen.any { it.vid == "1002" } }
        EventBus.getDefault().unregister(times)
        assertEquals("https://fbdownloader.net/files/1002_sd.mp4", video(player))
        // 03:04 is 184 s, the same 184000 ms that the card test gives as video 1002's duration.
        assertEquals("03:04", row(player, 1).findViewById<TextView>(Ids.txtTime).text)
    }

    @Test
    fun theDownloadButtonDownloadsThePlayingVideoWithTheRingFollowing() {
        val player = apiPlayer()
        until("the stream") { !video(player).isNullOrEmpty() }
        tap(player.findViewById(Ids.ripDownloads))
        val dialog = ShadowDialog.getLatestDialog() as VideoDownloadDialog
        // The HD label's text is the sign that the links are in, and only then is SD tapped.
        until("the links") { dialog.findViewById<TextView>(Ids.btnHDDown).text == "HD(7MB)" }
        tap(dialog.findViewById(Ids.btnSDDown))
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        val request = shadowOf(manager.getRequest(0))
        request.totalSize = 1000
        request.bytesSoFar = 250
        // 250 of 1000 bytes is 25 percent, the value the ring must reach.
        until("the ring") { player.findViewById<RingProgressBar>(Ids.pgDownloadPl).progress == 25 }
        assertEquals(View.VISIBLE, player.findViewById<View>(Ids.ripProgress).visibility)
        request.bytesSoFar = 1000
        request.status = DownloadManager.STATUS_SUCCESSFUL
        until("the repost button") { player.findViewById<View>(Ids.ripReportPl).visibility == View.VISIBLE }
        assertEquals(View.GONE, player.findViewById<View>(Ids.ripProgress).visibility)
        // Exactly one VID record must exist, keyed as SD_, eight digits, an underscore, six
        // digits, then .1001; the key doubles as the assertion's message.
        val key = app.getSharedPreferences("VID", 0).all.keys.single()
        assertTrue(key, key.matches(Regex("SD_\\d{8}_\\d{6}\\.1001")))
    }

    @Test
    fun theLoadingRowShowsRetryOfflineAndNothingPastTheLastPage() {
        Host.offline()
        val offline = apiPlayer()
        val loading = row(offline, 3)
        assertEquals(View.VISIBLE, loading.findViewById<View>(Ids.rcTry).visibility)
        assertEquals(View.GONE, loading.findViewById<View>(Ids.spinKit).visibility)
        tap(loading.findViewById(Ids.rcTryAgain))
        assertEquals(View.VISIBLE, loading.findViewById<View>(Ids.spinKit).visibility)
        // A retry is still offline, so after 3000 ms the row is back on retry.
        idle(3000)
        assertEquals(View.VISIBLE, loading.findViewById<View>(Ids.rcTry).visibility)

        // With numberscroll 29, the loading row shows neither the spinner nor retry.
        val last = row(apiPlayer(numberScroll = 29), 3)
        assertEquals(View.GONE, last.findViewById<View>(Ids.rcTry).visibility)
        assertEquals(View.GONE, last.findViewById<View>(Ids.spinKit).visibility)
    }
}
