package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

/**
 * This abstract RecyclerView.OnScrollListener is used to handle infinity/endless scrolling.
 * User must implement the method named onLoadMore() which will be called when RecyclerView scroll to the bottom.
 * Actually, 5 steps before get to the bottom in order to prevent too early.
 */
abstract class EndlessScrollListener(ctx: Context, layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    // The minimum amount of items to have below your current scroll position
    // Before loading more.
    private var visibleThreshold = 5

    // The current offset index of data you have loaded
    private var currentPage = 0

    // The total number of items in the dataset after the last load
    private var previousTotal = 0

    // Sometimes we need to ignore the very first call to onLoadMore()
    private var loading = true

    // Sets the starting page index
    private var startingPage = 0

    private var layoutManager: RecyclerView.LayoutManager = layoutManager

    // Last value received with the try-again event; a positive value shifts the requested page by one
    private var eventIndex = 0

    var context = ctx

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Returns the largest of the per-span last positions, or 0 for an empty array. Example: [7, 9,
     * 8] gives 9.
     */
    private fun findMax(lastPositions: IntArray): Int {
        var max = 0
        for (i in lastPositions.indices) {
            if (i == 0) {
                max = lastPositions[i]
            } else if (lastPositions[i] > max) {
                max = lastPositions[i]
            }
        }
        return max
    }

    /**
     * This function will be called with page index and totalItemsCount.
     *
     * @param page            Index of next page to load.
     * @param totalItemsCount The number of items that its current adapter have.
     * @param view            This view can be used to post() any actions into its queue.
     */
    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    /**
     * Each scroll schedules the check two seconds later, and only when some network reports
     * CONNECTED. Scrolls made offline never load.
     */
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {


        if (isConnected()) {
            Handler().postDelayed({

                Log.d("TAG_POPOPO", "isConnection")

                // The count and positions are read when the delayed block runs, not at scroll
                // time.
                val totalItemCount = layoutManager.itemCount
                val manager = layoutManager
                // get last visible item position
                val lastVisibleItemPosition = when (manager) {
                    is StaggeredGridLayoutManager -> {
                        // Passing null lets the manager allocate one slot per span.
                        val lastVisibleItemPositions =
                            manager.findLastVisibleItemPositions(null)
                        // get maximum element within the list
                        findMax(lastVisibleItemPositions)
                    }
                    is GridLayoutManager -> manager
                        .findLastVisibleItemPosition()
                    is LinearLayoutManager -> manager
                        .findLastVisibleItemPosition()
                    else -> 0
                }

                // If the total item count dropped below the previous one, assume the
                // list is invalidated and should be reset back to initial state
                if (totalItemCount < previousTotal) {
                    // A shrunken list restarts paging from startingPage.
                    currentPage = startingPage
                    previousTotal = totalItemCount
                    if (totalItemCount == 0) {
                        // On an empty list, loading stays true until the count grows, so no
                        // request fires before items arrive.
                        this.loading = true
                    }
                }

                // If it’s still loading, we check to see if the dataset count has
                // changed, if so we conclude it has finished loading and update the
                // total item count.
                if (loading && totalItemCount > previousTotal) {
                    // Growth past previousTotal is the only signal that the last request finished.
                    // Without it, loading never clears.
                    loading = false
                    previousTotal = totalItemCount
                }

                // If it isn’t currently loading, we check to see if we have breached
                // the visibleThreshold and need to reload more data.
                // If we do need to reload some more data, we execute onLoadMore to fetch the data.
                if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
                    // Example: with 20 items and last visible 16, 16 + 5 > 20 triggers a load, but
                    // 15 + 5 = 20 does not.
                    currentPage++
                    if (eventIndex > 0) {
                        // After a positive try-again number, each request asks for one page ahead,
                        // while currentPage still advances by one. Example: currentPage 2 requests
                        // page 3.
                        onLoadMore(currentPage + 1, totalItemCount, view)
                    } else {
                        onLoadMore(currentPage, totalItemCount, view)
                    }

                    // Blocks further requests until the item count grows again.
                    loading = true
                }
            }, 2000)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoadTryAgainEvent) {
        Log.d("TAG_LoadTryAgain", event.number.toString())
        // The value persists, and only a later event with 0 or less restores normal page numbers.
        eventIndex = event.number
    }

    private fun isConnected(): Boolean {
        // True if any network is connected, not only the active one.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfos = cm.allNetworkInfo
        for (tempNetworkInfo in networkInfos) {
            if (tempNetworkInfo!!.state == NetworkInfo.State.CONNECTED)
                return true
        }
        return false
    }

}
