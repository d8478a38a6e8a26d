/*
 * A download-choice dialog offers SD video, HD video or audio for one clip, and a button to watch
 * it. Links and byte sizes arrive as InfoLink lists, either from setInfoLinks or from a
 * LinkFetcher callback started by show. collectDetails copies them into the link and size fields,
 * updateButtonStates then enables, dims and labels the buttons from those fields, and
 * applyResolutionLabels adds the cached size text. A download button enqueues through
 * DownloadVideo, posts an UnDownLoadApi event and closes the dialog, while HD first checks the
 * unlock state.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.entities.DetailApi
import com.dorsarex.fdownload.entities.InfoLink
import com.dorsarex.fdownload.entities.UnDownLoadApi
import com.dorsarex.fdownload.manager.DownloadVideo
import com.dorsarex.fdownload.ui.activities.PlayVideoActivity
import com.github.ybq.android.spinkit.SpinKitView
import com.github.ybq.android.spinkit.style.FadingCircle

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus

/**
 * Callers use the builder-style returns: construct, then call show or setInfoLinks, each of which
 * returns the same instance.
 */
class VideoDownloadDialog(private val activity: Activity) : Dialog(activity) {

    /**
     * Size suffixes such as "(5MB)" cached by updateSizeLabels so that applyResolutionLabels can
     * append them later.
     */
    private var sdSizeLabel = ""
    private var hdSizeLabel = ""
    /**
     * The two nullable links are where collectDetails and updateButtonStates meet; a null or empty
     * value means that quality was not found.
     */
    private var sdLink: String? = ""
    private var hdLink: String? = ""
    private var audioLink = ""
    /**
     * The sizes are byte counts kept as strings and parsed with toInt in updateSizeLabels.
     */
    private var sdSize = ""
    private var hdSize: String? = ""
    private var audioSize = ""
    /**
     * Left as its initial empty string when show takes the direct-link branch, because only the
     * other branch assigns it.
     */
    private var vid = ""
    private var position = ""
    private var title = ""
    /**
     * Picks the watch button's action: any value longer than 4 characters, "3", "2" or anything
     * else.
     */
    private var currentLink = ""
    /**
     * Shared by every button, so a click on any of them blocks clicks on all of them for 1000 ms.
     */
    private var lastClickTime = 0L
    private var infoFetcher: LinkFetcher? = null

    private val infoLinks = ArrayList<InfoLink>()
    /**
     * Filled by collectDetails; apiDetails is the cache that resolveDetails searches by vid before
     * it fetches.
     */
    private val detailsSd = ArrayList<DetailApi>()
    private val apiDetails = ArrayList<DetailApi>()
    private val historyDetails = ArrayList<DetailApi>()
    private val fallbackDetails = ArrayList<DetailApi>()
    private val downloadManager = DownloadVideo(context)
    /**
     * Set to the SD link by setInfoLinks and read by the watch button's fallback branch.
     */
    private var selectedLink: String? = null
    private var duration = 0
    private var viewCount = 0


