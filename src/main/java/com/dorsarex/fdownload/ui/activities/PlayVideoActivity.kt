/*
 * Runs a full-screen player that chooses its start path from the intent's "number" extra: a direct
 * link, a card link, a downloaded file list, a progress item, or a paged remote list. While a clip
 * plays, a Handler loop copies the VideoView position into the seek bar and the remaining-time
 * label. Screen taps toggle the title, play and time panels, and a 4-second CountDownTimer hides
 * them again; each control cancels that timer on press and restarts it on release. Remote items go
 * through playFromHistory and then playResolved, which picks a downloaded copy, a cached link or a
 * fresh link fetch. EventBus events for deletes, renames and download progress arrive only between
 * onStart and onStop.
 */
package com.dorsarex.fdownload.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.entities.DeletePo
import com.dorsarex.fdownload.entities.DetailVideo
import com.dorsarex.fdownload.entities.InfoLink
import com.dorsarex.fdownload.entities.LinkTempoary
import com.dorsarex.fdownload.entities.VideoAPI

import io.netopen.hotbitmapgg.library.view.RingProgressBar

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AdManager
import unnamed.AppUtils
import unnamed.EndlessScrollListener
import unnamed.ExitDialog
import unnamed.LinkFetcher
import unnamed.NextPrePositionEvent
import unnamed.PositionVideo
import unnamed.ProgresUpdate
import unnamed.UpdateNameVideo
import unnamed.UpdateTime
import unnamed.ApiVideoChosenListener
import unnamed.VideoApiAdapter
import unnamed.VideoChosenListener
import unnamed.VideoDownloadDialog
import unnamed.VideoDurationTask
import unnamed.VideoFetcher
import unnamed.VideoIndex
import unnamed.VideoListAdapter
import unnamed.VideoListLoader
import unnamed.VideoOptionsDialog
import unnamed.NextPreVideoListener
import org.greenrobot.eventbus.EventBus

/**
 * Implements all three listener interfaces, so each adapter built here passes this activity and
 * calls back into onVideoChosen, onApiVideoChosen or onNextPreVideo.
 */
