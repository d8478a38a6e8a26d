/*
 * Robolectric tests of the saved-videos grid in DownloadListFragment and of PlayVideoActivity.
 * Each test writes videos into device storage through Host, opens MainActivity and waits until the
 * grid has loaded. It then drives rows, option dialogs and the player built from the started
 * intent. The VID preferences are seeded with keys made of a base name and an id, so rename and
 * delete can be checked against them. Grid positions count an ad row, which appears at index 3
 * once there are three or more videos; the player's list has no such row, so the same video can
 * sit at different positions in the two lists.
 */
package com.dorsarex.fdownload

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorsarex.fdownload.Host.app
import com.dorsarex.fdownload.Host.deviceStorage
import com.dorsarex.fdownload.Host.idle
import com.dorsarex.fdownload.Host.inIndia
import com.dorsarex.fdownload.Host.main
import com.dorsarex.fdownload.Host.media
import com.dorsarex.fdownload.Host.savedVideo
import com.dorsarex.fdownload.Host.started
import com.dorsarex.fdownload.Host.tap
import com.dorsarex.fdownload.Host.touch
import com.dorsarex.fdownload.Host.until
import com.dorsarex.fdownload.ui.activities.MainActivity
import com.dorsarex.fdownload.ui.activities.PlayVideoActivity
import com.dorsarex.fdownload.ui.activities.TipActivity
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppResources.Ids
import unnamed.DeleteVideoDialog
import unnamed.DownloadListFragment
import unnamed.ExitDialog
import unnamed.RenameDialog
import unnamed.VideoDetailDialog
import unnamed.VideoOptionsDialog
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.VideoIndex

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    /**
     * first throws if the fragment isn't attached; the cast gives access to its videos field.
     */
    private fun fragment(main: MainActivity) =
        main.supportFragmentManager.fragments.first { it is DownloadListFragment } as DownloadListFragment

    private fun grid(main: MainActivity) = fragment(main).requireView().findViewById<RecyclerView>(Ids.rc_playVideo)

    /**
     * The grid counts as loaded once its progress view is gone.
     */
    private fun loaded(main: MainActivity) =
        until("the history") { fragment(main).requireView().findViewById<View>(Ids.rcProgressDL).visibility == View.GONE }

    /** The app opened with these videos already saved and nothing cached. */
    private fun history(vararg names: String, duration: Int = 60000): MainActivity = opened(*names, duration = duration).get()

    private fun opened(vararg names: String, duration: Int = 60000): ActivityController<MainActivity> {
        deviceStorage()
        // Each name gets 1_000_000 plus 1000 per index: a gets 1_000_000, b gets 1_001_000, c gets
        // 1_002_000. Later names get larger values, and the grid lists them first.
        names.forEachIndexed { i, name -> savedVideo(name, 1_000_000L + i * 1000, duration) }
        val main = Host.opened()
        loaded(main.get())
        // A further 100 ms of device time runs work posted after the load.
        idle(100)
        return main
    }

    /** The user's pull on the list. */
    private fun pull(main: MainActivity) {
        val swipe = fragment(main).requireView().findViewById<SwipeRefreshLayout>(Ids.swRefresh)
        // SwipeRefreshLayout keeps its listener in the private mListener field, so reflection
        // reaches it and calls onRefresh as a pull would. The spinner is set first, as a real pull
        // shows it.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * The !! fails the test if the fragment has no list yet.
     */
    private fun names(main: MainActivity) = fragment(main).videos!!.map { it.nameVideo }

    /**
     * findViewHolderForAdapterPosition returns null for a row that isn't laid out, and the !! then
     * fails.
     */
    private fun row(main: MainActivity, position: Int) = grid(main).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Robolectric records the intent a tap starts without launching it, so the player is built and
     * set up from that intent.
     */
    private fun playing(main: MainActivity, position: Int): ActivityController<PlayVideoActivity> {
        tap(row(main, position))
        val intent = started(main, PlayVideoActivity::class.java)
        val player = Robolectric.buildActivity(PlayVideoActivity::class.java, intent).setup()
        idle(100)
        return player
    }

    private fun play(main: MainActivity, position: Int) = playing(main, position).get()

    /**
     * Returns the positions whose row shows rlBolder; rows not laid out count as unbordered.
     */
    private fun bordered(player: PlayVideoActivity): List<Int> {
        val list = player.findViewById<RecyclerView>(Ids.rcVideo)
        return (0 until list.adapter!!.itemCount).filter {
            list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<View>(Ids.rlBolder)?.visibility == View.VISIBLE
        }
    }

    private fun title(player: PlayVideoActivity) = player.findViewById<TextView>(Ids.txtTitles).text.toString()

    private fun options(main: MainActivity, position: Int): VideoOptionsDialog {
        tap(row(main, position).findViewById(Ids.imgDetail))
        return ShadowDialog.getLatestDialog() as VideoOptionsDialog
    }

    /**
     * Each key stores the part after its first dot, so a.1001 and Audio_a.1001 both store 1001;
     * commit writes before returning.
     */
    private fun vid(vararg keys: String) = app.getSharedPreferences("VID", 0).edit().apply { keys.forEach { putString(it, it.substringAfter('.')) } }.commit()

    private fun vidKeys() = app.getSharedPreferences("VID", 0).all.keys

    private fun saved(name: String) = File(Environment.getExternalStorageDirectory(), "FBDownloader/$name")

    @Test
    fun theGridShowsTheSavedVideosNewestFirstWithTheAdRowAtIndexThree() {
        val main = history("a.mp4", "b.mp4", "c.mp4", "d.mp4")
        // Four saved files come back newest first.
        assertEquals(listOf("d.mp4", "c.mp4", "b.mp4", "a.mp4"), names(main))
        // Hawk's list_detail_video cache holds one entry per saved file.
        assertEquals(4, Hawk.get<List<Any>>("list_detail_video").size)
        val view = fragment(main).requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(Ids.rlDownLoad).visibility)
        assertEquals(View.GONE, view.findViewById<View>(Ids.rlHowTo).visibility)
        // Four videos plus the ad row at 3 make 5 items in 3 columns. The ad row has view type 1
        // and is hidden here.
        assertEquals(3, (grid(main).layoutManager as GridLayoutManager).spanCount)
        assertEquals(5, grid(main).adapter!!.itemCount)
        assertEquals(1, grid(main).adapter!!.getItemViewType(3))
        assertEquals(View.GONE, row(main, 3).visibility)
        // A 60000 ms video shows as 01:00.
        assertEquals("01:00", row(main, 0).findViewById<TextView>(Ids.txtTime).text)
    }

    @Test
    fun withTwoVideosThereIsNoAdRowAndSwipeToRefreshFindsANewOne() {
        val main = history("a.mp4", "b.mp4")
        // With two videos there is no ad row, so the count equals the videos.
        assertEquals(2, grid(main).adapter!!.itemCount)
        savedVideo("c.mp4", 2_000_000L)
        pull(main)
        // The pull finds c.mp4, and three videos plus the ad row make 4.
        until("the refreshed grid") { grid(main).adapter!!.itemCount == 4 }
        assertEquals(listOf("c.mp4", "b.mp4", "a.mp4"), names(main))
    }

    @Test
    fun leavingTheAppWhileTheListRefreshesEndsQuietly() {
        val main = opened("a.mp4")
        val swipe = fragment(main.get()).requireView().findViewById<SwipeRefreshLayout>(Ids.swRefresh)
        pull(main.get())
        // Destroying the activity in the middle of the refresh must still let the refresh end
        // without a crash.
        main.pause().stop().destroy()
        until("the refresh's end") { !swipe.isRefreshing }
    }

    @Test
    fun aRenameThatFailsChangesAndClaimsNothing() {
        vid("a.1001")
        val main = history("a.mp4", "b.mp4")
        // With two videos, position 1 is a.mp4, the older one.
        tap(options(main, 1).findViewById(Ids.rpReName))
        val rename = ShadowDialog.getLatestDialog() as RenameDialog
        // The file goes before the user saves the new name.
        saved("a.mp4").delete()
        rename.findViewById<EditText>(Ids.edtRname).setText("trip")
        tap(rename.findViewById(Ids.txtSave))
        // The rename fails, so the key a.1001 stays as it was and the dp toast never shows.
        assertEquals(setOf("a.1001"), vidKeys())
        assertFalse(ShadowToast.showedToast(main.getString(R.string.dp)))
    }

    @Test
    fun withNoVideosTheHowToPanelOpensTheIntro() {
        val main = history()
        val view = fragment(main).requireView()
        // With no saved videos the how-to panel shows, and its button starts TipActivity with
        // backSetting as the extra.
        assertEquals(View.VISIBLE, view.findViewById<View>(Ids.rlHowTo).visibility)
        tap(view.findViewById(Ids.ripHistory))
        assertEquals("backSetting", started(main, TipActivity::class.java).getStringExtra("backSetting"))
    }

    @Test
    fun thePlayerPlaysTheTappedVideoBordersItAndMovesToItsNeighbours() {
        val main = history("a.mp4", "b.mp4", "c.mp4", "d.mp4", "e.mp4")
        // The grid order is e, d, c, ad row, b, a, so position 4 is b.mp4.
        val player = play(main, 4)
        assertEquals("b.mp4", title(player))
        val video = player.findViewById<VideoView>(Ids.videoView)
        assertTrue(shadowOf(video).videoURIString.endsWith("/FBDownloader/b.mp4"))
        // The player's list has no ad row (e 0, d 1, c 2, b 3, a 4), so b is bordered at 3.
        until("the border") { bordered(player) == listOf(3) }
        touch(player.findViewById(Ids.imbNext))
        // Next moves to a at 4; two taps on previous then reach c at 2.
        assertEquals("a.mp4", title(player))
        assertEquals(listOf(4), bordered(player))
        touch(player.findViewById(Ids.imbPrer))
        touch(player.findViewById(Ids.imbPrer))
        assertEquals("c.mp4", title(player))
        assertEquals(listOf(2), bordered(player))
    }

    @Test
    fun thePlayersControlsHideAfterFourSecondsAndADoubleTapSkipsTenSeconds() {
        val player = play(history("a.mp4"), 0)
        idle(1000)
        // At the start of a 60000 ms clip the time left reads -01:00.
        assertEquals("-01:00", player.findViewById<TextView>(Ids.txtTimes).text)
        // 3100 ms more, 4100 ms in all, passes the four-second hide.
        idle(3100)
        assertEquals(View.GONE, player.findViewById<View>(Ids.rlTitle).visibility)
        tap(player.findViewById(Ids.llView))
        assertEquals(View.VISIBLE, player.findViewById<View>(Ids.rlTitle).visibility)
        val right = player.findViewById<View>(Ids.rlRight)
        // Two clicks on the right side count as a double tap and skip 10000 ms forward.
        right.performClick()
        right.performClick()
        val video = player.findViewById<VideoView>(Ids.videoView)
        assertEquals(10_000, video.currentPosition)
        idle(1000)
        // After the skip, 60 s minus 10 s leaves 50 s, shown as -00:50.
        assertEquals("-00:50", player.findViewById<TextView>(Ids.txtTimes).text)
        // The player's detail button opens the same VideoOptionsDialog as the grid.
        touch(player.findViewById(Ids.imgDetail))
        assertTrue(ShadowDialog.getLatestDialog() is VideoOptionsDialog)
    }

    @Test
    fun durationsReadTheSameInAHalfHourTimeZone() = inIndia {
        val main = history("a.mp4")
        assertEquals("01:00", row(main, 0).findViewById<TextView>(Ids.txtTime).text)
        val list = play(main, 0).findViewById<RecyclerView>(Ids.rcVideo)
        assertEquals("01:00", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(Ids.txtTime).text)
    }

    @Test
    fun seekingALongClipGoesWhereTheBarIsLetGo() {
        // A 2_400_000 ms clip, so the position is large enough to show the scaling.
        val player = play(history("a.mp4", duration = 2_400_000), 0)
        val bar = player.findViewById<SeekBar>(R.id.sbVideo)
        bar.progress = 900
        // The seek happens when the bar is released: 900 of 1000 on a 2_400_000 ms clip gives
        // 2_160_000 ms.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        assertEquals(2_160_000, player.findViewById<VideoView>(Ids.videoView).currentPosition)
    }

    @Test
    fun aClosedPlayerLeavesNoProgressLoopOrListenerBehind() {
        val player = playing(history("a.mp4", "b.mp4"), 0)
        val list = player.get().findViewById<RecyclerView>(Ids.rcVideo)
        val adapter = list.adapter!!
        val row = list.findViewHolderForAdapterPosition(0)!!
        val time = player.get().findViewById<TextView>(Ids.txtTimes)
        // Destroying the player must unregister its adapter and rows from EventBus and stop its
        // time loop, so the seek below changes no text.
        player.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(adapter))
        assertFalse(EventBus.getDefault().isRegistered(row))
        val shown = time.text.toString()
        player.get().findViewById<VideoView>(Ids.videoView).seekTo(30_000)
        idle(1000)
        assertEquals(shown, time.text.toString())
    }

    @Test
    fun renameRefusesAClashingOrBadNameThenRenamesTheFileAndItsKeys() {
        // The keys are one for a, one Audio_ key built on a, and one for b.
        vid("a.1001", "Audio_a.1001", "b.1002")
        val main = history("a.mp4", "b.mp4")
        tap(options(main, 1).findViewById(Ids.rpReName))
        val rename = ShadowDialog.getLatestDialog() as RenameDialog
        val field = rename.findViewById<EditText>(Ids.edtRname)
        val message = rename.findViewById<TextView>(Ids.txtToad)
        // The field holds the name without its extension, which shows separately.
        assertEquals("a", field.text.toString())
        assertEquals(".mp4", rename.findViewById<TextView>(Ids.txtTypeVideo).text)
        // b clashes with the existing b.mp4, giving message m, which clears after 3000 ms.
        field.setText("b")
        tap(rename.findViewById(Ids.txtSave))
        assertEquals(main.getString(R.string.m), message.text)
        idle(3000)
        assertEquals("", message.text)
        // A colon in the name is refused with message cm, and the dialog stays open.
        field.setText("trip:day")
        tap(rename.findViewById(Ids.txtSave))
        assertEquals(main.getString(R.string.cm), message.text)
        assertTrue(rename.isShowing)

        // The new path is made known to the media framework before the rename.
        media(saved("trip.mp4").path, 60000)
        field.setText("trip")
        tap(rename.findViewById(Ids.txtSave))
        assertFalse(rename.isShowing)
        assertTrue(saved("trip.mp4").exists())
        assertFalse(saved("a.mp4").exists())
        // Only keys whose part before the dot is exactly a are renamed; Audio_a.1001 has the base
        // Audio_a, so it keeps its name.
        assertEquals(setOf("trip.1001", "Audio_a.1001", "b.1002"), vidKeys())
        until("the renamed video in the grid") { names(main) == listOf("b.mp4", "trip.mp4") }
    }

    @Test
    fun detailsShareAndRepostShowTheVideo() {
        val main = history("a.mp4")
        tap(options(main, 0).findViewById(Ids.rpDetail))
        val details = ShadowDialog.getLatestDialog() as VideoDetailDialog
        fun detail(id: Int) = details.findViewById<TextView>(id).text.toString()
        assertEquals("a.mp4", detail(Ids.txtName))
        // The saved file is 2KB, and its path is the file under FBDownloader.
        assertEquals("2KB", detail(Ids.txtSize))
        assertEquals("1500 kbps", detail(Ids.txtBitrate))
        assertEquals("Video/mp4", detail(Ids.txtType))
        assertEquals("640 x 360", detail(Ids.txtresolution))
        assertEquals(saved("a.mp4").path, detail(Ids.txtPath))

        tap(options(main, 0).findViewById(Ids.rpShare))
        // Share starts a chooser; the inner intent in EXTRA_INTENT carries the FileProvider
        // content URI of the file.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/mp4", share.type)
        assertEquals("content://com.dorsarex.fdownload.FileProvider/videos/a.mp4", share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString())

        // While the target app isn't installed, repost opens ExitDialog. Once a package of that
        // name exists, repost sends the video to it.
        tap(options(main, 0).findViewById(Ids.rpRespost))
        assertTrue(ShadowDialog.getLatestDialog() is ExitDialog)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.facebook.katana" })
        tap(options(main, 0).findViewById(Ids.rpRespost))
        val repost = shadowOf(main).nextStartedActivity
        assertEquals("com.facebook.katana", repost.`package`)
        assertTrue(repost.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().endsWith("/videos/a.mp4"))
    }

    @Test
    fun deleteRemovesTheFileItsKeysAndItsRowBeforeOrAfterTheAdRow() {
        vid("a.1001", "e.1005")
        // With the ad row the grid order is e, d, c, ad row, b, a: six items.
        val main = history("a.mp4", "b.mp4", "c.mp4", "d.mp4", "e.mp4")
        fun delete(position: Int) {
            tap(options(main, position).findViewById(Ids.rpDelete))
            tap((ShadowDialog.getLatestDialog() as DeleteVideoDialog).findViewById(Ids.txtYest))
            // 100 ms of device time lets the grid update after each delete.
            idle(100)
        }
        // Deleting a at 5 leaves four videos plus the ad row, 5 items, and removes only a's VID
        // key.
        delete(5)
        assertFalse(saved("a.mp4").exists())
        assertEquals(setOf("e.1005"), vidKeys())
        val grid = grid(main)
        assertEquals(5, grid.adapter!!.itemCount)
        assertEquals(1, grid.adapter!!.getItemViewType(3))
        // Deleting e at 0 leaves d, c, b plus the ad row: 4 items.
        delete(0)
        assertFalse(saved("e.mp4").exists())
        assertEquals(4, grid.adapter!!.itemCount)
        // Deleting b at 2 leaves two videos, so the ad row goes too: 2 items; deleting c at 1 then
        // leaves 1.
        delete(2)
        assertEquals(2, grid.adapter!!.itemCount)
        delete(1)
        assertEquals(1, grid.adapter!!.itemCount)
        until("the one video left") { names(main).size == 1 }
    }

    /** How many times the player starts a video, as its list hears it. */
    class Plays {
        /**
         * Counts VideoIndex events, delivered on the main thread, while registered.
         */
        var seen = 0
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onPlay(event: VideoIndex) { seen++ }
    }

    @Test
    fun deletingInThePlayerPlaysTheNextVideoAndClosesWithTheLast() {
        val main = history("a.mp4", "b.mp4", "c.mp4")
        val player = play(main, 0)
        // Grid position 0 is the newest video, c.mp4.
        assertEquals("c.mp4", title(player))
        fun delete() {
            touch(player.findViewById(Ids.imgDetail))
            tap((ShadowDialog.getLatestDialog() as VideoOptionsDialog).findViewById(Ids.rpDelete))
            tap((ShadowDialog.getLatestDialog() as DeleteVideoDialog).findViewById(Ids.txtYest))
        }
        // Registered only around the first delete, so seen counts the starts that one delete
        // causes: exactly one.
        val plays = Plays().also { EventBus.getDefault().register(it) }
        delete()
        EventBus.getDefault().unregister(plays)
        assertEquals(1, plays.seen)
        assertEquals("b.mp4", title(player))
        delete()
        assertEquals("a.mp4", title(player))
        assertFalse(player.isFinishing)
        delete()
        // Deleting the last video finishes the player.
        assertTrue(player.isFinishing)
    }

    @Test
    fun aDeleteRightAfterARenameInThePlayerRemovesTheRenamedFile() {
        // Position 0 plays b.mp4, which is then renamed to trip.mp4.
        val player = play(history("a.mp4", "b.mp4"), 0)
        touch(player.findViewById(Ids.imgDetail))
        tap((ShadowDialog.getLatestDialog() as VideoOptionsDialog).findViewById(Ids.rpReName))
        val rename = ShadowDialog.getLatestDialog() as RenameDialog
        media(saved("trip.mp4").path, 60000)
        rename.findViewById<EditText>(Ids.edtRname).setText("trip")
        tap(rename.findViewById(Ids.txtSave))
        assertTrue(saved("trip.mp4").exists())
        touch(player.findViewById(Ids.imgDetail))
        tap((ShadowDialog.getLatestDialog() as VideoOptionsDialog).findViewById(Ids.rpDelete))
        // Delete must remove the renamed file, not the old path, and then a.mp4 plays.
        tap((ShadowDialog.getLatestDialog() as DeleteVideoDialog).findViewById(Ids.txtYest))
        assertFalse(saved("trip.mp4").exists())
        assertEquals("a.mp4", title(player))
    }
}
