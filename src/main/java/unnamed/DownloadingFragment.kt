/*
 * Takes a link typed or pasted into a text field, fetches its downloadable entries through
 * LinkFetcher and shows them in a VideoDownloadDialog, first showing an interstitial ad when one
 * is ready. A list saved by saveTaskList under the key "task list", together with its link under
 * "KEY1", lets a repeat of that exact link reopen the dialog without fetching. The companion's
 * downloadTask marks a fetch in progress: LinkFetcher's callbacks and the NotFoundEvent subscriber
 * show or hide the progress overlay and toggle the buttons, and handleBackPress reads it to decide
 * between cancelling and counting toward exit. Event bus registration follows onStart and onStop,
 * and onResume restores the idle UI, refills the link from the clipboard and loads ads.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.entities.InfoLink
import com.dorsarex.fdownload.ui.activities.WebViewActivity
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AppResources.Ids

class DownloadingFragment : Fragment() {
    /**
     * Set by loadTaskList to the decoded list, or to null when nothing is stored.
     */
    private var taskList: ArrayList<InfoLink>?=null
    /**
     * The single pending timer that hides the paste message; it is cancelled before being
     * replaced, so an older timer cannot hide a newer message early.
     */
    private var pasteTimer : CountDownTimer?=null
    /**
     * Text captured at the last download click; isFacebookLink reads this field, so startDownload
     * must set it before checkPrerequisites runs.
     */
    private  var url=""
    /**
     * Shared by the download and browse buttons, so a click on either blocks both for 1000 ms.
     */
    private  var lastClickTime = 0L
    private var listLink =  ArrayList<InfoLink>()
    /**
     * Recreates both lists each time the view is inflated, so nothing from an earlier view
     * survives in them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.b9, container, false)
        hideKeyboard(requireActivity())
        taskList = ArrayList<InfoLink>()
        listLink = ArrayList<InfoLink>()
        return view
    }

    /**
     * Listeners are attached here because requireView() needs the inflated view; the overlay is
     * hidden and both buttons enabled so the screen starts idle.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupTouchListener(requireView())
        setupButtons(requireView())
        requireView().findViewById<RelativeLayout>(Ids.rlView)?.visibility=View.GONE
        requireView().findViewById<TextView>(Ids.btnDownload)?.isEnabled=true
        requireView().findViewById<TextView>(Ids.btnBrowsefb)?.isEnabled=true
    }

    /**
     * Picks one of three paths: empty text shows an error; text equal to the saved KEY1 shows the
     * cached list; anything else starts a fetch. Example: with KEY1 holding a link, entering that
     * same link again skips LinkFetcher entirely.
     */
    private fun startDownload(view:View) {
        url = view.findViewById<EditText>(Ids.edtUrls)?.text.toString()
        // Local copy for the callback, so the list is saved with the link this fetch began with
        // even if a later click overwrites url.
        val currentUrl = url
        // A missing key yields an empty string, and empty text takes the first branch, so a
        // missing key can never reach the cached path.
        val key = requireContext().getSharedPreferences("detail_Download", Context.MODE_PRIVATE)
            .getString("KEY1", "")
        listLink=loadTaskList()
        if (url.isEmpty()) {
            ErrorDialog(requireContext()).setError(
                R.drawable.dq,
                getString(R.string.cq),
                getString(R.string.er),
                ""
            ).show()
        } else
            if (key == url && url.isNotEmpty()) {
                // When an ad is ready it is shown, another is requested for the next time, and the
                // dialog is posted 200 ms later; otherwise the dialog opens at once.
                if (AdManager.isInterstitialLoaded(getContext(),"_it_preview")) {
                    AdManager.showInterstitial(getContext(),"_it_preview")
                    AdManager.loadInterstitial(getContext(),"_it_preview")
                    Handler().postDelayed(Runnable {
                        VideoDownloadDialog(requireActivity()).setInfoLinks(listLink).show()
                    },
                        200
                    )
                }
                else{
                    VideoDownloadDialog(requireActivity()).setInfoLinks(listLink).show()
                }
            } else {
                // onStart shows the overlay and disables the buttons; onLinksFound undoes both
                // before opening the dialog.
                downloadTask = LinkFetcher(requireContext(), url).setCallback(object : LinkFetcher.Callback{
                    override fun onLinksFound(listInfo: ArrayList<InfoLink>) {
                        // Cleared first so a back press after results arrive no longer treats the
                        // fetch as running.
                        downloadTask = null
                        view.findViewById<RelativeLayout>(Ids.rcProgressDL)?.visibility=View.GONE
                        view.findViewById<RelativeLayout>(Ids.rlView)?.visibility=View.GONE
                        view.findViewById<TextView>(Ids.btnDownload)?.isEnabled=true
                        view.findViewById<TextView>(Ids.btnBrowsefb)?.isEnabled=true
                        // The network and prefix checks run only after links arrive; when one
                        // fails, its error dialog appears instead of the download dialog.
                        if (checkPrerequisites()){
                            try {
                                if (AdManager.isInterstitialLoaded(getContext(),"_it_preview")) {
                                    AdManager.showInterstitial(getContext(),"_it_preview")
                                    AdManager.loadInterstitial(getContext(),"_it_preview")
                                    saveTaskList(listInfo,currentUrl)
                                    Handler().postDelayed(Runnable {
                                        VideoDownloadDialog(requireActivity()).setInfoLinks(listInfo).show()
                                    },
                                        200
                                    )
                                }
                                else{
                                    VideoDownloadDialog(requireActivity()).setInfoLinks(listInfo).show()
                                }
                            }
                            catch (e:java.lang.Exception){
                                Log.d("DownloadingFrag",e.toString())
                            }

                        }
                    }

                    override fun onStart() {
                        view.findViewById<RelativeLayout>(Ids.rcProgressDL)?.visibility=View.VISIBLE
                        view.findViewById<TextView>(Ids.btnDownload)?.isEnabled=false
                        view.findViewById<TextView>(Ids.btnBrowsefb)?.isEnabled=false
                        view.findViewById<RelativeLayout>(Ids.rlView)?.visibility=View.VISIBLE
                        // Alpha is forced to 1 so the overlay is fully opaque whatever value it
                        // was left at.
                        view.findViewById<RelativeLayout>(Ids.rcProgressDL)?.alpha=1f
                    }
                })
                // downloadTask lives in the companion, so it outlives this view; handleBackPress
                // treats non-null as a fetch in progress, and the fetch's end clears it.
                downloadTask!!.start()

            }
    }

    private fun setupButtons(view: View) {
        requireView().findViewById<TextView>(Ids.btnDownload).setOnClickListener{
            if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                lastClickTime = SystemClock.elapsedRealtime()
           startDownload(view)
        }
        }
        view.findViewById<TextView>(Ids.btnBrowsefb).setOnClickListener{
            if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                lastClickTime = SystemClock.elapsedRealtime()
                startActivity(Intent(requireActivity(), WebViewActivity::class.java))
            }
        }
        // Paste has no debounce; it cancels any pending hide timer before showing a new message.
        view.findViewById<ImageButton>(Ids.imgPaste).setOnClickListener{
            pasteTimer?.cancel()
            pasteFromClipboard(view)
        }
    }

    /**
     * Reads the JSON stored under "task list". With no stored string, fromJson receives null and
     * returns null, so the caller gets an empty list instead.
     */
    private fun loadTaskList(): ArrayList<InfoLink> {
        val sharedPreferences =
            requireContext().getSharedPreferences("detail_Download", Context.MODE_PRIVATE)
        val gson = Gson()
        var json = sharedPreferences.getString("task list", null)
        var listLink: ArrayList<InfoLink>? =
            gson.fromJson(json, InfoLinkListToken().type)
        taskList = listLink
        return if (listLink != null) listLink else ArrayList<InfoLink>()
    }

    /**
     * List and link go through one editor, so both are committed together; apply() writes
     * asynchronously.
     */
    private fun saveTaskList(listLink: ArrayList<InfoLink>,url:String) {
        val editor = requireContext().getSharedPreferences(
            "detail_Download",
            Context.MODE_PRIVATE
        ).edit()
        val gson = Gson()
        val json = gson.toJson(listLink)
        editor.putString("task list", json)
        editor.putString("KEY1", url)
        editor.apply()
    }
    /**
     * Network is checked before the link prefix, so offline use shows only the network error. An
     * exception in either check is logged and the method returns true.
     */
    private fun checkPrerequisites(): Boolean {
        try {
            if (!isNetworkAvailable() ){
                ErrorDialog(requireContext()).setError(R.drawable.dp, "No internet",getString(R.string.eq),"")
                    .show()
                return false
            }
            if (!isFacebookLink()){
                ErrorDialog(requireContext()).setError(R.drawable.dq, getString(R.string.cq),getString(R.string.er),"")
                    .show()
                return false
            }
        }catch (e:java.lang.Exception){
            Log.d("DownloadingFrag",e.toString())
        }
       return true
    }
    /**
     * True as soon as any network reports CONNECTED; no networks, or an exception, yields false.
     */
    private fun isNetworkAvailable(): Boolean {
        try {
            val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            for (networkInfo in connectivityManager.allNetworkInfo) {
                if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
        }catch (e:java.lang.Exception){
            Log.d("TAG",e.toString())
        }
        return false
    }

    private fun isFacebookLink():Boolean{
       return url.startsWith("https://www.facebook.com/") ||
       url.startsWith("https://facebook.com/") ||
               url.startsWith("https://m.facebook.com/")
    }

    /**
     * The two prefix tests are complements, so exactly one message appears. A non-matching clip
     * leaves the field unchanged, while an empty clipboard clears it.
     */
    private fun pasteFromClipboard(view: View) {
        val clipboardManager =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (clipboardManager.primaryClip != null && clipboardManager.primaryClip!!.itemCount > 0) {
            // Shadows the url field, so pasting does not change what isFacebookLink checks until
            // the next download click. A null clip text becomes the string "null", which fails
            // every prefix.
            var url = clipboardManager.text.toString()
            if (!url.startsWith("https://www.facebook.com/") &&
                !url.startsWith("https://facebook.com/") &&
                !url.startsWith("https://m.facebook.com/"))
            {
                showPasteMessage("Clipboard doesn't contains Facebook link",view)
            }
            if ((url.startsWith("https://www.facebook.com/")) ||
                (url.startsWith("https://facebook.com/")) ||
                (url.startsWith("https://m.facebook.com/"))
            ) {
                view.findViewById<EditText>(Ids.edtUrls)?.setText(url)
                showPasteMessage("Pasted",view)
            }
        } else {
            view.findViewById<EditText>(Ids.edtUrls)?.setText("")
            showPasteMessage("Clipboard is empty",view)
        }
    }

    /**
     * Example: 2000 ms total with an 1800 ms interval; onTick does nothing, so the message hides
     * about 2000 ms after being shown.
     */
    private fun showPasteMessage(message: String,view:View) {
        pasteTimer?.cancel()
        view.findViewById<TextView>(Ids.txtPaste)?.text = message
        view.findViewById<TextView>(Ids.txtPaste)?.visibility = View.VISIBLE
        pasteTimer = PasteTimer(view, 2000, 1800)
        pasteTimer?.start()
    }

    private fun hideKeyboard(activity: Activity) {
        val inputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // With nothing focused, a new detached View stands in, and its window token is null.
        val currentFocusedView = activity.currentFocus ?: View(activity)
        inputMethodManager.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
    }

    /**
     * Runs on every return to the screen, so an unfinished fetch's overlay is hidden and a link
     * copied elsewhere is picked up.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<RelativeLayout>(Ids.rlView)?.visibility=View.GONE
        requireView().findViewById<TextView>(Ids.btnDownload)?.isEnabled=true
        requireView().findViewById<TextView>(Ids.btnBrowsefb)?.isEnabled=true
        updateLinkFromClipboard(requireView())
        loadPreviewAd()
        loadBannerAd()
        updateAdVisibility()
    }
    private fun setupTouchListener(view: View) {
        view.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    // Returning true on ACTION_DOWN claims the gesture for the root, and each
                    // touch on empty space hides the keyboard.
                    MotionEvent.ACTION_DOWN -> {
                        hideKeyboard(requireActivity())
                        return true
                    }
                }
                return false
            }
        })
    }
    /**
     * Same prefix test as pasteFromClipboard, but it stays silent when the clip does not match and
     * never clears the field.
     */
    private fun updateLinkFromClipboard(view: View) {
        val clipboardManager =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        if (clipboardManager.primaryClip != null && clipboardManager.primaryClip!!.itemCount > 0) {
            var url = clipboardManager.text.toString()
            if ((url.startsWith("https://www.facebook.com/")) ||
                (url.startsWith("https://facebook.com/")) ||
                (url.startsWith("https://m.facebook.com/"))
            ) {
                view.findViewById<EditText>(Ids.edtUrls)?.setText(url)
                showPasteMessage("Facebook Link has been updated",view)
            }
        }
    }
    /**
     * Registration lasts only from onStart to onStop, which keeps the subscribers' requireView()
     * calls within the time the view exists.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN mode delivers on the main thread, which the view changes require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OfferUnlockedEvent) {
        updateAdVisibility()
    }

    private fun updateAdVisibility() {
        // Uses findViewById without a safe call, so the layout must contain this container.
        requireView().findViewById<RelativeLayout>(Ids.layout_ad_container).visibility =
            if (AdManager.isAdEnabled(getContext())) View.VISIBLE else View.GONE
    }
    /**
     * Hides the overlay only; the buttons and downloadTask stay as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CancelCardLinkEvent) {
        requireView().findViewById<RelativeLayout>(Ids.rcProgressDL)?.visibility=View.GONE
        requireView().findViewById<RelativeLayout>(Ids.rlView)?.visibility=View.GONE
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NotFoundEvent) {
        downloadTask = null
        requireView().findViewById<RelativeLayout>(Ids.rcProgressDL)?.visibility=View.GONE
        requireView().findViewById<RelativeLayout>(Ids.rlView)?.visibility=View.GONE
        activity?.findViewById<TextView>(Ids.btnDownload)?.isEnabled=true
        activity?.findViewById<TextView>(Ids.btnBrowsefb)?.isEnabled=true
    }
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }
    /**
     * While downloadTask is set, back resets the fetch UI and clears the reference and exit count
     * instead of counting toward exit. Otherwise the first press shows a toast when the rate state
     * is "2", or the rate dialog, and schedules a counter reset after 1500 ms. A second press within
     * that window finishes the activity only when the rate state is "2", after clearing both
     * temporary preference files.
     */
    fun handleBackPress(activity: Activity?) {
        // A null activity throws here, before any branch runs.
        val rateState = getRateState(activity!!)
        if (downloadTask != null) {
            activity.findViewById<TextView>(Ids.btnDownload)?.isEnabled=true
            activity.findViewById<TextView>(Ids.btnBrowsefb)?.isEnabled=true
            activity.findViewById<RelativeLayout>(Ids.rcProgressDL)?.visibility=View.GONE
            exitCount = 0
            downloadTask = null
        } else {
            // exitCount lives in the companion, so it persists across fragment instances. Example:
            // press at 0 ms sets it to 1 and schedules a reset at 1500 ms; a press at 800 ms makes
            // it 2 and exits when the state is "2"; a press at 2000 ms starts from 0 again.
            exitCount++
            if (exitCount > 1) {
                if (rateState == "2") {
                    clearTempPrefs(activity)
                    clearLinkPrefs(activity)
                    activity.finish()
                }
            } else {
                if (rateState == "2") {
                    Toast.makeText(activity, activity.getString(R.string.j), Toast.LENGTH_SHORT).show()
                } else {
                    RateDialog(activity).setRateType("main_rate").show()
                }
                Handler().postDelayed(ResetCounterRunnable, 1500)
            }
        }
    }

    private fun clearTempPrefs(activity: Activity) {
        val editor = activity.getSharedPreferences("detai_tempoary", Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.apply()
    }

    private fun clearLinkPrefs(activity: Activity) {
        val editor = activity.getSharedPreferences("linkTemporary", Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.apply()
    }

    /**
     * Defaults to an empty string, so a missing value never equals "2".
     */
    private fun getRateState(activity: Activity): String? {
        return activity.getSharedPreferences("Rate", Context.MODE_PRIVATE).getString("isIntro", "")
    }
    /**
     * An interstitial is requested only when ads are enabled, so the ready check in startDownload
     * can succeed.
     */
    private fun loadPreviewAd() {
        if (AdManager.isAdEnabled(getContext())){
            AdManager.loadInterstitial(getContext(),"_it_preview")
        }
    }
    /**
     * A ready banner is shown, then reloaded for the next time; otherwise one is loaded and shown
     * from onAdLoaded. The context checks cover the fragment detaching before the callback fires.
     */
    private fun loadBannerAd() {
        if (AdManager.isBannerLoaded(getContext(), "_bn_main")) {
            if (getContext() != null) {
                AdManager.showBanner(
                    getContext(),
                    "_bn_main",
                    view?.findViewById<RelativeLayout>(Ids.layout_ad_container),
                    R.layout.bk
                )
            }
            AdManager.reloadBanner(getContext(),  "_bn_main")
        } else {
            AdManager.loadBanner(
                getContext(),
                "_bn_main", object : AdListener {
                    override fun onAdLoaded() {
                        if (getContext() != null) {
                            AdManager.showBanner(
                                getContext(),
                                "_bn_main",
                                view?.findViewById<RelativeLayout>(Ids.layout_ad_container),
                                R.layout.bk
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Companion state is shared by every instance and survives view recreation.
     */
    companion object {
        private var downloadTask: LinkFetcher? = null
        private var exitCount = 0
        /**
         * Called by ResetCounterRunnable after the back-press window.
         */
        fun setExitCount(count: Int) {
            exitCount = count
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
