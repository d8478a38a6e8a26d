/*
 * Lists remote videos followed by one loading row, and moves playback between them. setVideoList
 * replaces the list and the shared total count that LoadingItemHolder reads. Binding wires each
 * video row's click to ApiVideoChosenListener and posts an ItemRecyclerClickEvent so that
 * subscribed holders redraw their border. PositionVideo events pick the neighbouring video for
 * NextPreVideoListener. The adapter joins the bus when constructed and leaves it when detached;
 * video holders join when bound and leave when recycled.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.entities.ItemRecyclerClickEvent
import com.dorsarex.fdownload.entities.VideoAPI
import java.util.ArrayList
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

class VideoApiAdapter(
    private val apiVideoPlayer: ApiVideoChosenListener,
    private val nextVideoPlayer: NextPreVideoListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val videoList = ArrayList<VideoAPI>()
    private var currentPosition = 0
    private var playingPosition = 0
    private val loadingViewType = 1
    private var videoViewType = 0

    companion object{
        /**
         * Kept in the companion, so one value is shared by every instance and the last
         * setVideoList call wins.
         */
        private var totalCount = 0
        fun getTotalCount(): Int {
            return totalCount
        }
    }

    fun getPlayingPosition(): Int {
        return playingPosition
    }

    /**
     * The adapter registers with the bus only here, at construction.
     */
    init {
        EventBus.getDefault().register(this)
    }

    fun setPlayingPosition(position: Int) {
        this.playingPosition = position
    }

    fun resetPlayingPosition(position: Int) {
        this.playingPosition = position
    }

    fun getVideoApiPlayer(): ApiVideoChosenListener {
        return apiVideoPlayer
    }

    /**
     * Rebinding every row also rebinds the loading row, so its retry state is checked against the
     * new total.
     */
    fun setVideoList(data: ArrayList<VideoAPI>, totalCount: Int) {
        VideoApiAdapter.totalCount = totalCount
        this.videoList.clear()
        this.videoList.addAll(data)
        notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PositionVideo) {
        // Both checks run, but the type lets at most one of them fire. Example with 4 videos:
        // position 2 with "next" plays index 3 and sets playingPosition to 3.
        currentPosition = event.position
        // Same ±1 rule as the other adapter. "next" on the last video or "pre" at 0 does nothing.
        if (currentPosition > -1 && currentPosition + 1 < videoList.size && event.type.equals("next")) {
            val videoApi = videoList[currentPosition + 1]
            playingPosition = event.position + 1
            nextVideoPlayer.onNextPreVideo(
                currentPosition + 1,
                videoApi.title,
                videoApi.time,
                videoApi.vid,
                videoApi.n,
                videoApi.thumb,
                videoApi.isDownload
            )
        }
        if (currentPosition > 0 && event.type.equals("pre")) {
            val videoApi = videoList[currentPosition - 1]
            playingPosition = event.position - 1
            nextVideoPlayer.onNextPreVideo(
                currentPosition - 1,
                videoApi.title,
                videoApi.time,
                videoApi.vid,
                videoApi.n,
                videoApi.thumb,
                videoApi.isDownload
            )
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder

        // Any view type other than videoViewType (0) gets the loading layout.
        if (viewType == videoViewType) {
            val view: View =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_listvideo, viewGroup, false)
            holder = VideoItemHolder(view)

        } else {
            val view: View =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_loading, viewGroup, false)
            holder = LoadingItemHolder(view)
        }

        return holder
    }

    override fun getItemCount(): Int {
        // The extra slot holds the loading row, so an empty list still shows it at position 0.
        return videoList.size + 1
    }

    // A recycled row leaves the bus until it is bound again, and the adapter leaves it with
    // its list.
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is VideoItemHolder) EventBus.getDefault().unregister(holder)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        EventBus.getDefault().unregister(this)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is VideoItemHolder) {
            // A new holder registered itself in its init block, but one coming back after
            // onViewRecycled was unregistered and has to join the bus again.
            if (!EventBus.getDefault().isRegistered(viewHolder)) EventBus.getDefault().register(viewHolder)
            val video = videoList[position]

            viewHolder.bindVideo(video.time, video.thumb, video.vid)
            viewHolder.updatePlayState(playingPosition)

            // The listener captures the position from bind time. Example: tapping row 3 reports
            // index 3, sets playingPosition to 3 and posts event 3. Each subscribed holder then
            // shows its border only if its adapterPosition is 3. PlayListHolder rows subscribe to
            // this same event type.
            viewHolder.itemView.findViewById<RelativeLayout>(AppResources.Ids.rlView).setOnClickListener(
                View.OnClickListener {
                    apiVideoPlayer.onApiVideoChosen(
                        position,
                        video.title,
                        video.time,
                        video.vid,
                        video.n,
                        video.thumb,
                        video.isDownload
                    )
                    setPlayingPosition(position)
                    EventBus.getDefault().post(ItemRecyclerClickEvent(getPlayingPosition()))
                })

        } else if (viewHolder is LoadingItemHolder) {
            viewHolder.updateRetryState()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the slot just past the last video is the loading row.
        return if (position == videoList.size) loadingViewType else videoViewType
    }

}
