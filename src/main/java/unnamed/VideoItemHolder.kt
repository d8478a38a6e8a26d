/*
 * Shows one remote video row: its thumbnail, its mm:ss length and a border that marks the playing
 * row. The holder joins the event bus when it is built. Three event types move the border by
 * comparing their position with adapterPosition. UpdateTime rewrites the length only on the row
 * whose videoId, set in bindVideo, matches the event.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorsarex.fdownload.entities.ItemRecyclerClickEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

class VideoItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    ItemViewProvider {

    init {
        EventBus.getDefault().register(this)
    }

    private var videoId = ""

    override fun getItemView(): View? {
        return itemView
    }

    fun bindVideo(time: Int, thumb: String, vid :String) {
        this.videoId = vid
        Glide.with(itemView.context)
            .load(thumb)
            .into(findViewById<ImageView>(AppResources.Ids.imgVideo)!!)

        // time is read as milliseconds and formatted in UTC, so the local offset does not shift
        // it: 125000 gives "02:05".
        val now = Date(time.toLong())
        val timeFormat = SimpleDateFormat("mm:ss")
        timeFormat.timeZone = TimeZone.getTimeZone("UTC")
        val strTimeDate = timeFormat.format(now)
        findViewById<TextView>(AppResources.Ids.txtTime)!!.text = strTimeDate
    }

    /**
     * Called on bind with the adapter's playingPosition.
     */
    fun updatePlayState(currentPPosition: Int) {
        if (currentPPosition != adapterPosition) {
            hideBorder();
        } else {
            showBorder();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiverEventBus(event: ItemRecyclerClickEvent) {
        if (event.position != adapterPosition) {
            hideBorder();
        } else {
            showBorder();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateTime) {
        // Enabled on every row that receives the event, whether or not its id matches.
        findViewById<RelativeLayout>(AppResources.Ids.rpDownload)!!.isEnabled = true
        if (event.vid == videoId) {
            findViewById<TextView>(AppResources.Ids.txtTime)!!.text = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(event.time.toLong()))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VideoIndex) {
        if (event.position != adapterPosition) {
            hideBorder();
        } else {
            showBorder();
        }
    }

    private fun showBorder() {
        findViewById<RelativeLayout>(AppResources.Ids.rlBolder)!!.visibility = View.VISIBLE
    }

    private fun hideBorder() {
        findViewById<RelativeLayout>(AppResources.Ids.rlBolder)!!.visibility = View.GONE
    }

    // Views looked up by id, cached per holder
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The same lazy cache as LoadingItemHolder: found views are kept, and null results are looked
     * up again on the next call.
     */
    fun <T : View> findViewById(
        id: Int
    ): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view != null) {
            return view as T
        }
        view = getItemView()?.findViewById(id)
        viewCache?.put(id, view)

        return view as T?
    }


}
