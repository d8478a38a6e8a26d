/*
 * Shows the saved videos in a three-column grid and switches among three panels: a progress panel,
 * a how-to panel for an empty list, and the download panel holding the grid. Each load runs a
 * VideoListLoader on the AsyncTask thread pool and handles the result in its callback, storing it
 * in videos. The first load happens on every resume. Later loads come from pull-to-refresh and
 * from EventBus events received between onStart and onStop. The adapter is built once per view
 * creation and reused by every populateVideoList call, which hands it the new list and reattaches
 * it to the grid.
 */
package unnamed

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.entities.DetailVideo
import com.dorsarex.fdownload.ui.activities.TipActivity
import com.orhanobut.hawk.Hawk

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadListFragment : Fragment() {
    
    /**
     * Created in onCreateView. The span lookup in populateVideoList reads its view types, so it
     * must exist before the grid is laid out.
     */
    lateinit var adapter: VideoHistoryAdapter
    /**
     * Holds the latest list from any loader callback and is reset to an empty list on each view
     * creation.
     */
    var videos: ArrayList<DetailVideo>? = null
    /**
     * Elapsed-realtime timestamp of the last accepted tip click, read by the one-second guard
     * below.
     */
    var lastClickTime: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bb, container, false)
        videos = ArrayList()
        adapter = VideoHistoryAdapter(context!!)
        setupClickListeners(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Assumes onCreateView produced a view; a null view throws here.
        val view = view!!
        loadVideos(view)
        // Called as soon as loading starts, so it redraws whatever the adapter already holds; the
        // loaded list reaches the adapter later through populateVideoList in the callback.
        refreshAdapter()
    }

    fun setupClickListeners(view: View) {
        // The tip button opens TipActivity with the extra backSetting, whose key and value are the
        // same string.
        view.findViewById<TextView>(AppResources.Ids.ripHistory).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // ignore clicks within one second of the previous one
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return
                }
                // Updated only when a click is accepted, so the block lasts one second from the
                // last accepted click.
                lastClickTime = SystemClock.elapsedRealtime()
                val intent = Intent(activity, TipActivity::class.java)
                intent.putExtra("backSetting", "backSetting")
                startActivity(intent)
            }
        })

        view.findViewById<SwipeRefreshLayout>(AppResources.Ids.swRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // While a refresh runs, the download panel is made unclickable and the rlTouch
                // overlay is shown over it; onLoaded hides the overlay again.
                view.findViewById<RelativeLayout>(AppResources.Ids.rlDownLoad)?.setClickable(false)
                view.findViewById<RelativeLayout>(AppResources.Ids.rlTouch)?.visibility = View.VISIBLE

                VideoListLoader(context!!, object : VideoListLoader.Callback {
                    override fun onStart() {}

                    override fun onLoaded(listPlayVideo: ArrayList<DetailVideo>) {
                        // The spinner is stopped and the overlay hidden directly in the callback,
                        // before anything is posted to the UI thread.
                        view.findViewById<SwipeRefreshLayout>(AppResources.Ids.swRefresh)?.setRefreshing(false)
                        view.findViewById<RelativeLayout>(AppResources.Ids.rlTouch)?.visibility = View.GONE
                        videos = listPlayVideo
                        // Nothing is shown if the fragment is detached by the time the load
                        // finishes.
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                // populateVideoList does nothing for an empty list, so refreshing
                                // to zero videos leaves the old grid and panels as they were; only
                                // loadVideos and the SenPosition handler show the how-to panel.
                                populateVideoList(view, listPlayVideo)
                            }
                        })
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        })
    }

    private fun loadVideos(view: View) {
        // Progress shows and how-to hides at once; the download panel keeps its state until
        // showProgressState runs from onStart.
        view.findViewById<RelativeLayout>(AppResources.Ids.rcProgressDL)?.visibility = View.VISIBLE
        view.findViewById<RelativeLayout>(AppResources.Ids.rlHowTo)?.visibility = View.GONE

        VideoListLoader(context!!, object : VideoListLoader.Callback {
            override fun onStart() {
                showProgressState(view)
            }

            override fun onLoaded(listPlayVideo: ArrayList<DetailVideo>) {
                // Stores the loaded list in Hawk under the key list_detail_video.
                Hawk.put("list_detail_video", listPlayVideo)
                view.findViewById<SwipeRefreshLayout>(AppResources.Ids.swRefresh)?.setRefreshing(false)
                view.findViewById<RelativeLayout>(AppResources.Ids.rcProgressDL)?.visibility = View.GONE

                Hawk.put("list_detail_video", listPlayVideo)
                videos = listPlayVideo
                // Example: a list of 0 videos leaves how-to visible and progress and download
                // gone; 5 videos show the download panel and fill the grid.
                if (!listPlayVideo.isEmpty()) {
                    showDownloadState(view)
                    // videos was assigned on the line above, so the !! cannot fail here.
                    populateVideoList(view, videos!!)
                } else {
                    showHowToState(view)
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Each of these three helpers shows exactly one panel and hides the other two; safe calls skip
     * any id the layout lacks.
     */
    fun showHowToState(view: View) {
        view.findViewById<RelativeLayout>(AppResources.Ids.rcProgressDL)?.visibility = View.GONE
        view.findViewById<RelativeLayout>(AppResources.Ids.rlHowTo)?.visibility = View.VISIBLE
        view.findViewById<RelativeLayout>(AppResources.Ids.rlDownLoad)?.visibility = View.GONE
    }

    fun showDownloadState(view: View) {
        view.findViewById<RelativeLayout>(AppResources.Ids.rlHowTo)?.visibility = View.GONE
        view.findViewById<RelativeLayout>(AppResources.Ids.rlDownLoad)?.visibility = View.VISIBLE
        view.findViewById<RelativeLayout>(AppResources.Ids.rcProgressDL)?.visibility = View.GONE
    }

    fun showProgressState(view: View) {
        view.findViewById<RelativeLayout>(AppResources.Ids.rcProgressDL)?.visibility = View.VISIBLE
        view.findViewById<RelativeLayout>(AppResources.Ids.rlHowTo)?.visibility = View.GONE
        view.findViewById<RelativeLayout>(AppResources.Ids.rlDownLoad)?.visibility = View.GONE
    }

    private fun populateVideoList(view: View, list: ArrayList<DetailVideo>) {
        // An empty list returns without touching the grid, so its previous contents stay on
        // screen.
        if (list.size > 0) {
            // A new manager is built on every call and replaces the one set before.
            val layoutManager = GridLayoutManager(getContext(), 3)
            // view type 0 takes one of three columns, view type 1 the whole row
            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Example: items of types 1, 0, 0, 0 give a full-width first row, then three
                    // items sharing the second row.
                    return when (adapter.getItemViewType(position)) {
                        0 -> 1
                        1 -> 3
                        else -> -1
                    }
                }
            })

            view.findViewById<RecyclerView>(AppResources.Ids.rc_playVideo)?.setLayoutManager(layoutManager)
            // The same adapter instance is reattached on every call, after updateList has received
            // the list.
            adapter.updateList(list)
            view.findViewById<RecyclerView>(AppResources.Ids.rc_playVideo)?.setAdapter(adapter)
        }
    }



    private fun refreshAdapter() {
        // Redraws every item from the adapter's current data without loading anything.
        adapter.notifyDataSetChanged()
    }
    

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop, so events posted while the fragment is
        // stopped do not reach these handlers.
        EventBus.getDefault().register(this)
    }
    
    /**
     * Reloads the list but only switches the panels. The grid contents are not repopulated here,
     * and nothing changes if the view is gone when the load finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SenPosition) {
        VideoListLoader(context!!, object : VideoListLoader.Callback {
            override fun onStart() {}

            override fun onLoaded(listPlayVideo: ArrayList<DetailVideo>) {
                videos = listPlayVideo
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        if (!listPlayVideo.isEmpty()) {
                            view?.findViewById<RelativeLayout>(AppResources.Ids.rlHowTo)?.visibility = View.GONE
                            view?.findViewById<RelativeLayout>(AppResources.Ids.rlDownLoad)?.visibility = View.VISIBLE
                            view?.findViewById<RelativeLayout>(AppResources.Ids.rcProgressDL)?.visibility = View.GONE
                        } else {
                            view?.findViewById<RelativeLayout>(AppResources.Ids.rcProgressDL)?.visibility = View.GONE
                            view?.findViewById<RelativeLayout>(AppResources.Ids.rlHowTo)?.visibility = View.VISIBLE
                            view?.findViewById<RelativeLayout>(AppResources.Ids.rlDownLoad)?.visibility = View.GONE
                        }
                    }
                })
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DownloadCompleteEvent) {
        // reload only once progress has reached 100
        if (event.progress == 100) {
            VideoListLoader(context!!, object : VideoListLoader.Callback {
                override fun onStart() {}

                override fun onLoaded(listPlayVideo: ArrayList<DetailVideo>) {
                    videos = listPlayVideo
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            // The download panel is shown even for an empty list;
                            // populateVideoList then skips the grid, leaving its old contents.
                            view?.findViewById<RelativeLayout>(AppResources.Ids.rlHowTo)?.visibility = View.GONE
                            view?.findViewById<RelativeLayout>(AppResources.Ids.rlDownLoad)?.visibility = View.VISIBLE
                            // Population is skipped if the view is gone by the time the post runs.
                            view?.let { populateVideoList(it, listPlayVideo) }
                        }
                    })
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }
    
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ReNameEvent) {
        // Only the exact string "rename" reloads; any other value is ignored.
        if (event.reName == "rename") {
            // A full loadVideos run, including the progress panel and the Hawk write.
            loadVideos(view!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OfferUnlockedEvent) {
        // An unlocked offer only redraws the current items; no reload happens.
        refreshAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
