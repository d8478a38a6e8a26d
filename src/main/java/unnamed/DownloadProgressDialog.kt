/*
 * Shows a modal, untitled dialog that tracks one download. setDownloadInfo fills in the file name
 * and picks a video or audio look. After that, EventBus events carrying the same download id drive
 * the percentage text, the shrinking progress image and the success panel. The dialog registers on
 * the default bus when it is built and unregisters in dismiss, so it receives events only between
 * those two points. Both buttons use the name "<videoType>_<fileName>", and a native ad slot is
 * filled only when AdManager allows ads.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.ui.activities.PlayVideoActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadProgressDialog(context: Context) : Dialog(context) {

    /**
     * Null until setDownloadInfo runs, and both event handlers ignore every event while it is
     * null, so events that arrive before setup change nothing.
     */
    private var downloadId: Long? = null
    private var url: String = ""
    /**
     * Set only through setDownloadInfo and joined as videoType_fileName to build the name that is
     * shown, shared and passed to the player.
     */
    var fileName: String = ""
        private set
    var videoType: String = ""
        private set

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.b0)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
        // Pairs with the unregister call in dismiss, so bus events reach this dialog from
        // construction until it is dismissed.
        registerEventBus()

        setupClickListeners()
        loadAds()
    }

    fun setupClickListeners() {
        findViewById<TextView>(AppResources.Ids.ripReport).setOnClickListener {
            shareVideo()

        }

        // Opens the player with the combined name under the "names" extra and the fixed marker
        // "progressVideo" under "number".
        findViewById<TextView>(AppResources.Ids.ripWatck).setOnClickListener {
            val nameVideo = "${videoType}_$fileName"
            val intent = Intent(context, PlayVideoActivity::class.java)
            intent.putExtra("names", nameVideo)
            intent.putExtra("number", "progressVideo")
            context.startActivity(intent)
        }
    }

    /**
     * Returns this so it can be chained before show(). The extension is taken from the first dot
     * onward, so "clip.mp4" gives ".mp4" and the video branch, while "a.b.mp4" gives ".b.mp4" and
     * the audio branch.
     */
    fun setDownloadInfo(url: String, nameFile: String, id: Long, typeVideo: String): DownloadProgressDialog {
        this.downloadId = id
        this.fileName = nameFile
        this.videoType = typeVideo
        val file = nameFile.substring(nameFile.indexOf("."))
        if (file == ".mp4") {
            findViewById<ImageView>(AppResources.Ids.imgThumbnai)!!.visibility = View.VISIBLE
            findViewById<ImageView>(AppResources.Ids.imgThumbAudio)!!.visibility = View.GONE
            findViewById<TextView>(AppResources.Ids.txtVideoDownloading)!!.text = context.getString(R.string.f0)

            // The same URL serves as both the thumbnail request and the main request for the video
            // thumbnail view.
            Glide.with(context).load(url).thumbnail(Glide.with(context).load(url)).into(findViewById<ImageView>(AppResources.Ids.imgThumbnai)!!)

        } else {
            findViewById<TextView>(AppResources.Ids.txtVideoDownloading)!!.text = context.getString(R.string.b0)
            findViewById<ImageView>(AppResources.Ids.imgThumbnai)!!.visibility = View.GONE
            findViewById<ImageView>(AppResources.Ids.imgThumbAudio)!!.visibility = View.VISIBLE
        }
        this.url = url
        findViewById<TextView>(AppResources.Ids.txtNameFile)!!.text = typeVideo + "_" + nameFile
        return this
    }

    private fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    // A progress of 100 means the download of this file has finished
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DownloadCompleteEvent) {
        // The id must match the one given to setDownloadInfo. The status text again depends on the
        // substring after the first dot being exactly ".mp4".
        if (event.progress == 100 && downloadId != null && downloadId == event.id) {
            val file = fileName.substring(fileName.indexOf("."))
            findViewById<LinearLayout>(AppResources.Ids.rlSuccess)!!.visibility = View.VISIBLE
            if (file == ".mp4") {
                findViewById<TextView>(AppResources.Ids.txtVideoDownloading)!!.text = context.getString(R.string.c3)
            } else {
                findViewById<TextView>(AppResources.Ids.txtVideoDownloading)!!.text = context.getString(R.string.b2)
            }

        }
    }

    private fun loadAds() {
        // canShowAds is checked again inside onAdLoaded before showNativeAd draws into the slot.
        // If loading fails, the slot is hidden.
        if (AdManager.canShowAds(context)) {
            AdManager.loadNativeAd(context, "_ad_download", object : NativeAdCallback {
                override fun onAdLoaded() {
                    Log.d("loadNativeAd", "onAdLoaded")
                    findViewById<RelativeLayout>(AppResources.Ids.rlDownloadAds)!!.visibility = View.VISIBLE
                    if (AdManager.canShowAds(context) && AdManager.isNativeAdLoaded(context, "_ad_download") == true) {
                        AdManager.showNativeAd(context, "_ad_download", findViewById(AppResources.Ids.rlDownloadAds), R.layout.bi)
                    }
                }

                override fun onAdError() {
                    findViewById<RelativeLayout>(AppResources.Ids.rlDownloadAds)!!.visibility = View.GONE
                    Log.d("loadNativeAd", "onAdError")
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DialogEvent) {
        if (downloadId != null && downloadId == event.id) {
            findViewById<TextView>(AppResources.Ids.txtTextPro)!!.text = "" + event.progress.toString() + "%"
            // Scales percent onto the 60dp track, so 50% becomes (50*0.6).toInt() = 30 and 100%
            // becomes 60.
            updateProgress((event.progress * 0.6).toInt())
        }
    }

    // Shrinks the progress image from its full 60dp height as the download advances
    private fun updateProgress(i: Int) {
        // The height is 60dp minus the scaled value, and each dp value is converted and rounded on
        // its own. An input of 30 leaves about 30dp and 60 leaves 0, while the width stays at
        // 56dp. The new RelativeLayout params replace any layout rules the view had.
        val dpToPx = dpToPx(60, context) - dpToPx(i, context)
        val layoutParams = RelativeLayout.LayoutParams(dpToPx(56, context), dpToPx)
        findViewById<ImageView>(AppResources.Ids.imgProgress)!!.layoutParams = layoutParams
        Log.d("updateProgress", i.toString())
    }

    /**
     * Converts dp to pixels using the display density and rounds to the nearest int, so 60dp at
     * density 2.0 gives 120.
     */
    fun dpToPx(i: Int, context: Context): Int {
        val resources = context.resources
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i.toFloat(), resources.displayMetrics))
    }

    override fun dismiss() {
        super.dismiss()
        // Unregisters after the superclass dismiss, which ends the subscription started in init.
        EventBus.getDefault().unregister(this)
    }


    private fun shareVideo() {
        val nameVideo = "${videoType}_$fileName"
        // Hands the name to AppUtils.openInFacebook when that package is installed, and otherwise
        // shows ExitDialog instead.
        if (isAppInstalled("com.facebook.katana")) {

            AppUtils.openInFacebook(context, nameVideo)
        } else {
            ExitDialog(context).show()
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, and that exception
     * becomes false. Any other exception propagates.
     */
    private fun isAppInstalled(packageName: String): Boolean {
        val packageManager = context.packageManager
        return try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
