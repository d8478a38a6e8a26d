/*
 * Drives the loading row that follows the last video. While the total from
 * VideoApiAdapter.getTotalCount is below 29, it shows the retry panel rcTry when no network is
 * connected and the SpinKit spinner when one is. At 29 or more it hides both. The adapter calls
 * updateRetryState each time it binds this row, and tapping rcTryAgain shows the spinner and
 * checks connectivity again three seconds later. Views come from a per-holder cache keyed by id.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.github.ybq.android.spinkit.SpinKitView
import java.util.HashMap

class LoadingItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    ItemViewProvider {

    override fun getItemView(): View? {
        return itemView
    }

    /**
     * The shared count is read at call time, so a rebind after setVideoList sees the new total.
     * Each call sets the click listener again, which replaces the earlier one.
     */
    fun updateRetryState() {
        Log.d("Tag_rcTryAgain", VideoApiAdapter.getTotalCount().toString())
        if (VideoApiAdapter.getTotalCount() < 29
        ) {
            if (!isNetworkConnected()) {
                findViewById<RelativeLayout>(AppResources.Ids.rcTry)!!.visibility =
                    View.VISIBLE
                findViewById<SpinKitView>(AppResources.Ids.spinKit)!!.visibility = View.GONE
            } else if (isNetworkConnected()) {
                findViewById<RelativeLayout>(AppResources.Ids.rcTry)!!.visibility =
                    View.GONE
                findViewById<SpinKitView>(AppResources.Ids.spinKit)!!.visibility =
                    View.VISIBLE
            }
            findViewById<RelativeLayout>(AppResources.Ids.rcTryAgain)!!.setOnClickListener {
                findViewById<RelativeLayout>(AppResources.Ids.rcTry)!!.visibility =
                    View.GONE
                findViewById<SpinKitView>(AppResources.Ids.spinKit)!!.visibility =
                    View.VISIBLE
                // Only onFinish does work. Three seconds after the tap, it shows rcTry again if
                // there is still no network.
                object : CountDownTimer(3000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {}
                    override fun onFinish() {
                        if (!isNetworkConnected()) {
                            findViewById<RelativeLayout>(AppResources.Ids.rcTry)!!.visibility =
                                View.VISIBLE
                            findViewById<SpinKitView>(AppResources.Ids.spinKit)!!.visibility =
                                View.GONE
                        } else if (isNetworkConnected()) {
                            findViewById<RelativeLayout>(AppResources.Ids.rcTry)!!.visibility =
                                View.GONE
                            findViewById<SpinKitView>(AppResources.Ids.spinKit)!!.visibility =
                                View.VISIBLE
                        }
                    }
                }.start()
            }
        } else {
            findViewById<RelativeLayout>(AppResources.Ids.rcTry)!!.visibility =
                View.GONE
            findViewById<SpinKitView>(AppResources.Ids.spinKit)!!.visibility =
                View.GONE
        }
    }

    /**
     * Returns true as soon as any reported network is in the CONNECTED state. If none is
     * connected, or the list is empty, it returns false.
     */
    fun isNetworkConnected(): Boolean {
        val cm: ConnectivityManager =
            itemView.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        for (ni in cm.getAllNetworkInfo()) {
            if (ni.state == NetworkInfo.State.CONNECTED) return true
        }
        return false
    }

    // Views looked up by id, cached per holder
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The map is created on first use. A null result is stored, but it is looked up again on the
     * next call because get then returns null. The cast is unchecked, so a wrong T fails only
     * where the caller uses the view.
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