class PlayVideoActivity : AppCompatActivity(), VideoChosenListener , ApiVideoChosenListener, NextPreVideoListener{
    /**
     * Clip length in ms, set by startPlayback and onNextPreVideo; the forward skip checks against
     * it.
     */
    private var duration: Int = 0
    private var clickCount: Int = 0
    /**
     * Latest VideoView position in ms, written by the progress loop and used as the base for the
     * ±10 s skips; it stays 0 until the loop first runs.
     */
    private var playbackPosition: Int = 0
    /**
     * The "number" extra. It selects the startup branch in readIntentExtras, switches
     * next/previous between the remote list and the local list, and excludes "VideoHistory" and
     * "progressVideo" from the seek spinner.
     */
    private var sourceType: String? = null
    /**
     * Local list bound to rcVideo; delete events index into it, and loadPlayVideoList swaps in a
     * new list object when its load finishes.
     */
    private var detailVideos: ArrayList<DetailVideo> = arrayListOf()
    private var title: String? = null
    /**
     * Length in ms from the "duration" extra; handleInfoLinks measures it only when it is 0 or
     * below.
     */
    private var totalDuration: Int = 0
    /**
     * Position saved in onPause and restored in onResume; it is 0 before the first pause.
     */
    private var pausedPosition: Int = 0
    /**
     * The last "SD (Mirror)" link picked by handleInfoLinks; loadInfoLinks plays whatever this
     * holds after that call, and it starts out empty.
     */
    private var videoLink: String = ""
    /**
     * Current list index as text. The imgDetail handler parses it with toInt, so it must be
     * numeric by the time that button is shown.
     */
    private var positionText: String? = null
    private var videoId: String? = null
    private var seekTarget: Int = 0
    /**
     * Empty unless source "4" set it; the download button picks its branch by checking this for
     * emptiness.
     */
    private var cardLink: String = ""
    /**
     * Whole seconds left, recomputed on each tick of the progress loop.
     */
    private var timeLeft: Int = 0
    /**
     * Main-thread Handler that carries the progress loop; onDestroy and onApiVideoChosen remove
     * every callback on it.
     */
    private val handler: Handler = Handler()
    /**
     * Assigned only inside startPlayback, after the zero-length check, so posting it elsewhere
     * before a nonzero startPlayback would throw.
     */
    private lateinit var progressRunnable: Runnable
    private var started: Boolean = false
    private var videoApis: ArrayList<VideoAPI> = arrayListOf()
    /**
     * Index of the playing item in whichever list rcVideo shows; adapters, delete events and
     * scroll calls all read it.
     */
    private var currentIndex: Int = 0
    /**
     * The "numberscroll" extra; it is passed to the remote adapter and becomes the starting crawl
     * page.
     */
    private var scrollNumber: Int = 0
    private var filePath: String? = null
    /**
     * Shared by the overlay tap debounce (500 ms) and the report button debounce (1000 ms), so a
     * press on one can swallow a quick press on the other.
     */
    private var lastClickTime: Long = 0
    private var infoLoader: LinkFetcher? = null
    /**
     * Holds only the newest hide timer, so a cancel call reaches that timer alone.
     */
    private var hideTimer: CountDownTimer? = null
    /**
     * Receives every picked link; this file only appends to it.
     */
    private val tempLinks: ArrayList<LinkTempoary> = arrayListOf()
    /**
     * Used only by setupVideoList; setupApiList builds its own manager.
     */
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(this)



    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        setupFullscreen()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.a4)

        // Runs before setupListeners: a branch may already start playback and install the seek bar
        // listener, and setupListeners then adds the VideoView info and completion listeners and
        // starts the first hide countdown.
        readIntentExtras()
        setupListeners()
        setupSkipButtons()
        // Does nothing without a "PlayLink" extra; source "3" already played it in readIntentExtras.
        if (sourceType != "3") playFromIntentLink()
        // Taps on llView go through the 500 ms debounce into onScreenTap.
        bindTapToggle( findViewById<View>(R.id.llView))
        // Prepares the close ad that onBackPressed shows.
        loadCloseAd()
        setupPlayerButtons()
    }

    /**
     * Loads the local list on the thread pool and rebinds rcVideo with a new adapter when the
     * result comes back. Each call replaces the adapter, and the scroll position is restored to
     * currentIndex.
     */
    private fun loadPlayVideoList(){

        VideoListLoader(this, object : VideoListLoader.Callback {

            override fun onStart() {}

            override fun onLoaded(listPlayVideo: ArrayList<DetailVideo>) {

                // Clears the old list object before the field points at the loaded list, so any
                // holder of the old reference now sees it empty.
                detailVideos.clear()
                detailVideos = listPlayVideo

                setupVideoList(detailVideos)
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Binds rcVideo horizontally to a fresh VideoListAdapter, marks currentIndex as the playing
     * row, and scrolls to it; calling it again throws away the previous adapter.
     */
    private fun setupVideoList(
        list: ArrayList<DetailVideo>,
    ) {
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rcVideo).layoutManager = layoutManager

        val adapter = VideoListAdapter(this, this)
        adapter.addVideos(list)
        adapter.resetPlayingPosition(currentIndex)

        findViewById<RecyclerView>(R.id.rcVideo).adapter = adapter
        findViewById<RecyclerView>(R.id.rcVideo).scrollToPosition(currentIndex)
    }

    /**
     * Binds the remote list with crawl page pageNumber + 1, and attachLoadMore adds one more. For
     * example, -1 from source "5" gives crawl page 0 and a first load of page 1; a scroll number
     * of 2 gives page 3 and a first load of page 4.
     */
    private fun onApiResponse(pageNumber: Int) {
        showVideoApis(pageNumber+1)
        Log.d("responseApi", pageNumber.toString())
    }

    /**
     * Plays a stored file by name. The title is required (title!!), and the URI comes from the
     * string form of AppUtils.getVideoFile for that name.
     */
    private fun playVideoUrl(title: String?) {

        findViewById<TextView>(R.id.txtTitles).text = title

        val source = AppUtils.getVideoFile(title!!).toString()
        val video= Uri.parse(source)

        findViewById<VideoView>(R.id.videoView).requestFocus()
        findViewById<VideoView>(R.id.videoView).setVideoURI(video)
        findViewById<VideoView>(R.id.videoView).start()
    }

    private fun bindTapToggle(view: View) {
        view.setOnClickListener {
            // Uses elapsedRealtime, which only moves forward, so changes to the wall clock do not
            // affect the 500 ms gap.
            if (SystemClock.elapsedRealtime() - lastClickTime < 500) return@setOnClickListener

            lastClickTime = SystemClock.elapsedRealtime()
            onScreenTap()
        }
    }

    /**
     * Public because the skip areas call it after a single tap. It cancels any pending hide first,
     * so a fade that was already scheduled cannot undo this toggle.
     */
    fun onScreenTap() {
        hideTimer?.cancel()
        toggleControlVisibility()
    }

    private fun toggleControlVisibility() {
        // The panels are shown only when all three are GONE. If any one is visible, all three are
        // hidden; for example, a hidden title with rlPlay still visible hides everything.
        val controlsVisible = findViewById<RelativeLayout>(R.id.rlTitle).visibility != View.GONE

        if (!controlsVisible && findViewById<RelativeLayout>(R.id.rlPlay).visibility == View.GONE && findViewById<RelativeLayout>(R.id.rlTime).visibility == View.GONE) {
            // Starts a fresh 4 s countdown to fade the panels out again after they appear.
            startHideTimer()

            AppUtils.fadeIn(findViewById<RelativeLayout>(R.id.rlTitle))
            AppUtils.fadeIn(findViewById<RelativeLayout>(R.id.rlPlay))
            AppUtils.fadeIn(findViewById<RelativeLayout>(R.id.rlTime))

            showControls()
        } else {
            AppUtils.fadeOut(findViewById<RelativeLayout>(R.id.rlTitle))
            findViewById<RelativeLayout>(R.id.rlTitle).visibility = View.GONE

            AppUtils.fadeOut(findViewById<RelativeLayout>(R.id.rlPlay))
            findViewById<RelativeLayout>(R.id.rlPlay).visibility = View.GONE

            AppUtils.fadeOut(findViewById<RelativeLayout>(R.id.rlTime))
            findViewById<RelativeLayout>(R.id.rlTime).visibility = View.GONE
        }
    }

    /**
     * Runs after the fade-in calls so the three panels end up VISIBLE whatever state they were in
     * before.
     */
    private fun showControls() {
        findViewById<RelativeLayout>(R.id.rlTitle).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlPlay).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlTime).visibility = View.VISIBLE
    }

    /**
     * Each button uses a touch listener. ACTION_DOWN does the work and cancels the hide timer, and
     * ACTION_UP restarts it. Returning true consumes both, so no click events follow. Other
     * actions return false, so a cancelled touch leaves the timer stopped.
     */
    private fun setupPlayerButtons() {

        findViewById<ImageButton>(R.id.btnPlay).setOnTouchListener { _, event ->

            when (event.action) {

                MotionEvent.ACTION_DOWN -> {

                    hideTimer?.cancel()

                    // Pressing btnPlay pauses the clip, and showPlayingState then puts btnStop in
                    // its place; btnStop's click handler resumes playback.
                    findViewById<VideoView>(R.id.videoView).pause()
                    showPlayingState()
                    true
                }

                MotionEvent.ACTION_UP -> {
                    startHideTimer()
                    true
                }

                else -> false
            }
        }

        findViewById<ImageButton>(R.id.imbNext).setOnTouchListener { _, event ->

            when (event.action) {

                MotionEvent.ACTION_DOWN -> {

                    hideTimer?.cancel()
                    AppUtils.dimView(findViewById<ImageButton>(R.id.imbNext))

                    // currentIndex still holds the old index here; this activity changes it only
                    // when onNextPreVideo or a chooser callback runs. The thumbnail and title are
                    // therefore taken from the current item before the event goes out.
                    if (sourceType == "videoAPI") {
                        refreshApiThumbnails()
                        EventBus.getDefault().post(PositionVideo(currentIndex, "next"))
                        findViewById<RecyclerView>(R.id.rcVideo).scrollToPosition(currentIndex)

                    }else {
                        // For local lists the event carries the current index, and the list is
                        // scrolled to it with positionText updated to match.
                        EventBus.getDefault().post(NextPrePositionEvent(currentIndex, "next"))
                        scrollToCurrentPosition()
                    }
                    true
                }

                MotionEvent.ACTION_UP -> {
                    startHideTimer()
                    true
                }

                else -> false
            }
        }

        findViewById<ImageButton>(R.id.imbPrer).setOnTouchListener { _, event ->

            when (event.action) {

                MotionEvent.ACTION_DOWN -> {

                    hideTimer?.cancel()
                    AppUtils.dimView(findViewById<ImageButton>(R.id.imbPrer))

                    if (sourceType == "videoAPI") {

                        reloadApiThumbnails()
                        EventBus.getDefault().post(PositionVideo(currentIndex, "pre"))
                        findViewById<RecyclerView>(R.id.rcVideo).scrollToPosition(currentIndex)

                    }else {

                        EventBus.getDefault().post(NextPrePositionEvent(currentIndex, "pre"))
                        refreshListPosition()
                    }
                    true
                }

                MotionEvent.ACTION_UP -> {
                    startHideTimer()
                    true
                }

                else -> false
            }
        }

        findViewById<ImageButton>(R.id.imgDetail).setOnTouchListener { _, event ->

            when (event.action) {

                MotionEvent.ACTION_DOWN -> {

                    hideTimer?.cancel()

                    // Needs a non-null title and a numeric positionText. The branches that make
                    // imgDetail visible ("VideoHistory", "progressVideo") set both.
                    VideoOptionsDialog(this)
                        .setDetails(
                            detailVideos,
                            title!!,
                            positionText!!.toInt(),
                            filePath.toString()
                        )
                        .show()

                    true
                }

                MotionEvent.ACTION_UP -> {
                    startHideTimer()
                    true
                }

                else -> false
            }
        }
    }

    private fun setupListeners() {

        // Starts the first countdown, so the panels fade 4 s after launch unless something cancels
        // it.
        startHideTimer()

        findViewById<RecyclerView>(R.id.rcVideo).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)

                // Dragging holds the panels open; every other state change (settling or idle)
                // restarts the countdown, so one fling can restart it twice.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideTimer?.cancel()
                } else {
                    startHideTimer()
                }
            }
        })

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }

        // Switches back to the btnPlay set and resumes the VideoView.
        findViewById<ImageButton>(R.id.btnStop).setOnClickListener {
            showIdleState()
            findViewById<VideoView>(R.id.videoView).start()
            findViewById<VideoView>(R.id.videoView).start()
        }

        findViewById<RelativeLayout>(R.id.ripDownloads).setOnClickListener {

            // Source "4" builds the dialog title from the card link: the text from the first dot,
            // then from the first slash after it, so "a.b/c/d" gives ".b/c/d" and then "/c/d". A
            // link with no dot, or no slash after it, makes substring receive -1 and throw.
            if (cardLink.isNotEmpty()) {

                val number = "3"

                var startIndex = cardLink.indexOf(".")
                var editTitle = cardLink.substring(startIndex)

                startIndex = editTitle.indexOf("/")
                editTitle = editTitle.substring(startIndex)

                VideoDownloadDialog(this)
                    .show(cardLink, number, editTitle, 0,"0", 0, 0,"","")
                    .show()

            } else {

                // Builds a page address from videoId, which must be set (videoId!!).
                VideoDownloadDialog(this)
                    .show("https://www.facebook.com/" + videoId, "3", videoId!!, 0,"0", 0, 0,"","")
                    .show()
            }
        }

        findViewById<RelativeLayout>(R.id.ripReportPl).setOnClickListener {
            // A second press within 1000 ms does nothing; the shared lastClickTime also counts
            // overlay taps.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {

            } else {
                lastClickTime = SystemClock.elapsedRealtime()
                openFacebook()
            }
        }

        // When the first frame renders, the thumbnail and background are hidden and the idle
        // button set is shown. Returning false leaves the event marked as not handled.
        findViewById<VideoView>(R.id.videoView).setOnInfoListener  { _, what, _ ->

            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {

                findViewById<ImageView>(R.id.imgThumb).visibility = View.GONE
                findViewById<View>(R.id.viewBackground).visibility = View.GONE

                showIdleState()
            }
            false
        }

        // At the end of the clip btnStop is shown, and its click handler calls start again.
        findViewById<VideoView>(R.id.videoView).setOnCompletionListener{
            showPlayingState()
        }
    }

    /**
     * Opens the current title with AppUtils.openInFacebook when the package named here is
     * installed, and shows ExitDialog otherwise; title must be set.
     */
    private fun openFacebook() {

        val isInstalled = isAppInstalled("com.facebook.katana")

        if (isInstalled) {
            AppUtils.openInFacebook(this, title!!)
        } else {
            ExitDialog(this).show()
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that exception is
     * turned into false.
     */
    private fun isAppInstalled(uri: String): Boolean {

        val pm = packageManager

        return try {
            pm.getPackageInfo(uri, PackageManager.GET_META_DATA)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Builds a 4000 ms timer that only acts in onFinish, where it fades and hides the three
     * panels. An earlier timer is not cancelled here; callers that need that call
     * hideTimer?.cancel() before this.
     */
    private fun startHideTimer() {

        hideTimer = object : CountDownTimer(4000, 1000) {

            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {

                AppUtils.fadeOut(findViewById<RelativeLayout>(R.id.rlTitle))
                findViewById<RelativeLayout>(R.id.rlTitle).visibility = View.GONE

                AppUtils.fadeOut(findViewById<RelativeLayout>(R.id.rlPlay))
                findViewById<RelativeLayout>(R.id.rlPlay).visibility = View.GONE

                AppUtils.fadeOut(findViewById<RelativeLayout>(R.id.rlTime))
                findViewById<RelativeLayout>(R.id.rlTime).visibility = View.GONE
            }
        }

        hideTimer?.start()
    }

    @SuppressLint("SetTextI18n")
    private fun startPlayback(totalDuration: Int) {

        // A length of 0 would divide by zero in the per-mille math below. The early return leaves
        // the loop unstarted and the seek bar listener untouched.
        if (totalDuration == 0) return

        duration = totalDuration

        // These locals belong to this call and are captured by both the loop and the seek
        // listener, so each startPlayback call gets its own pair.
        var isSeeking = false
        var userSeekProgress = 0

        // The loop keeps posting itself. Nothing here removes an earlier loop; only
        // onApiVideoChosen and onDestroy clear the handler, so repeated calls can leave several
        // loops running.
        progressRunnable = Runnable {

            val currentVideoPosition = findViewById<VideoView>(R.id.videoView).currentPosition
            playbackPosition = currentVideoPosition

            // Gives the position in thousandths of the length: 30_000 ms of 120_000 ms gives 250.
            val progressPercent =
                ((currentVideoPosition.toLong() * 1000L) / totalDuration).toInt()

            // Each side is cut to whole seconds before subtracting: 120_000 / 1000 - 29_500 / 1000
            // = 120 - 29 = 91.
            timeLeft = (totalDuration / 1000) - (currentVideoPosition / 1000)

            // While the thumb is being dragged, the loop leaves the bar alone so it does not jump
            // back.
            if (!isSeeking) {
                findViewById<SeekBar>(R.id.sbVideo).progress = progressPercent
            }

            // At zero seconds left with the spinner showing, the loading set is applied again,
            // which hides the buttons.
            if (timeLeft == 0 &&
                findViewById<ProgressBar>(R.id.prLoadApi).visibility == View.VISIBLE
            ) {
                showLoadingState()
            }

            findViewById<TextView>(R.id.txtTimes).text = "-" + AppUtils.formatDuration(timeLeft)

            // Runs again after 1 ms, so the position is read almost continuously.
            handler.postDelayed(progressRunnable, 1)
        }

        // The first run waits 1 s after playback starts.
        handler.postDelayed(progressRunnable, 1000)

        findViewById<SeekBar>(R.id.sbVideo).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Records every change, including ones the loop makes; only the value present
                    // at onStopTrackingTouch is used.
                    userSeekProgress = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                    hideTimer?.cancel()
                    isSeeking = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                    startHideTimer()

                    // Streamed clips of at least 60 s show the spinner and hide the buttons after
                    // a seek. It stays until an info callback or one of the state methods changes
                    // it.
                    if (sourceType != "VideoHistory" &&
                        sourceType != "progressVideo" &&
                        totalDuration >= 60_000
                    ) {

                        findViewById<ProgressBar>(R.id.prLoadApi).visibility = View.VISIBLE
                        findViewById<ImageButton>(R.id.btnPlay).visibility = View.GONE
                        findViewById<ImageButton>(R.id.btnStop).visibility = View.GONE
                        findViewById<ImageButton>(R.id.imbNext).visibility = View.GONE
                        findViewById<ImageButton>(R.id.imbPrer).visibility = View.GONE
                    }

                    isSeeking = false

                    // Maps the seek bar back to milliseconds. For example, progress 250 of a 1000
                    // max on a 120_000 ms clip seeks to 30_000. Long keeps clips over 35 minutes
                    // in range.
                    val progress = userSeekProgress.toLong() * totalDuration
                    // The bar passed to this callback is the one the listener is attached to, so
                    // the !! does not fail in practice.
                    seekTarget = (progress / seekBar!!.max).toInt()

                    findViewById<VideoView>(R.id.videoView).seekTo(seekTarget)
                }
            }
        )
    }

    /**
     * On prepare, the clip starts and a MediaPlayer info listener is set. First-frame and
     * buffering-end events show the playback UI and report as handled; other events show it only
     * while playing and report as not handled.
     */
    private fun setupPreparedListener() {

        findViewById<VideoView>(R.id.videoView).setOnPreparedListener { mp ->

            mp.start()

            mp.setOnInfoListener { _, what, _ ->

                when (what) {

                    MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {

                        findViewById<ImageView>(R.id.imgThumb).visibility = View.GONE
                        findViewById<View>(R.id.viewBackground).visibility = View.GONE

                        showPlaybackUi()
                        true
                    }

                    MediaPlayer.MEDIA_INFO_BUFFERING_END -> {

                        showPlaybackUi()
                        true
                    }

                    else -> {

                        if (findViewById<VideoView>(R.id.videoView).isPlaying) {
                            showPlaybackUi()
                        }

                        false
                    }
                }
            }
        }

        // Checked at the moment the listener is set, which is usually before prepare, so the
        // spinner normally stays until a callback clears it.
        if (findViewById<VideoView>(R.id.videoView).isPlaying) {
            findViewById<ProgressBar>(R.id.prLoadApi).visibility = View.GONE
        }
    }

    /**
     * Same buttons as showIdleState, plus it hides the background and shows all three panels; it
     * does not restart the hide countdown.
     */
    private fun showPlaybackUi() {
        findViewById<ProgressBar>(R.id.prLoadApi).visibility = View.GONE
        findViewById<View>(R.id.viewBackground).visibility = View.GONE

        findViewById<ImageButton>(R.id.btnPlay).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.btnStop).visibility = View.GONE

        findViewById<ImageButton>(R.id.imbNext).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.imbPrer).visibility = View.VISIBLE

        findViewById<RelativeLayout>(R.id.rlTitle).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlPlay).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlTime).visibility = View.VISIBLE
    }

    /**
     * Both areas share clickCount. One tap leaves it at 1, and the 200 ms timer then toggles the
     * panels; a second tap in time seeks 10 s. For example, with taps at 0 and 150 ms, the second
     * tap seeks, the 200 ms check sees 2, the 250 ms reset sets 0, and the second timer then sees
     * 0.
     */
    private fun setupSkipButtons() {

        findViewById<RelativeLayout>(R.id.rlRight).setOnClickListener {

            clickCount++

            if (clickCount > 1 && playbackPosition + 10000 < duration) {
                findViewById<VideoView>(R.id.videoView).seekTo(playbackPosition + 10_000)
            }

            object : CountDownTimer(200, 100) {

                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    if (clickCount == 1) {
                        onScreenTap()
                    }
                }
            }.start()

            // The right side resets after 250 ms and the left after 300 ms; because the count is
            // shared, a left tap then a right tap inside that window counts as a double tap.
            Handler().postDelayed({
                clickCount = 0
            }, 250)
        }

        findViewById<RelativeLayout>(R.id.rlLeft).setOnClickListener {

            clickCount++

            if (clickCount > 1 && playbackPosition - 10000 > 0) {
                findViewById<VideoView>(R.id.videoView).seekTo(playbackPosition - 10_000)
            }

            object : CountDownTimer(200, 100) {

                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    if (clickCount == 1) {
                        onScreenTap()
                    }
                }
            }.start()

            Handler().postDelayed({
                clickCount = 0
            }, 300)
        }
    }

    private fun readIntentExtras() {
        totalDuration = intent.getIntExtra("duration", 0)

        // Read here as a string and in branch "5" as an int under the same key; a Bundle returns
        // the default when the stored type does not match.
        val viewAmount = intent.getStringExtra("viewDow")
        positionText = intent.getStringExtra("position")
        videoId = intent.getStringExtra("vid")

        val bundle = intent.getBundleExtra("BUNDLE")
        // Decides which branch below runs; any other value, or no value, runs none of them.
        sourceType = intent.getStringExtra("number")

        when (sourceType) {

            "3" -> playFromIntentLink()
            "4" -> playCardLink()

            "5" -> {

                findViewById<TextView>(R.id.txtTitles).text = intent.getStringExtra("names")
                // For source "5" the id comes from the "cardLink" extra and replaces the "vid"
                // value read above.
                videoId = intent.getStringExtra("cardLink")

                val viewDownload = intent.getIntExtra("viewDow", 0)

                totalDuration = intent.getIntExtra("duration", 0)
                val position = intent.getStringExtra("position")

                // Requires a numeric "position" extra; a missing or non-numeric one throws.
                currentIndex = position!!.toInt()

                findViewById<TextView>(R.id.txtView).text =
                    viewDownload.toString() + " " + getString(R.string.f)

                findViewById<TextView>(R.id.txtTitles).text =
                    intent.getStringExtra("title")

                startPlayback(totalDuration)
                // Binds the remote list from videoApis, which this branch does not fill, and sets
                // up paging from page 1.
                onApiResponse(-1)

                findViewById<ImageButton>(R.id.imgDetail).visibility = View.GONE

                // Fetches the links for the id; the picked link is played and cached when the
                // fetch calls back.
                loadInfoLinks(videoId!!)
            }

            "progressVideo" -> playProgressVideo()

            "VideoHistory" -> {

                val position = intent.getStringExtra("position")
                currentIndex = position!!.toInt()

                filePath = intent.getStringExtra("path")
                title = intent.getStringExtra("names")

                // Requires the "BUNDLE" extra holding an "ARRAYLIST" entry; the cast is not
                // checked against the element type.
                val videos =
                    bundle!!.getSerializable("ARRAYLIST") as ArrayList<DetailVideo>

                detailVideos.addAll(videos)

                // Shows the passed list right away; loadPlayVideoList later replaces it with the
                // loaded list.
                setupVideoList(detailVideos)
                loadPlayVideoList()

                findViewById<RecyclerView>(R.id.rcVideo)
                    .scrollToPosition(currentIndex)

                findViewById<ImageButton>(R.id.imgDetail).visibility = View.VISIBLE

                // Plays the named file with the length from the "duration" extra; "names" must be
                // present.
                playSelected(title!!, totalDuration)
            }

            "videoAPI" -> {

                val position = intent.getStringExtra("position")
                currentIndex = position!!.toInt()

                val thumb = intent.getStringExtra("thumb")

                Glide.with(this)
                    .load(thumb)
                    .into(findViewById<ImageView>(R.id.imgThumb))

                // Requires "ARRAYLISTS" in the bundle; these items feed both the adapter and the
                // next/previous thumbnails.
                val videoApisList =
                    bundle!!.getSerializable("ARRAYLISTS") as ArrayList<VideoAPI>

                scrollNumber = intent.getIntExtra("numberscroll", 0)

                videoApis.addAll(videoApisList)

                findViewById<ImageButton>(R.id.imgDetail).visibility = View.GONE

                title = intent.getStringExtra("names")

                // Binds the remote list starting at scrollNumber, so paging continues after the
                // pages already loaded.
                onApiResponse(scrollNumber)

                // Needs the "vid", "viewDow" and "names" extras; it plays a downloaded copy if one
                // matches, and streams otherwise.
                playFromHistory(videoId!!, totalDuration, viewAmount!!, title!!)
            }
        }
    }

    /**
     * Scrolls to the current item and keeps positionText equal to currentIndex;
     * refreshListPosition does the same.
     */
    private fun scrollToCurrentPosition() {
        findViewById<RecyclerView>(R.id.rcVideo).scrollToPosition(currentIndex)
        positionText = currentIndex.toString()
    }

    private fun refreshListPosition() {
        findViewById<RecyclerView>(R.id.rcVideo).scrollToPosition(currentIndex)
        positionText = currentIndex.toString()
    }

    /**
     * Every pass reads the item at currentIndex, so the title, positionText and thumbnail all come
     * from that one item. An empty list skips the body, and an index at or past the size throws.
     */
    private fun refreshApiThumbnails() {
        for (i in videoApis.indices) {

            val item = videoApis[currentIndex]
            val title = item.title

            this.title = title
            findViewById<ImageView>(R.id.imgThumb).visibility = View.VISIBLE
            findViewById<View>(R.id.viewBackground).visibility = View.VISIBLE

            positionText = currentIndex.toString()

            Glide.with(this)
                .load(item.thumb)
                .into(findViewById<ImageView>(R.id.imgThumb))
        }
    }

    /**
     * Same body as refreshApiThumbnails, used for the previous button.
     */
    private fun reloadApiThumbnails() {
        for (i in videoApis.indices) {

            val item = videoApis[currentIndex]
            val title = item.title

            this.title = title
            findViewById<ImageView>(R.id.imgThumb).visibility = View.VISIBLE
            findViewById<View>(R.id.viewBackground).visibility = View.VISIBLE

            positionText = currentIndex.toString()

            Glide.with(this)
                .load(item.thumb)
                .into(findViewById<ImageView>(R.id.imgThumb))
        }
    }

    /**
     * Removes the deleted item, reloads the list in the background, and leaves when the list is
     * empty. Otherwise it plays the item that now holds that index, or the one before it if the
     * deleted item was last. For example, deleting index 2 of 3 leaves a size of 2, and 2 <= 1
     * fails, so index 1 plays and currentIndex becomes 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(detailPo: DeletePo) {

        // An index outside the list throws here.
        detailVideos.removeAt(detailPo.position)
        loadPlayVideoList()

        if (detailVideos.size < 1) {
            onBackPressed()
        } else {
            run {

                // Deleting a middle item plays the next one at the same index, and currentIndex is
                // left unchanged.
                if (detailPo.position <= detailVideos.size - 1) {
                    val videoModel = detailVideos[detailPo.position]

                    filePath = videoModel.path
                    title = videoModel.nameVideo
                    playSelected(videoModel.nameVideo, videoModel.duration.toInt())
                } else {
                    val videoModel = detailVideos[detailPo.position - 1]

                    positionText = (detailPo.position - 1).toString()
                    EventBus.getDefault().post(PositionVideo(positionText!!.toInt(), "next"))

                    filePath = videoModel.path
                    title = videoModel.nameVideo

                    playSelected(videoModel.nameVideo, videoModel.duration.toInt())

                    currentIndex = detailPo.position - 1
                }
            }
        }
    }

    /**
     * Takes the extension from the last dot, so a name with no dot throws. Only the playing title
     * is renamed, keeping ".mp4" and turning every other extension into ".mp3"; "clip.mp4" renamed
     * to "trip" becomes "trip.mp4".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateName(name: UpdateNameVideo) {

        val editName = name.name
        val startIndex = editName.lastIndexOf(".")
        var editTitle = editName.substring(startIndex)

        loadPlayVideoList()

        if (name.name == title) {

            if (editTitle == ".mp4") {

                title = name.newName + ".mp4"

                findViewById<TextView>(R.id.txtTitles).text =
                    name.newName + ".mp4"

                filePath =
                    AppUtils.getVideoFile(name.newName + ".mp4").path

            } else {

                title = name.newName + ".mp3"

                findViewById<TextView>(R.id.txtTitles).text =
                    name.newName + ".mp3"

                filePath =
                    AppUtils.getVideoFile(name.newName + ".mp3").path
            }
        }
    }

    private fun playSelected(
        titles: String,
        duration: Int
    ) {
        // Announces currentIndex on the bus before switching clips.
        EventBus.getDefault().post(VideoIndex(currentIndex))

        // Splits at the last dot, so "a.b.mp3" gives ".mp3"; a name with no dot throws.
        var startIndex = titles.lastIndexOf(".")
        val extension = titles.substring(startIndex)

        findViewById<TextView>(R.id.txtTitles).text = titles

        // Audio files show the audio image on the background; every other extension hides both.
        if (extension == ".mp3") {
            findViewById<View>(R.id.viewBackground).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgAudio).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.imgAudio).visibility = View.GONE
            findViewById<View>(R.id.viewBackground).visibility = View.GONE
        }

        findViewById<RelativeLayout>(R.id.rcVideoApis).visibility = View.GONE

        // The buttons are set first, then the file starts, then the progress loop; the loop's
        // first run comes 1 s later.
        showIdleState()
        playVideoUrl(titles)
        startPlayback(duration)
    }

    /**
     * Starts a background list load, then plays the named file. Its length is measured from a path
     * built under the public external storage folder, but the clip itself is resolved by name
     * through playVideoUrl.
     */
    private fun playProgressVideo() {
        loadListAsync()
        findViewById<RelativeLayout>(R.id.rcVideoApis).visibility = View.GONE
        showIdleState()
        findViewById<ImageButton>(R.id.imgDetail).visibility = View.VISIBLE

        val name = intent.getStringExtra("names")
        val link = Environment.getExternalStoragePublicDirectory(
            "FBDownloader/$name"
        ).toString()

        title = name
        filePath = link
        // Sets a valid index so the now-visible imgDetail button can parse positionText.
        positionText = "0"
        currentIndex = 0

        // The duration read prepares a separate MediaPlayer synchronously, so this waits on the
        // file before playback starts.
        startPlayback(getDurationFromUrl(link))
        playVideoUrl(name)
    }

    /**
     * When the result arrives, detailVideos is set and loadPlayVideoList runs, which loads and
     * binds the list a second time. The catch covers only exceptions from starting the task, not
     * from the background work.
     */
    private fun loadListAsync() {
        try {
            VideoListLoader(this, object : VideoListLoader.Callback {

                override fun onStart() {}

                override fun onLoaded(b: ArrayList<DetailVideo>) {

                    runOnUiThread {
                        detailVideos = b
                        loadPlayVideoList()
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        } catch (e: Exception) {
            Log.d("TAG", e.toString())
        }
    }

    private fun setupFullscreen() {
        // requestWindowFeature throws once content has been added, which is why onCreate calls
        // this first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * Three cases. Link "0" plays the stored file named by title. No cached link shows the spinner
     * and fetches links. A cached link streams right away. Every case announces the index and
     * starts the progress loop with the given length.
     */
    @SuppressLint("SetTextI18n")
    private fun playResolved(link: String, duration: Int, viewDownload: String, title: String) {
        EventBus.getDefault().post(VideoIndex(currentIndex))

        val cachedLink = getTempLink(link)
        val isPlaying = findViewById<VideoView>(R.id.videoView).isPlaying

        if (isPlaying) {
            // Stops the current clip before switching, so the old source does not keep playing
            // under the new one.
            findViewById<VideoView>(R.id.videoView).stopPlayback()
            findViewById<VideoView>(R.id.videoView).seekTo(1)
        }

        // "0" is the marker playFromHistory passes when a downloaded copy matched.
        if (link == "0") {
            findViewById<TextView>(R.id.txtTitles).text = title

            showIdleState()
            playVideoUrl(title)
            startPlayback(duration)

        } else if (cachedLink.isEmpty()) {
            findViewById<RelativeLayout>(R.id.rcVideoApis).visibility = View.VISIBLE

            findViewById<TextView>(R.id.txtView).text =
                "$viewDownload ${getString(R.string.f)}"

            findViewById<TextView>(R.id.txtTitles).text = title

            showLoadingState()
            // The loop starts before any link exists, so early ticks read the position of whatever
            // the VideoView holds.
            startPlayback(duration)
            loadInfoLinks(link)

        } else {
            findViewById<RelativeLayout>(R.id.rcVideoApis).visibility = View.VISIBLE

            findViewById<TextView>(R.id.txtView).text =
                "$viewDownload ${getString(R.string.f)}"

            findViewById<TextView>(R.id.txtTitles).text = title

            showLoadingState()
            startPlayback(duration)

            val url = Uri.parse(cachedLink)

            findViewById<VideoView>(R.id.videoView).setVideoURI(url)
            findViewById<VideoView>(R.id.videoView).requestFocus()
            findViewById<VideoView>(R.id.videoView).start()

            // The listener is set after start; since preparing is asynchronous, it is normally in
            // place before onPrepared fires.
            setupPreparedListener()
        }
    }

    /**
     * Looks up the link saved under this key in "linkTemporary"; a missing key gives the empty
     * default, which playResolved treats as "not cached".
     */
    private fun getTempLink(link: String): String {

        val preferences =
            applicationContext.getSharedPreferences("linkTemporary", Context.MODE_PRIVATE)

        return preferences.getString(link, "").toString()
    }

    private fun playFromIntentLink() {
        val formatter = SimpleDateFormat("yyyyMMdd_HHmmss")
        formatter.format(Date())

        val videoLink = intent.getStringExtra("PlayLink")

        // Does nothing when there is no "PlayLink" extra.
        videoLink?.let {

            // Measures the length with a separate, synchronous prepare before the VideoView gets
            // the URI.
            val duration = getDurationFromUrl(it)
            startPlayback(duration)

            val videoUri = Uri.parse(it)

            findViewById<VideoView>(R.id.videoView).setVideoURI(videoUri)
            findViewById<VideoView>(R.id.videoView).requestFocus()
            findViewById<VideoView>(R.id.videoView).start()

            setupPreparedListener()

            findViewById<RelativeLayout>(R.id.rcVideoApis).visibility = View.GONE
            findViewById<ImageButton>(R.id.imgDetail).visibility = View.GONE
        }
    }

    /**
     * Prepares a throwaway MediaPlayer to read the length in ms, logs how many milliseconds that
     * took, and releases the player after reading. A failed prepare is only logged, and the
     * duration is read anyway.
     */
    private fun getDurationFromUrl(url: String): Int {

        val startTime = System.currentTimeMillis()

        val player = MediaPlayer()

        try {
            player.reset()
            player.setDataSource(url)
            player.prepare()
        } catch (e: Exception) {
            Log.d("TAG", e.message.toString())
        }

        val endTime = System.currentTimeMillis()
        val processSeconds = (endTime - startTime).toString()

        Log.d("getDurationUrl", processSeconds)

        return player.duration.also { player.release() }
    }

    /**
     * Requires the "cardLink" extra (link!!). Playback starts before the length is measured, so
     * the loop begins only after that synchronous read.
     */
    private fun playCardLink() {
        val link = intent.getStringExtra("cardLink")
        cardLink = link!!

        intent.getIntExtra("time", 0)

        findViewById<ImageButton>(R.id.imgDetail).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rcVideoApis).visibility = View.GONE

        val url = Uri.parse(link)

        findViewById<VideoView>(R.id.videoView).setVideoURI(url)
        findViewById<VideoView>(R.id.videoView).requestFocus()
        findViewById<VideoView>(R.id.videoView).start()

        val duration = getDurationFromUrl(link)
        startPlayback(duration)
    }

    /**
     * Scans every entry whose resolution starts with "SD (Mirror)". Each match overwrites
     * videoLink, so the last one wins, and each is cached under the id and appended to tempLinks.
     * If nothing matches, videoLink keeps its earlier value.
     */
    private fun handleInfoLinks(
        videoResolutions: ArrayList<InfoLink>,
        videoID: String
    ) {
        for (i in videoResolutions.indices) {

            val info = videoResolutions[i]

            if (info.resolution.startsWith("SD (Mirror)")) {

                videoLink = info.videoLink

                tempLinks.add(
                    LinkTempoary(videoID, info.videoLink)
                )

                saveTempLink(videoID, videoLink)

                // The length is measured only while it is unknown; after the first match sets it,
                // later matches skip this and UpdateTime is posted once.
                if (totalDuration <= 0) {

                    val duration = getDurationFromUrl(videoLink)
                    totalDuration = duration

                    startPlayback(totalDuration)

                    EventBus.getDefault().post(
                        UpdateTime(videoID, totalDuration)
                    )
                }
            }
        }
    }

    /**
     * Stores under the video id, the same key playResolved later reads back through getTempLink.
     * apply writes to disk in the background, but a read in this process sees the new value at
     * once.
     */
    private fun saveTempLink(linkId: String, link: String) {

        val preferences =
            applicationContext.getSharedPreferences("linkTemporary", Context.MODE_PRIVATE)

        with(preferences.edit()) {
            putString(linkId, link)
            apply()
        }
    }

    override fun onVideoChosen(
        position: Int,
        name: String,
        duration: String,
        path: String
    ) {
        // Same last-dot extension test as playSelected.
        val endIndex = name.lastIndexOf(".")
        // A name without a dot throws here.
        val subString = name.substring(endIndex)

        currentIndex = position
        positionText = position.toString()
        filePath = path

        if (subString == ".mp3") {
            findViewById<View>(R.id.viewBackground).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgAudio).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.viewBackground).visibility = View.GONE
            findViewById<ImageView>(R.id.imgAudio).visibility = View.GONE
        }

        // The duration string must be numeric.
        playSelected(name, duration.toInt())
    }

    override fun onApiVideoChosen(position: Int, name: String, duration: Int, videoId: String, viewDow: Int, thumb: String, isDownload: Boolean) {

        findViewById<VideoView>(R.id.videoView).stopPlayback()
        currentIndex = position
        positionText = position.toString()

        // Removes the old progress loop before a new one starts; startPlayback takes the parameter
        // directly, so the field set just after it does not affect the call.
        handler.removeCallbacksAndMessages(null)
        startPlayback(duration)
        totalDuration = duration

        this.videoId = videoId

        Glide.with(this).load(thumb).into(findViewById<ImageView>(R.id.imgThumb))

        // Sets the report/download panels, and playFromHistory sets them again from the same keys.
        checkVideoExists(videoId)

        findViewById<ImageView>(R.id.imgThumb).visibility = View.VISIBLE
        findViewById<View>(R.id.viewBackground).visibility = View.VISIBLE

        showLoadingState()

        playFromHistory(videoId, duration, viewDow.toString(), name)
    }

    /**
     * Unlike onApiVideoChosen, this does not stop the clip or clear the handler; playResolved
     * stops playback only if it is playing.
     */
    override fun onNextPreVideo(position: Int, name: String, duration: Int, videoId: String, viewDow: Int, thumb: String, isDownload: Boolean) {

        this.videoId = videoId
        currentIndex = position

        Glide.with(this).load(thumb).into(findViewById<ImageView>(R.id.imgThumb))

        this.duration = duration
        totalDuration = duration

        findViewById<TextView>(R.id.txtView).text = viewDow.toString() + " " + getString(R.string.f)

        playFromHistory(videoId, totalDuration, viewDow.toString(), name)
    }

    // Plays the downloaded copy when a saved key ends with this video id, otherwise streams it.
    private fun playFromHistory(videoId: String, totalDuration:Int, viewDown:String,title:String) {

        // Keys in "VID" are read as a title, a dot, then an id. For example, "clip.123" with id
        // "123" gives ".123", which matches, so "clip.mp4" plays. A key with a dot inside the
        // title, such as "a.b.123", does not match.
        val preferences = applicationContext.getSharedPreferences("VID", Context.MODE_PRIVATE)
        val allEntries = preferences.all
        val keySet = ArrayList<String>(allEntries.size)

        for (i in allEntries.entries) {
            keySet.add(i.key)
        }

        var flag = false

        for (i in 0 until keySet.size) {

            val item = keySet[i]
            val endIndex = item.indexOf(".")
            // A key without a dot gives -1 here, and one shorter than five characters fails the
            // prefix cut; both throw.
            val subString = item.substring(endIndex)

            val prefix = item.substring(0,5)

            // Keys starting with "Audio" are skipped, so only video downloads count.
            if (prefix != "Audio") {
                if (subString == "." + videoId) {

                    val strings = item.indexOf(".")
                    val videoTitle = item.substring(0,strings)

                    Log.d("playVideoHistory",videoTitle)

                    flag = true
                    this.title = "$videoTitle.mp4"
                    // If more than one key matches, each one is played in turn and the last one is
                    // what stays.
                    playResolved("0",totalDuration,viewDown,"$videoTitle.mp4")
                }
            }

        }
        if (flag){

            findViewById<RelativeLayout>(R.id.ripReportPl).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ripDownloads).visibility = View.GONE

        }else{

            // Uses the videoId field, which every caller sets to the same id before calling.
            playResolved(this.videoId!!,totalDuration,viewDown,title)

            findViewById<RelativeLayout>(R.id.ripReportPl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ripDownloads).visibility = View.VISIBLE
        }
    }

    /**
     * Uses the same key matching as playFromHistory but only sets the panels: report when a
     * downloaded copy exists, download otherwise.
     */
    private fun checkVideoExists(videoId: String) {

        val preferences = applicationContext.getSharedPreferences("VID", Context.MODE_PRIVATE)
        val allEntries = preferences.all
        val keySet = ArrayList<String>(allEntries.size)

        for (i in allEntries.entries) {
            keySet.add(i.key)
        }

        var flag = false

        for (i in 0 until keySet.size) {
            val item = keySet[i]

            val endIndex = item.indexOf(".")
            val subString = item.substring(endIndex)

            val prefix = item.substring(0,5)

            if (prefix != "Audio") {
                if (subString == "." + videoId)
                    flag = true
            }
        }

        if (flag) {
            findViewById<RelativeLayout>(R.id.ripReportPl).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ripDownloads).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.ripReportPl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ripDownloads).visibility = View.VISIBLE
        }
    }
    
    override fun onStart() {
        super.onStart()
        started = true
        // Registration is tied to the visible lifetime, and the onStart/onStop pairing keeps it
        // from being registered twice; events posted while stopped are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        started = false
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // Ends the progress loop, and takes the list's adapter and rows off the bus.
        handler.removeCallbacksAndMessages(null)
        findViewById<RecyclerView>(R.id.rcVideo).adapter = null
        super.onDestroy()
    }

    override fun onPause() {
        // Pausing before reading the position keeps the saved point from moving on.
        findViewById<VideoView>(R.id.videoView).pause()
        pausedPosition = findViewById<VideoView>(R.id.videoView).currentPosition

        // Keeps the loading set if the spinner was showing, and uses the idle set otherwise.
        updatePlayerButtons()

        super.onPause()
    }

    private fun updatePlayerButtons() {
        if (findViewById<ProgressBar>(R.id.prLoadApi).visibility == View.VISIBLE) {
            showLoadingState()
        } else {
            showIdleState()
        }
    }

    /**
     * Only the spinner is shown; play, stop, next and previous are all hidden.
     */
    private fun showLoadingState() {
        findViewById<ImageButton>(R.id.btnStop).visibility = View.GONE
        findViewById<ImageButton>(R.id.btnPlay).visibility = View.GONE
        findViewById<ProgressBar>(R.id.prLoadApi).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.imbNext).visibility = View.GONE
        findViewById<ImageButton>(R.id.imbPrer).visibility = View.GONE
    }

    /**
     * Shows btnPlay with next and previous and hides the spinner.
     */
    private fun showIdleState() {
        findViewById<ImageButton>(R.id.btnPlay).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.btnStop).visibility = View.GONE
        findViewById<ProgressBar>(R.id.prLoadApi).visibility = View.GONE
        findViewById<ImageButton>(R.id.imbNext).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.imbPrer).visibility = View.VISIBLE
    }

    /**
     * Shows btnStop with next and previous; used after a pause or the end of a clip.
     */
    private fun showPlayingState() {
        findViewById<ImageButton>(R.id.btnPlay).visibility = View.GONE
        findViewById<ImageButton>(R.id.btnStop).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.prLoadApi).visibility = View.GONE
        findViewById<ImageButton>(R.id.imbNext).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.imbPrer).visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // On the first resume pausedPosition is 0, so playback starts from the beginning.
        findViewById<VideoView>(R.id.videoView).seekTo(pausedPosition)
        findViewById<VideoView>(R.id.videoView).start()
    }

    /**
     * Applies only to the current videoId, replacing both panels with the progress ring. At 100,
     * an "HD" or "SD" type shows the report panel and any other type brings back the download
     * panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ProgresUpdate) {

        if (videoId == event.id) {

            findViewById<RelativeLayout>(R.id.ripReportPl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ripDownloads).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ripProgress).visibility = View.VISIBLE

            findViewById<RingProgressBar>(R.id.pgDownloadPl).progress = event.progress

            if (event.progress == 100) {

                if (event.type == "HD" || event.type == "SD") {

                    findViewById<RelativeLayout>(R.id.ripReportPl).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.ripDownloads).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.ripProgress).visibility = View.GONE

                } else {

                    findViewById<RelativeLayout>(R.id.ripReportPl).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.ripDownloads).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.ripProgress).visibility = View.GONE
                }
            }
        }
    }

    private fun showVideoApis(crawlPage: Int) {
        setupApiList(videoApis, crawlPage)
    }

    /**
     * Builds its own horizontal manager, which the paging listener also uses. Each call adds
     * another scroll listener to rcVideo without removing earlier ones.
     */
    private fun setupApiList(
        list: ArrayList<VideoAPI>,
        crawlPage: Int
    ) {

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        findViewById<RecyclerView>(R.id.rcVideo).layoutManager = layoutManager

        val adapter = VideoApiAdapter(this, this)
        adapter.setVideoList(list, scrollNumber)
        adapter.resetPlayingPosition(currentIndex)

        findViewById<RecyclerView>(R.id.rcVideo).adapter = adapter
        findViewById<RecyclerView>(R.id.rcVideo).scrollToPosition(currentIndex)

        attachLoadMore(list, adapter, layoutManager, crawlPage)
    }

    // Loads the next page of videos when the list is scrolled to its end.
    private fun attachLoadMore(
        list: ArrayList<VideoAPI>,
        adapter: VideoApiAdapter,
        layoutManager: LinearLayoutManager,
        crawlPage: Int
    ) {

        // The page passed to onLoadMore is ignored and this counter is used instead. For example,
        // crawl page 0 loads page 1 first, and the counter moves to 2 when that result arrives.
        var currentPage = crawlPage + 1
        Log.d("TAG_PPOP", currentPage.toString())

        findViewById<RecyclerView>(R.id.rcVideo).addOnScrollListener(
            object : EndlessScrollListener(this, layoutManager) {

                override fun onLoadMore(
                    page: Int,
                    totalItemsCount: Int,
                    view: RecyclerView
                ) {

                    VideoFetcher()
                        .setCallback(object : VideoFetcher.VideoFetcherCallback {

                            override fun onVideosLoaded(
                                videos: ArrayList<VideoAPI>
                            ) {

                                // The counter advances even on an empty result; a second
                                // onLoadMore before the callback asks for the same page again, and
                                // errors are ignored.
                                currentPage++

                                if (videos.size > 0) {

                                    val insertionPosition = list.size

                                    // New items are added at the end, and the adapter is handed
                                    // the same list with the updated page.
                                    list.addAll(insertionPosition, videos)
                                    adapter.setVideoList(list, currentPage)
                                }
                            }

                            override fun onError(message: String) {

                            }

                        })
                        .loadPage(currentPage)
                }
            }
        )
    }

    /**
     * Builds the page address from the id and starts a LinkFetcher held in infoLoader. On success
     * it picks and caches a link, plays videoLink, and passes the id and length to
     * VideoDurationTask.
     */
    private fun loadInfoLinks(videoId: String) {

        val url = "https://www.facebook.com/$videoId"

        infoLoader = LinkFetcher(this, url)
            .setCallback(object : LinkFetcher.Callback {

                override fun onStart() {}

                override fun onLinksFound(
                    listInfo: ArrayList<InfoLink>
                ) {

                    // Runs first so videoLink, and the length if unknown, are set before the URI
                    // is built.
                    handleInfoLinks(listInfo, videoId)

                    val videoUri = Uri.parse(videoLink)

                    findViewById<VideoView>(R.id.videoView).setVideoURI(videoUri)
                    findViewById<VideoView>(R.id.videoView).requestFocus()
                    findViewById<VideoView>(R.id.videoView).start()

                    setupPreparedListener()

                    VideoDurationTask().execute(
                        videoId,
                        totalDuration.toString()
                    )
                }
            })

        infoLoader?.start()
    }

    override fun onBackPressed() {

        // Shows the close ad and finishes without calling super.onBackPressed.
        AdManager.show(this, "_it_player_close")

        finish()
    }

    private fun loadCloseAd() {

        // Loads the close ad only when AdManager.isReady reports true.
        if (AdManager.isReady(this)) {

            AdManager.load(this, "_it_player_close")
        }
    }
}
