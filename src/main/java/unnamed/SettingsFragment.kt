/*
 * Builds the settings screen: six buttons that open the tip screen, share a store link, open the
 * policy page and show rate, feedback and about dialogs, plus an ad slot. When AdManager reports
 * ads enabled, an ad load starts once per view creation; onAdLoaded shows the slot and renders the
 * ad into it, and onAdError shows the viewAds placeholder instead. The slot's visibility is set
 * again on every resume and on each OfferUnlockedEvent received while started. One lastClickTime
 * is shared by five of the six buttons, so a tap on any of them blocks the other four for a second
 * too.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment

import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.ui.activities.TipActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingsFragment : Fragment() {

    /**
     * Shared by the share, policy, rate, feedback and about listeners; the how-to button neither
     * checks nor updates it.
     */
    var lastClickTime: Long = 0

    /**
     * Needed because setupClickListeners carries the same requirement for
     * FLAG_ACTIVITY_NEW_DOCUMENT.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bc, container, false)
        setupClickListeners(view)
        // Skipped entirely when ads are disabled, leaving both ad views at their layout defaults
        // until onResume sets rlAdsSetting.
        loadAd(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreateView on each resume. Example: if onAdError hid the slot but ads are
        // still enabled, this makes it visible again.
        updateAdVisibility()
    }

    private fun loadAd(view: View) {
        if (AdManager.isEnabled(getContext())) {
            AdManager.loadAd(getContext(), "_ad_setting", object : AdListener {
                override fun onAdLoaded() {
                    // The slot is shown and the placeholder hidden before the ad is rendered.
                    view.findViewById<RelativeLayout>(AppResources.Ids.rlAdsSetting)?.visibility = View.VISIBLE
                    view.findViewById<View>(AppResources.Ids.viewAds)?.visibility = View.GONE

                    try {
                        // Stops if the fragment was detached while the ad was loading.
                        if (getContext() == null) return
                        // Both conditions are checked again here: ads must still be enabled and an
                        // ad must be available under the same key.
                        if (AdManager.isEnabled(getContext()) && AdManager.hasAd(getContext(), "_ad_setting")) {
                            AdManager.showAd(
                                getContext(),
                                "_ad_setting",
                                view.findViewById<RelativeLayout>(AppResources.Ids.rlAdsSetting),
                                R.layout.bi
                            )
                        }
                    } catch (e: Exception) {
                        // Failures are only logged; the slot stays visible.
                        Log.d("TAG_SETTING", e.toString())
                    }
                }

                override fun onAdError() {
                    // The reverse of onAdLoaded: the placeholder shows and the slot hides.
                    view.findViewById<View>(AppResources.Ids.viewAds)?.visibility = View.VISIBLE
                    view.findViewById<RelativeLayout>(AppResources.Ids.rlAdsSetting)?.visibility = View.GONE
                    Log.d("loadNativeAd", "onAdError")
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OfferUnlockedEvent) {
        updateAdVisibility()
    }

    private fun updateAdVisibility() {
        // requireView throws without a view; both callers run only after onCreateView, on resume
        // or while started.
        val rlAds = requireView().findViewById<RelativeLayout>(AppResources.Ids.rlAdsSetting)
        // Follows only whether ads are enabled, not whether an ad actually loaded.
        rlAds.visibility = if (AdManager.isEnabled(getContext())) View.VISIBLE else View.GONE
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun setupClickListeners(view: View) {
        view.findViewById<LinearLayout>(AppResources.Ids.llHowToUse).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // No click guard here, so fast taps can open several tip screens.
                val intent = Intent(activity, TipActivity::class.java)
                intent.putExtra("backSetting", "backSetting")
                startActivity(intent)
            }
        })

        view.findViewById<LinearLayout>(AppResources.Ids.llShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // ignore clicks within one second of the previous one
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                // Built from the package name, so it always points to this app's store page.
                val s = "https://play.google.com/store/apps/details?id=" + context!!.getPackageName()
                val intentShare = Intent(Intent.ACTION_SEND)
                intentShare.setType("text/plain")
                // This flag lets the chooser open as its own document in the recents list.
                intentShare.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                // The subject is the app's label as read from the package manager.
                intentShare.putExtra(Intent.EXTRA_SUBJECT, context!!.getApplicationInfo().loadLabel(context!!.getPackageManager()))
                intentShare.putExtra(Intent.EXTRA_TEXT, s)
                startActivity(Intent.createChooser(intentShare, "Share link!"))
            }
        })

        view.findViewById<LinearLayout>(AppResources.Ids.ripPolicy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                // The policy address comes from FeedbackSender; the intent opens it in whatever
                // app handles the link.
                val uri = Uri.parse(FeedbackSender.getPolicyUrl(getContext()))
                val policy = Intent(Intent.ACTION_VIEW, uri)
                startActivity(policy)
            }
        })

        view.findViewById<LinearLayout>(AppResources.Ids.ripRate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                // context!! throws if the fragment is detached when the click arrives; the
                // feedback and about dialogs below have the same requirement.
                RateDialog(context!!).useDefaultRateType().show()
            }
        })

        view.findViewById<LinearLayout>(AppResources.Ids.ripFeedback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                FeedbackDialog(context!!,0).show()
            }
        })

        view.findViewById<LinearLayout>(AppResources.Ids.llAbout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                AboutDialog(context!!).show()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
