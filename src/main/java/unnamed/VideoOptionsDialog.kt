/*
 * Offers rename, details, share, delete and repost actions for one downloaded video, each opening
 * another dialog or helper and then closing this one. setDetails must be called before the dialog
 * is shown, because the handlers dereference the title with !! and would throw while it is still
 * null. Every action except rename shares lastClickTime as a one-second guard against repeated
 * taps.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.util.Log
import android.view.Window
import android.widget.TextView

import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.entities.DetailVideo

@Suppress("NAME_SHADOWING")
class VideoOptionsDialog(context: Context) : Dialog(context) {

    private var detailList: ArrayList<DetailVideo>? = null
    private var title: String? = null
    private var position: Int = 0
    private var path = ""
    /**
     * Uptime in milliseconds of the last accepted tap; the public getter and setter let a caller
     * read or seed it.
     */
    private var lastClickTime: Long = 0

    init {
        this.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.b1)
        // Starts empty rather than null, and setDetails only accepts a non-null list, so
        // detailList!! cannot fail; title has no such default.
        detailList = ArrayList()
        setupListeners()
    }


    fun getPath(): String {
        return path
    }

    fun setLastClickTime(time: Long) {
        lastClickTime = time
    }

    fun getLastClickTime(): Long {
        return lastClickTime
    }

    /**
     * Returns this for chaining before show(); the list is stored by reference, not copied.
     */
    fun setDetails(
        listDetail: ArrayList<DetailVideo>,
        name: String,
        position: Int,
        path: String
    ): VideoOptionsDialog {
        detailList = listDetail
        this.path = path
        this.position = position
        title = name
        Log.d("TAG_IIIII", title.toString())
        return this
    }

    private fun setupListeners() {
        // Rename alone skips the tap guard and does not update lastClickTime.
        this.findViewById<TextView>(AppResources.Ids.rpReName).setOnClickListener {
            RenameDialog(context).setVideoInfo(title!!, detailList!!).show()
            dismiss()
        }
        this.findViewById<TextView>(AppResources.Ids.rpDetail).setOnClickListener {
            // ignore clicks within one second of the previous one
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            // elapsedRealtime is monotonic, so changing the wall clock cannot break the check. For
            // example, with the last tap accepted at 5000 ms, a tap at 5600 gives 600 < 1000 and
            // is dropped, while one at 6100 passes.
            lastClickTime = SystemClock.elapsedRealtime()
            VideoDetailDialog(context).showVideo(detailList!!, title!!).show()
            dismiss()
        }
        this.findViewById<TextView>(AppResources.Ids.rpShare).setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            lastClickTime = SystemClock.elapsedRealtime()
            AppUtils.shareFile(context, title!!)
            dismiss()
        }

        this.findViewById<TextView>(AppResources.Ids.rpDelete).setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            lastClickTime = SystemClock.elapsedRealtime()
            DeleteVideoDialog(context).setup(title!!, position, getPath()).show()
            dismiss()
        }
        this.findViewById<TextView>(AppResources.Ids.rpRespost).setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            lastClickTime = SystemClock.elapsedRealtime()
            Log.d("isPackageInstalled", "ripReportPl")
            // This handler does not dismiss here; repostOrInstall closes the dialog in both of its
            // branches.
            repostOrInstall()
        }
    }

    private fun repostOrInstall() {
        if (isPackageInstalled("com.facebook.katana")) {
            AppUtils.openInFacebook(context, title!!)
            Log.d("isPackageInstalled", isPackageInstalled("com.facebook.katana").toString())
            dismiss()
        } else {
            ExitDialog(context).show()
            dismiss()
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is turned into
     * false. When the app is present, the check runs twice because the log line repeats it.
     */
    private fun isPackageInstalled(packagename: String): Boolean {
        val pm = context.packageManager
        return try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
