/*
 * Lists DetailVideo entries in a RecyclerView with one placeholder entry kept at index 3, which is
 * shown as a native ad row. updateList and the SenPosition handler rebuild the list, re-insert the
 * placeholder when more than two entries remain, and redraw every row. Each VideoViewHolder gets
 * the adapter's own list, opens an options dialog from its detail button and starts
 * PlayVideoActivity on a debounced tap. AdViewHolder requests an ad through the companion's
 * AdManager calls and hides itself when no ad is shown.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.entities.DetailVideo
import com.dorsarex.fdownload.ui.activities.PlayVideoActivity
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

class VideoHistoryAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This list is passed by reference to every VideoViewHolder, so changes made there change it
     * too.
     */
    private val listPlay = ArrayList<DetailVideo>()
    private var lastQuery = ""

    init {
        // Registering at construction lets SenPosition events reach onMessageEvent on the main
        // thread.
        EventBus.getDefault().register(this)
    }

    override fun getItemCount(): Int {
        return listPlay.size
    }

    fun updateList(list: ArrayList<DetailVideo>) {
        listPlay.clear()
        listPlay.addAll(list)
        // The placeholder's empty name is what onMessageEvent looks for. With three videos it is
        // appended as the fourth row; with two there is no placeholder and no ad row.
        if (list.size > 2) listPlay.add(3, DetailVideo(0, 0, "", 0, "", "", "", "", "", "", false))
        notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SenPosition) {
        // The placeholder at index 3, when the list holds it, is removed first; event.pos counts it
        // when it comes from this grid, so positions after it move back by one.
        val adRow = listPlay.getOrNull(3)?.nameVideo == ""
        if (adRow) listPlay.removeAt(3)
        // For example, with five videos plus the placeholder and event.pos 5, the placeholder is
        // removed first and then index 4, which holds that same video.
        listPlay.removeAt(if (adRow && event.pos > 3) event.pos - 1 else event.pos)
        // Re-inserting only when more than two entries remain keeps index 3 as the single ad
        // position that getItemViewType relies on.
        if (listPlay.size > 2) listPlay.add(3, DetailVideo(0, 0, "", 0, "", "", "", "", "", "", false))
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: ViewHolder
        if (viewType != 0) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.bn, parent, false)
            v = AdViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(context).inflate(R.layout.ae, parent, false)
            v = VideoViewHolder(view)
        }
        return v
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is VideoViewHolder -> {
                if (position < listPlay.size) {
                    val item = listPlay[position]
                    holder.bind(item, listPlay)
                }
            }
            is AdViewHolder -> holder.bindAd()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 3 gets the ad type without checking the entry there; the list code is what
        // keeps the placeholder at that index.
        return if (position == 3) 1 else 0
    }

    class AdViewHolder(itemView: View) : ViewHolder(itemView), ItemViewProvider {
        override fun getItemView(): View? = itemView

        private var viewCache: HashMap<Int, View?> = HashMap()

        fun bindAd() {
            loadAd()
        }

        private fun loadAd() {
            // With ads disabled, the row is hidden at once and no ad is requested.
            if (isAdsEnabled(itemView.context)) {
                loadNativeAd(itemView.context, "_ad_history", object : AdListener {
                    override fun onAdLoaded() {
                        itemView.visibility = View.VISIBLE
                        Log.d("loadNativeAd", "onAdLoaded")
                        // Both the enabled state and the loaded state are checked again when the
                        // callback arrives, before the ad is placed into the videoAds container
                        // with the bi layout.
                        if (isAdsEnabled(itemView.context)) {
                            if (isAdLoaded(itemView.context, "_ad_history")) {
                                showNativeAd(itemView.context, "_ad_history",
                                    findCachedView(AppResources.Ids.videoAds) as RelativeLayout,
                                    R.layout.bi)
                            }
                        }
                    }

                    override fun onAdError() {
                        this@AdViewHolder.itemView.visibility = View.GONE
                        Log.d("loadNativeAd", "onAdError")
                    }
                })
            } else {
                itemView.visibility = View.GONE
            }
        }

        // Looks up a view by id once and keeps it for later calls
        fun findCachedView(id: Int): View? {
            // A lookup that finds nothing stores null, so the next call for that id searches
            // again.
            var view = viewCache[id]
            if (view == null) {
                val container = getItemView() ?: return null
                view = container.findViewById<View>(id)
                viewCache[id] = view
            }
            return view
        }
    }

    class VideoViewHolder(view: View) : ViewHolder(view), ItemViewProvider {
        override fun getItemView(): View? = itemView
        private var viewCache: HashMap<Int, View?> = HashMap()

        var lastClickTime: Long = 0

        fun bind(item: DetailVideo, listPlay: ArrayList<DetailVideo>) {
            val nameVideo: String = item.nameVideo
            if (nameVideo.isNotEmpty()) {
                // Only names whose text from the last dot on is exactly ".mp4" get their own
                // thumbnail. For example, "clip.v2.mp4" does, and "clip.mp3" gets the fallback
                // drawable.
                val b1: Int = nameVideo.lastIndexOf(".")
                // A name with no dot makes lastIndexOf return -1, and substring then throws.
                val s: String = nameVideo.substring(b1)
                if (s == ".mp4") {
                    Glide.with(itemView.context).load(item.thumb)
                        .into(findCachedView(AppResources.Ids.imgVideo) as ImageView)
                } else {
                    Glide.with(itemView.context).load(R.drawable.et)
                        .into(findCachedView(AppResources.Ids.imgVideo) as ImageView)
                }
            }
            // The duration is read as milliseconds and shown as minutes and seconds in UTC, so
            // 65000 gives "01:05". Hours drop out, so 3725000 also gives "02:05".
            val format = SimpleDateFormat("mm:ss")
            format.timeZone = TimeZone.getTimeZone("UTC")
            val parseLong: Long = java.lang.Long.parseLong(item.duration)
            val s: String = format.format(Date(parseLong))
            (findCachedView(AppResources.Ids.txtTime) as TextView).text = s
            (findCachedView(AppResources.Ids.imgDetail) as ImageButton).setOnClickListener {
                // position is read when the button is tapped, and it counts the ad row.
                VideoOptionsDialog(itemView.context)
                    .setDetails(listPlay, item.nameVideo, position, item.path).show()
            }
            itemView.setOnClickListener {
                // Taps within 1000 ms of the previous tap are ignored, and every tap resets the
                // timer. Taps at 0, 600 and 1400 ms, after a long pause, open the player only
                // once.
                if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                    val adRow = listPlay.size > 3
                    // The entry at index 3 is removed from the shared list before the list is
                    // sent, so later positions move back by one: row 5 is sent as "4".
                    if (adRow) listPlay.removeAt(3)
                    val intent = Intent(itemView.context, PlayVideoActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("ARRAYLIST", listPlay)
                    intent.putExtra("BUNDLE", bundle)
                    intent.putExtra("number", "VideoHistory")
                    intent.putExtra("position", (if (adRow && position > 3) position - 1 else position).toString())
                    intent.putExtra("path", item.path)
                    intent.putExtra("names", item.nameVideo)
                    intent.putExtra("duration", item.duration.toInt())
                    itemView.context.startActivity(intent)
                }
                lastClickTime = SystemClock.elapsedRealtime()
            }
        }

        // Looks up a view by id once and keeps it for later calls
        fun findCachedView(id: Int): View? {
            var view = viewCache[id]
            if (view == null) {
                val container = getItemView() ?: return null
                view = container.findViewById<View>(id)
                viewCache[id] = view
            }
            return view
        }
    }

    /**
     * The ad SDK's native-ad calls, as the ad row makes them.
     */
    companion object {
        /**
         * Each helper passes its arguments straight to AdManager, and the key selects which ad is
         * loaded, checked and shown.
         */
        fun isAdsEnabled(context: Context): Boolean = AdManager.isEnabled(context)

        fun loadNativeAd(context: Context, key: String, listener: AdListener) = AdManager.loadAd(context, key, listener)

        fun isAdLoaded(context: Context, key: String): Boolean = AdManager.hasAd(context, key)

        fun showNativeAd(context: Context, key: String, container: RelativeLayout, layoutId: Int) =
            AdManager.showAd(context, key, container, layoutId)
    }
}
