/*
 * Lists local videos as PlayListHolder rows and picks which one plays. addVideos appends to the
 * list, a click reports the chosen row to VideoChosenListener, and bus events drive next and
 * previous selection and row removal. Each holder keeps its own border up to date by comparing
 * event positions with its adapterPosition. The adapter's playingPosition is applied only when a
 * row is bound. The adapter joins the bus at construction and leaves when detached; holders join
 * at creation or rebind and leave when recycled.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.entities.DetailVideo
import com.dorsarex.fdownload.entities.ItemRecyclerClickEvent
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

class VideoListAdapter(
    private val context: Context,
    val videoPlayer: VideoChosenListener
) : RecyclerView.Adapter<ViewHolder>() {
    private val videoList = ArrayList<DetailVideo>()
    private var playingPosition = 0
    /**
     * Stays -1 until the first NextPrePositionEvent arrives.
     */
    private var selectedPosition = -1


    init {
        EventBus.getDefault().register(this)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The cast holds because createItemHolder returns a PlayListHolder for every view type.
        bindItemHolder(viewHolder as PlayListHolder, position)
    }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return createItemHolder(parent, viewType)
    }

    /**
     * viewType is ignored, because there is only one row layout.
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int): PlayListHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_listvideo, parent, false)
        return PlayListHolder(view, videoPlayer)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextPrePositionEvent) {
        // event.position is the currently selected index. "next" plays index+1 and "pre" plays
        // index-1. "next" on the last row, "pre" at 0, a negative position or any other message
        // only updates selectedPosition.
        selectedPosition = event.position
        // playingPosition changes here without a rebind. Borders move through the holders' own
        // subscription to this event, which highlights the row at event.position.
        if (selectedPosition >= 0 && selectedPosition + 1 < videoList.size && event.message == "next") {
            val item: DetailVideo = videoList.get(selectedPosition + 1)
            playingPosition = selectedPosition + 1
            videoPlayer.onVideoChosen(
                selectedPosition + 1,
                item.nameVideo,
                item.duration,
                item.path
            )
        }
        if (selectedPosition > 0 && event.message == "pre") {
            val item: DetailVideo = videoList.get(selectedPosition - 1)
            playingPosition = selectedPosition - 1
            videoPlayer.onVideoChosen(
                selectedPosition - 1,
                item.nameVideo,
                item.duration,
                item.path
            )
        }
    }

    override fun getItemCount(): Int {
        return videoList.size
    }
    /**
     * Appends rather than replaces, so calling it twice with the same list shows every item twice.
     */
    fun addVideos(listVideo: ArrayList<DetailVideo>) {
        videoList.addAll(listVideo)
        notifyDataSetChanged()
    }

    fun setPlayingPosition(position: Int) {
        this.playingPosition = position
    }

    fun resetPlayingPosition(position: Int) {
        this.playingPosition = position
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SenPosition) {
        // event.pos must be a valid index. Every later row moves down by one, and is bound again
        // so that its click takes its new position.
        videoList.removeAt(event.pos)
        notifyItemRemoved(event.pos)
        // Example: with 5 rows, removing pos 1 leaves 4, so rows 1 to 3 are bound again. A
        // playingPosition of 3 becomes 2. One equal to 1 stays 1 and then names the row that moved
        // up into that slot.
        notifyItemRangeChanged(event.pos, videoList.size - event.pos)
        if (playingPosition > event.pos) playingPosition--
    }


    // A recycled row leaves the bus until it is bound again, and the adapter leaves it with
    // its list.
    override fun onViewRecycled(holder: ViewHolder) {
        // Every holder here is a subscriber, so no type check is needed before unregistering.
        EventBus.getDefault().unregister(holder)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        EventBus.getDefault().unregister(this)
    }

    fun bindItemHolder(playListHolder: PlayListHolder, position: Int) {
        // Holders that were recycled earlier were unregistered and join the bus again here.
        if (!EventBus.getDefault().isRegistered(playListHolder)) EventBus.getDefault().register(playListHolder)
        val video: DetailVideo = videoList[position]
        playListHolder.bindVideo(video.thumb, video.duration, video.nameVideo)

        // The click records the bind-time position and reports it, but posts no event. Borders
        // here move only on rebind or on one of the events the holder subscribes to.
        playListHolder.itemView.setOnClickListener {
            setPlayingPosition(position)
            videoPlayer.onVideoChosen(position, video.nameVideo, video.duration, video.path)
        }
        // Runs after bindVideo, so the border reflects playingPosition for the newly bound row.
        playListHolder.updatePlayState(playingPosition)
    }


    class PlayListHolder(
        itemView: View,
        private val videoPlayer: VideoChosenListener
    ): RecyclerView.ViewHolder(itemView), ItemViewProvider {

        init {
            EventBus.getDefault().register(this)
        }

        override fun getItemView(): View? {
            return itemView
        }

        fun updatePlayState(currentPPosition: Int) {
            if (currentPPosition != adapterPosition) {
                hideBorder()
            } else {
                showBorder()
            }
        }

        /**
         * duration is a String parsed with toLong, so a non-numeric value throws
         * NumberFormatException. The number is read as milliseconds and shown as mm:ss in UTC.
         */
        fun bindVideo(thumb: String, duration: String, nameVideo : String) {
            Glide.with(itemView.context)
                .load(thumb)
                .into(findViewById<ImageView>(AppResources.Ids.imgVideo)!!)

            val timeFormat = SimpleDateFormat("mm:ss")
            timeFormat.timeZone = TimeZone.getTimeZone("UTC")
            val now = Date(duration.toLong())
            val strTimeDate = timeFormat.format(now)

            findViewById<TextView>(AppResources.Ids.txtTime)!!.text = strTimeDate

            // The extension starts at the last ".", so "a.b.mp3" gives ".mp3". A name with no "."
            // makes lastIndexOf return -1, and substring then throws.
            val c = nameVideo.substring(nameVideo.lastIndexOf("."))
            // The comparison is case-sensitive, so ".MP3" keeps the thumbnail. For ".mp3", the
            // music icon is loaded into the same ImageView after the thumbnail request.
            if (c == ".mp3") {
                Glide.with(itemView.context)
                    .load(R.drawable.ic_music)
                    .into(findViewById<ImageView>(AppResources.Ids.imgVideo)!!)
            }

        }


        /**
         * ItemRecyclerClickEvent, PlayVideoColorEvent, VideoIndex and NextPrePositionEvent all
         * follow this same rule: the border is shown only on the row whose adapterPosition equals
         * the event position.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onReceiverEventBus(event: ItemRecyclerClickEvent) {
            if (event.position != adapterPosition) {
                hideBorder();
            } else {
                showBorder();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onReceiver(event: PlayVideoColorEvent) {
            if (event.position != adapterPosition) {
                hideBorder()
            } else {
                showBorder()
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

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event : NextPrePositionEvent) {
            if (event.position != adapterPosition) {
                hideBorder();
            } else {
                showBorder();
            }
        }


        private fun showBorder() {
            findViewById<RelativeLayout>(AppResources.Ids.rlBolder)!!.visibility = View.VISIBLE;
        }

        private fun hideBorder() {
            findViewById<RelativeLayout>(AppResources.Ids.rlBolder)!!.visibility = View.GONE;
        }

        // Views looked up by id, cached per holder
        private var viewCache: HashMap<Int, View?>? = null

        /**
         * A lazy per-holder cache. A null result is stored but looked up again on the next call,
         * since get then returns null. The unchecked cast fails only where the caller uses a wrong
         * T.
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


}