    /**
     * requestWindowFeature has to run before setContentView, because Android rejects feature
     * requests once content has been added.
     */
    init {
        window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.b6)
        context.setTheme(R.style.jv)
        setCanceledOnTouchOutside(false)
        setupSpinner()
        setupClickListeners()
        hdLockRefresh()
    }

    @SuppressLint("SimpleDateFormat")
    private fun setupClickListeners() {
        // Each handler compares SystemClock.elapsedRealtime, which is monotonic, against
        // lastClickTime, so a clock change cannot unblock or block clicks.
        findViewById<TextView>(AppResources.Ids.btnSDDown).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                    lastClickTime = SystemClock.elapsedRealtime()
                    // The timestamp is always 15 characters (8 date digits, an underscore, 6 time
                    // digits) and is handed to the download manager with vid and quality.
                    val formatter = SimpleDateFormat("yyyyMMdd_HHmmss")
                    val time = formatter.format(Date())
                    Log.d("TAG_downloadManager", sdLink.toString())
                    // A null sdLink throws here; downloadVideo enqueues the download and then
                    // dismisses the dialog.
                    downloadVideo(sdLink!!, time, vid, "SD")
                    // Posted after the enqueue and tagged with the current vid, even though the
                    // dialog is already dismissed.
                    EventBus.getDefault().post(UnDownLoadApi(vid))
                }
            }
        })
        findViewById<TextView>(AppResources.Ids.btnHDDown).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                    lastClickTime = SystemClock.elapsedRealtime()

                    // Check unlock cho HD
                    if (!UnlockUtil.isUnlocked(context)) {
                        // Without unlock, no download starts; the lambda given to OfferPrompt
                        // refreshes the lock icon and posts OfferUnlockedEvent, so the user has to
                        // tap HD again.
                        OfferPrompt(activity) {
                            hdLockRefresh()
                            EventBus.getDefault().post(OfferUnlockedEvent())
                        }.show("offer_from_hd_download")
                        // lastClickTime has already been updated, so a second tap within 1000 ms
                        // of the prompt is ignored.
                        return
                    }

                    val formatter = SimpleDateFormat("yyyyMMdd_HHmmss")
                    val time = formatter.format(Date())
                    // A null hdLink skips the download silently, but the event below is still
                    // posted.
                    hdLink?.let { downloadVideo(it, time, vid, "HD") }
                    EventBus.getDefault().post(UnDownLoadApi(vid))
                }
            }
        })
        findViewById<TextView>(AppResources.Ids.btnAudioDown).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                    lastClickTime = SystemClock.elapsedRealtime()
                    val formatter = SimpleDateFormat("yyyyMMdd_HHmmss")
                    val time = formatter.format(Date())
                    // Unlike SD, no null check is needed because audioLink is a non-null String;
                    // an empty link is still passed on.
                    downloadAudio(audioLink, time, vid)
                    EventBus.getDefault().post(UnDownLoadApi(vid))
                }
            }
        })
        findViewById<TextView>(AppResources.Ids.btnWatchVideo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Log.d("btnWatchVideo", currentLink)
                // This guard comes after the log, so blocked taps are still logged.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return
                lastClickTime = SystemClock.elapsedRealtime()

                when {
                    currentLink.length > 4 -> {
                        val i = Intent(context, PlayVideoActivity::class.java)
                        i.putExtra("PlayLink", sdLink)
                        i.putExtra("number", "3")
                        context.startActivity(i)
                    }
                    // currentLink "3" only closes the dialog.
                    currentLink == "3" -> {
                        dismiss()
                    }
                    // currentLink "2" passes the clip's vid, position, title, duration and view
                    // count, with number "5".
                    currentLink == "2" -> {
                        val i = Intent(context, PlayVideoActivity::class.java)
                        i.putExtra("cardLink", vid)
                        i.putExtra("position", position)
                        i.putExtra("title", title)
                        i.putExtra("duration", duration)
                        i.putExtra("viewDow", viewCount)
                        i.putExtra("number", "5")
                        context.startActivity(i)
                    }
                    else -> {
                        // Every other short value plays selectedLink, which stays null until
                        // setInfoLinks runs.
                        val i = Intent(context, PlayVideoActivity::class.java)
                        i.putExtra("cardLink", selectedLink)
                        i.putExtra("number", "4")
                        context.startActivity(i)
                    }
                }
            }
        })
        // The close button shares the same 1000 ms guard, so it does nothing right after a
        // download or watch tap.
        findViewById<TextView>(AppResources.Ids.txtClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return
                lastClickTime = SystemClock.elapsedRealtime()
                dismiss()
            }
        })
    }

    /** Cập nhật icon khoá ở nút HD theo trạng thái unlock */
    private fun hdLockRefresh() {
        // Called from init and from the unlock prompt's lambda, so the icon follows UnlockUtil
        // without reopening the dialog.
        findViewById<ImageView>(AppResources.Ids.imgLockHD).visibility =
            if (UnlockUtil.isUnlocked(context)) View.GONE else View.VISIBLE
    }

    /**
     * Gives an already-known link list without a fetch. It runs the same collect-then-update
     * sequence as the fetch callbacks, then selects the SD link for the watch button.
     */
    fun setInfoLinks(listInfo: ArrayList<InfoLink>): VideoDownloadDialog {
        infoLinks.clear()
        infoLinks.addAll(listInfo)
        setupSpinner()
        collectDetails(listInfo)
        updateButtonStates()
        selectedLink = sdLink
        return this
    }
    fun show(
        url: String,
        link: String,
        vid: String,
        duration: Int,
        position: String,
        viewDow: Int,
        number: Int,
        thumb: String,
        title: String
    ): VideoDownloadDialog {
        this.duration = duration
        this.viewCount = viewDow
        this.currentLink = link
        this.position = position
        this.title = title
        // In direct mode, SD is usable at once from the given link, and fetchInfoQuick only fills
        // in HD and audio.
        if (vid == "1" && link.length > 3) {
            this.sdLink = link
            findViewById<SpinKitView>(AppResources.Ids.spinKit).visibility = View.GONE
            findViewById<ImageView>(AppResources.Ids.imgIcLoad).visibility = View.VISIBLE
            findViewById<TextView>(AppResources.Ids.btnSDDown).isEnabled = true
            findViewById<TextView>(AppResources.Ids.btnSDDown).alpha = 1f
            fetchInfoQuick(url)
        } else {
            // In lookup mode, every button waits behind the main spinner until resolveDetails
            // finds or fetches links.
            this.vid = vid
            findViewById<SpinKitView>(AppResources.Ids.spinKit).visibility = View.VISIBLE
            findViewById<ImageView>(AppResources.Ids.imgIcLoad).visibility = View.GONE
            resolveDetails(url)
        }
        return this
    }
    /**
     * Tries the apiDetails cache before the network. A matching vid copies all six link and size
     * fields and refreshes the buttons.
     */
    private fun resolveDetails(url: String) {
        if (apiDetails.isEmpty()) {
            fetchInfo(url)
        } else {
            var handled = false
            // The fetch is decided only at the last index. Example: with 3 cached entries and no
            // match, fetchInfo runs once when i reaches 2.
            for (i in apiDetails.indices) {
                val d = apiDetails[i]
                if (d.vID == this.vid) {
                    handled = true
                    this.sdLink = d.linkSD
                    this.hdLink = d.linkHD
                    this.audioLink = d.linkAudio
                    this.sdSize = d.sizeSD
                    this.hdSize = d.sizeHD
                    this.audioSize = d.sizeAudio
                    setupSpinner()
                    updateButtonStates()
                } else if (i == apiDetails.size - 1 && !handled) {
                    fetchInfo(url)
                }
            }
        }
    }
    /**
     * The fetcher is kept in infoFetcher. Its onStart dims every row and shows every spinner,
     * because no link is known yet.
     */
    private fun fetchInfo(url: String) {
        infoFetcher = LinkFetcher(context, url).setCallback(object : LinkFetcher.Callback {
            override fun onStart() {
                dimButtons()
            }

            // This callback runs the same sequence as the one in fetchInfoQuick: replace
            // infoLinks, collect the fields, then restyle the buttons.
            override fun onLinksFound(listInfo: ArrayList<InfoLink>) {
                infoLinks.clear()
                infoLinks.addAll(listInfo)
                Log.d("AAAAAAAAAAAAAAAA", "size1=${listInfo.size}")
                setupSpinner()
                collectDetails(listInfo)
                updateButtonStates()
            }
        })
        // The callback is set before start, so onStart and onLinksFound can be delivered.
        infoFetcher!!.start()
    }
    /**
     * Used in direct mode. Its onStart only puts HD and audio into loading state, so the SD button
     * that show enabled stays usable.
     */
    private fun fetchInfoQuick(url: String) {
        LinkFetcher(context, url).setCallback(object : LinkFetcher.Callback {
            override fun onStart() {
                showLoadingHdAudio()
            }

            override fun onLinksFound(listInfo: ArrayList<InfoLink>) {
                infoLinks.clear()
                infoLinks.addAll(listInfo)
                Log.d("AAAAAAAAAAAAAAAA", "size2=${listInfo.size}")
                setupSpinner()
                collectDetails(listInfo)
                updateButtonStates()
            }
        }).start()
    }
    /**
     * Sets the FadingCircle animation on the main spinner only. It is called again whenever links
     * are refreshed.
     */
    private fun setupSpinner() {
        findViewById<SpinKitView>(AppResources.Ids.spinKit).setIndeterminateDrawable(FadingCircle())
    }
    /**
     * Wrapped in runOnUiThread because it is called from the fetcher callback and touches views.
     */
    private fun dimButtons() {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                showAllSpinners()
                hideLoadIcons()
                findViewById<TextView>(AppResources.Ids.btnSDDown).alpha = 0.5f
                findViewById<RelativeLayout>(AppResources.Ids.relativeHD).alpha = 0.5f
                findViewById<RelativeLayout>(AppResources.Ids.relativeAudio).alpha = 0.5f
            }
        })
    }
    /**
     * Chooses one of four layouts from hdLink and sdLink: HD missing, neither link, SD missing, or
     * both found. The layout work runs through runOnUiThread, but applyResolutionLabels runs on
     * the calling thread afterwards.
     */
    private fun updateButtonStates() {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                // SD-only case: SD and audio are enabled and HD is dimmed. The nested runnable
                // sets the size labels and then overwrites the HD text.
                if (hdLink.isNullOrEmpty() && !sdLink.isNullOrEmpty()) {
                    hideAllSpinners()
                    findViewById<ImageView>(AppResources.Ids.imgIcLoad).visibility = View.VISIBLE
                    findViewById<ImageView>(AppResources.Ids.imgIcLoadAudio).visibility = View.VISIBLE
                    findViewById<TextView>(AppResources.Ids.btnSDDown).isEnabled = true
                    findViewById<TextView>(AppResources.Ids.btnAudioDown).isEnabled = true
                    findViewById<TextView>(AppResources.Ids.btnSDDown).alpha = 1f
                    findViewById<RelativeLayout>(AppResources.Ids.relativeAudio).alpha = 1f
                    findViewById<RelativeLayout>(AppResources.Ids.relativeHD).alpha = 0.5f

                    // The outer runnable already runs on the UI thread, so runOnUiThread runs this
                    // at once. "HD Not Found" is therefore written after updateSizeLabels has
                    // labeled HD with a size.
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            updateSizeLabels(sdSize, "0", audioSize)
                            findViewById<TextView>(AppResources.Ids.btnHDDown).text = "HD Not Found"
                        }
                    })
                } else if (hdLink!!.isEmpty()) {
                    // Neither SD nor HD was found, so only audio may be downloaded.
                    hideAllSpinners()
                    findViewById<ImageView>(AppResources.Ids.imgIcLoad).visibility = View.VISIBLE
                    findViewById<ImageView>(AppResources.Ids.imgIcLoadAudio).visibility = View.VISIBLE
                    findViewById<TextView>(AppResources.Ids.btnSDDown).isEnabled = false
                    findViewById<TextView>(AppResources.Ids.btnAudioDown).isEnabled = true
                    findViewById<TextView>(AppResources.Ids.btnSDDown).alpha = 0.5f
                    findViewById<RelativeLayout>(AppResources.Ids.relativeAudio).alpha = 1f
                    findViewById<RelativeLayout>(AppResources.Ids.relativeHD).alpha = 0.5f

                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            updateSizeLabels(sdSize, "0", audioSize)
                            findViewById<TextView>(AppResources.Ids.btnHDDown).text = "HD Not Found"
                        }
                    })
                }
                else if (sdLink!!.isEmpty()) {
                    hideAllSpinners()
                    findViewById<ImageView>(AppResources.Ids.imgIcLoad).visibility = View.VISIBLE
                    findViewById<ImageView>(AppResources.Ids.imgIcLoadAudio).visibility = View.VISIBLE
                    findViewById<TextView>(AppResources.Ids.btnSDDown).isEnabled = false
                    findViewById<TextView>(AppResources.Ids.btnAudioDown).isEnabled = false
                    findViewById<TextView>(AppResources.Ids.btnHDDown).isEnabled = true
                    findViewById<TextView>(AppResources.Ids.btnSDDown).alpha = 0.5f
                    findViewById<RelativeLayout>(AppResources.Ids.relativeAudio).alpha = 0.5f
                    findViewById<RelativeLayout>(AppResources.Ids.relativeHD).alpha = 1f

                    // The SD and audio texts are replaced after updateSizeLabels, so those string
                    // resources replace any size text on those two buttons.
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            updateSizeLabels("0", hdSize!!, "0")
                            findViewById<TextView>(AppResources.Ids.btnSDDown).text = context.getString(R.string.dt)
                            findViewById<TextView>(AppResources.Ids.btnAudioDown).text = context.getString(R.string.ds)
                        }
                    })
                } else {
                    // Both links present: every button is enabled and shows its own size.
                    hideAllSpinners()
                    showLoadIcons()
                    findViewById<TextView>(AppResources.Ids.btnSDDown).isEnabled = true
                    findViewById<TextView>(AppResources.Ids.btnHDDown).isEnabled = true
                    findViewById<TextView>(AppResources.Ids.btnAudioDown).isEnabled = true
                    findViewById<TextView>(AppResources.Ids.btnSDDown).alpha = 1f
                    findViewById<RelativeLayout>(AppResources.Ids.relativeHD).alpha = 1f
                    findViewById<RelativeLayout>(AppResources.Ids.relativeAudio).alpha = 1f
                    updateSizeLabels(sdSize, hdSize!!, audioSize)
                }
            }
        })
        // When updateButtonStates runs on the UI thread, the size labels are already cached by now
        // and get appended. When it runs elsewhere, the cached suffixes may still be the earlier
        // ones.
        applyResolutionLabels(infoLinks)
    }
    /**
     * Turns byte counts into button text, using KB below 1024000 bytes and MB from there up.
     * Example: "5120000" gives 5120000/1024000 = 5, so "(5MB)"; "512000" gives 0 MB, so
     * 512000/1024 = 500 and "(500Kb)".
     */
    @SuppressLint("SetTextI18n")
    private fun updateSizeLabels(sd: String, hd: String, audio: String) {
        // A var copy is needed because the runnable reassigns it when audio is missing.
        var audioVar = audio
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                try {
                    // Forcing the audio size to "0" keeps an empty audio size string from failing
                    // toInt, as long as audioLink is empty too.
                    if (audioLink.isEmpty()) {
                        findViewById<TextView>(AppResources.Ids.btnAudioDown).isEnabled = false
                        findViewById<RelativeLayout>(AppResources.Ids.relativeAudio).alpha = 0.5f
                        findViewById<TextView>(AppResources.Ids.btnAudioDown).text = context.getString(R.string.ds)
                        audioVar = "0"
                    }
                    // Any non-numeric size, or a value past Int.MAX_VALUE (about 2.1 GB), throws
                    // in toInt. The empty catch then leaves the labels as they were.
                    val sdL = sd.length
                    val sdMB = sd.toInt() / 1024000
                    val hdMB = hd.toInt() / 1024000
                    val audioMB = audioVar.toInt() / 1024000
                    Log.d("TAG_btnSDDown", "vao $audioVar")


                    // If all three sizes are zero, no label changes. Otherwise each button is
                    // relabeled, and a zero size shows as "(0Kb)".
                    if (sd.toInt() > 0 || hd.toInt() > 0 || audioVar.toInt() > 0) {
                        // The suffix is cached in sdSizeLabel as well as written to the button,
                        // for applyResolutionLabels.
                        if (sdMB < 1) {
                            sdSizeLabel = "(${(sd.toInt()) / 1024}Kb)"
                            findViewById<TextView>(AppResources.Ids.btnSDDown).text = "${context.getString(R.string.e2)} (${(sd.toInt()) / 1024}Kb)"
                        } else {
                            sdSizeLabel = "(${(sd.toInt()) / 1024000}MB)"
                            findViewById<TextView>(AppResources.Ids.btnSDDown).text = "${context.getString(R.string.e2)} (${(sd.toInt()) / 1024000}MB)"
                        }
                        if (hdMB < 1) {
                            hdSizeLabel = "(${(hd.toInt()) / 1024}Kb)"
                            findViewById<TextView>(AppResources.Ids.btnHDDown).text = "${context.getString(R.string.ca)} (${(hd.toInt()) / 1024}Kb)"
                        } else {
                            hdSizeLabel = "(${(hd.toInt()) / 1024000}MB)"
                            findViewById<TextView>(AppResources.Ids.btnHDDown).text = "${context.getString(R.string.ca)} (${(hd.toInt()) / 1024000}MB)"
                        }
                        // The audio size is written first, then disableAudioIfMissing puts the
                        // unavailable text back when audioLink is empty.
                        if (audioMB < 1) {
                            findViewById<TextView>(AppResources.Ids.btnAudioDown).text = "${context.getString(R.string.a)} (${(audioVar.toInt()) / 1024}Kb)"
                            disableAudioIfMissing()
                        } else {
                            findViewById<TextView>(AppResources.Ids.btnAudioDown).text = "${context.getString(R.string.a)} (${(audioVar.toInt()) / 1024000}MB)"
                            disableAudioIfMissing()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }
    /**
     * Rewrites the SD and HD button texts as the base string plus the cached size suffix.
     * Duplicate entries just write the same text again.
     */
    private fun applyResolutionLabels(list: ArrayList<InfoLink>) {
        for (i in list.indices) {
            // The match is case-insensitive and uses contains. collectDetails uses a
            // case-sensitive startsWith, so the two can disagree on a resolution such as "hd".
            if (list[i].resolution.lowercase(Locale.getDefault()).contains("sd")) {
                findViewById<TextView>(AppResources.Ids.btnSDDown).text = context.getString(R.string.e2) + sdSizeLabel
            }
            if (list[i].resolution.lowercase(Locale.getDefault()).contains("hd")) {
                findViewById<TextView>(AppResources.Ids.btnHDDown).text = context.getString(R.string.ca) + hdSizeLabel
            }
        }
    }
    /**
     * Called after the audio button gets a size label, so a missing audio link keeps its dimmed
     * look and unavailable text.
     */
    private fun disableAudioIfMissing() {
        if (audioLink.isEmpty()) {
            findViewById<RelativeLayout>(AppResources.Ids.relativeAudio).alpha = 0.5f
            findViewById<TextView>(AppResources.Ids.btnAudioDown).text = context.getString(R.string.ds)
        }
    }
    /**
     * Fills the link and size fields from the list. For each kind, the last matching entry wins,
     * and entries matching no prefix are ignored.
     */
    private fun collectDetails(list: ArrayList<InfoLink>) {
        for (i in list.indices) {
            val linkTmp = list[i]
            val res = linkTmp.resolution
            // startsWith is case-sensitive, so "HD", "SD" and "Audio only" have to lead the
            // resolution exactly.
            if (res.startsWith("HD")) {
                hdLink = linkTmp.videoLink
                hdSize = linkTmp.size
            } else if (res.startsWith("SD")) {
                sdLink = linkTmp.videoLink
                sdSize = linkTmp.size
            } else if (res.startsWith("Audio only")) {
                audioLink = linkTmp.videoLink
                audioSize = linkTmp.size
            }
        }
        // Only the HD-only case returns early. An SD-only result therefore adds this record and
        // then the combined record below.
        if (hdLink.isNullOrEmpty() && !sdLink.isNullOrEmpty()) {
            detailsSd.add(DetailApi(sdLink!!, "", audioLink, vid, sdSize, "", audioSize))
        }
        if (!hdLink.isNullOrEmpty() && sdLink.isNullOrEmpty()) {
            detailsSd.add(DetailApi("", hdLink!!, audioLink, vid, "", hdSize!!, audioSize))
            return
        }
        // Requires both links to be non-null; the initial empty strings pass this check.
        detailsSd.add(DetailApi(sdLink!!, hdLink!!, audioLink, vid, sdSize, hdSize!!, audioSize))
    }
    /**
     * "FBDownloader" is passed as a fixed second argument for every download. The dialog closes
     * right after the enqueue call returns.
     */
    private fun downloadVideo(url: String, time: String, vid: String, quality: String) {
        downloadManager.enqueueVideoDownload(url, "FBDownloader", time, vid, quality)
        dismiss()
    }
    /**
     * Same as downloadVideo but with no quality tag.
     */
    private fun downloadAudio(url: String, time: String, vid: String) {
        downloadManager.enqueueAudioDownload(url, "FBDownloader", time, vid)
        dismiss()
    }
    /**
     * Uses safe calls on each view, so a layout without a given ID is simply skipped.
     */
    private fun showLoadingHdAudio() {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                val spinHD = findViewById<SpinKitView>(AppResources.Ids.spinKitHD)
                spinHD?.visibility = View.VISIBLE
                val spinAudio = findViewById<SpinKitView>(AppResources.Ids.spinKitAudio)
                spinAudio?.visibility = View.VISIBLE
                val loadHD = findViewById<ImageView>(AppResources.Ids.imgIcLoadHD)
                loadHD?.visibility = View.GONE
                val loadAudio = findViewById<ImageView>(AppResources.Ids.imgIcLoadAudio)
                loadAudio?.visibility = View.GONE
                val relHD = findViewById<RelativeLayout>(AppResources.Ids.relativeHD)
                relHD?.alpha = 0.5f
                val relAudio = findViewById<RelativeLayout>(AppResources.Ids.relativeAudio)
                relAudio?.alpha = 0.5f
            }
        })
    }
    /**
     * Shown only when both links are found. The other branches set the icons one by one.
     */
    private fun showLoadIcons() {
        findViewById<ImageView>(AppResources.Ids.imgIcLoad).visibility = View.VISIBLE
        findViewById<ImageView>(AppResources.Ids.imgIcLoadHD).visibility = View.VISIBLE
        findViewById<ImageView>(AppResources.Ids.imgIcLoadAudio).visibility = View.VISIBLE
    }
    /**
     * Paired with showAllSpinners in dimButtons, so each row shows either its spinner or its icon,
     * never both.
     */
    private fun hideLoadIcons() {
        findViewById<ImageView>(AppResources.Ids.imgIcLoad).visibility = View.GONE
        findViewById<ImageView>(AppResources.Ids.imgIcLoadHD).visibility = View.GONE
        findViewById<ImageView>(AppResources.Ids.imgIcLoadAudio).visibility = View.GONE
    }
    /**
     * Called first in every branch of updateButtonStates, so loading ends once any link result is
     * applied.
     */
    private fun hideAllSpinners() {
        findViewById<SpinKitView>(AppResources.Ids.spinKit).visibility = View.GONE
        findViewById<SpinKitView>(AppResources.Ids.spinKitHD).visibility = View.GONE
        findViewById<SpinKitView>(AppResources.Ids.spinKitAudio).visibility = View.GONE
    }
    /**
     * Shows all three spinners, including the main one; showLoadingHdAudio shows only the HD and
     * audio spinners.
     */
    private fun showAllSpinners() {
        findViewById<SpinKitView>(AppResources.Ids.spinKit).visibility = View.VISIBLE
        findViewById<SpinKitView>(AppResources.Ids.spinKitHD).visibility = View.VISIBLE
        findViewById<SpinKitView>(AppResources.Ids.spinKitAudio).visibility = View.VISIBLE
    }
}
