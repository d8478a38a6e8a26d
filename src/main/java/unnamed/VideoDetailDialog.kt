/*
 * Fills a details dialog for one downloaded item. The caller passes the whole list and a name.
 * showVideo checks every entry, and for each whose nameVideo equals the name, it writes that
 * entry's date, size, bitrate, path, type, resolution and name into the text views. It returns
 * this for chaining. With no match, the views keep their layout contents.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.entities.DetailVideo
import java.util.ArrayList
import java.util.Date

class VideoDetailDialog(context: Context) : Dialog(context) {

    private var videos: ArrayList<DetailVideo>? = null

    init {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.aw)
        videos = ArrayList()
    }

    fun showVideo(listDetailVideo: ArrayList<DetailVideo>, name: String): VideoDetailDialog {

        var index: Int
        var nameVideo: String
        for (i in listDetailVideo.indices) {
            val video = listDetailVideo[i]
            nameVideo = video.nameVideo
            if (nameVideo == name) {

                index = nameVideo.lastIndexOf(".")

                // Type starts at the last dot: "a.b.mp4" gives ".mp4". A name with no dot
                // throws.
                val type = nameVideo.substring(index)
                // date is formatted as epoch milliseconds, which the loader fills from
                // File.lastModified.
                findViewById<TextView>(AppResources.Ids.txtDate).text = AppUtils.createDateFormat().format(Date(video.date))

                // The threshold is 1024 × 1000 = 1,024,000 bytes. For example, 500,000 bytes gives
                // 0 here, so the KB branch shows 500000 / 1024 = "488KB". 5,000,000 bytes shows
                // "4MB", because the division drops the remainder.
                if (video.size / (1024 * 1000) < 1) {
                    val size = video.size / 1024
                    findViewById<TextView>(AppResources.Ids.txtSize).text = size.toString() + "KB"


                } else {

                    val size = video.size / (1024 * 1000)
                    findViewById<TextView>(AppResources.Ids.txtSize).text = size.toString() + "MB"
                }


                // For example, a bitrate of 2,048,000 shows as "2000 kbps".
                val bitrate = video.bitrate / 1024
                findViewById<TextView>(AppResources.Ids.txtBitrate).text = "$bitrate kbps"
                findViewById<TextView>(AppResources.Ids.txtPath).text = video.path
                // Only the exact extension ".mp4" is shown as video. Every other extension gets
                // the audio label.
                if (type == ".mp4") {
                    findViewById<TextView>(AppResources.Ids.txtType).text = "Video/mp4"
                } else {
                    findViewById<TextView>(AppResources.Ids.txtType).text = "Audio/mp3"
                }
                findViewById<TextView>(AppResources.Ids.txtresolution).text = video.resolution

                findViewById<TextView>(AppResources.Ids.txtName).text = video.nameVideo

            }
        }
        return this
    }
}
