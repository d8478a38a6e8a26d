// Stand-in for the ad SDK (AdManager, AdListener, NativeAdCallback): a plain one in which no ad is
// ever filled. Every check answers false; every load, show and log call does nothing.
package unnamed

import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout

object AdManager {
    fun init(context: Context, enabled: Boolean) {}

    fun isEnabled(context: Context?): Boolean = false

    fun isAdEnabled(context: Context?): Boolean = false

    fun canShowAds(context: Context?): Boolean = false

    fun isAdReady(context: Context?): Boolean = false

    fun isReady(context: Context?): Boolean = false

    fun isTracked(context: Context?): Boolean = false

    fun hasAd(context: Context?, key: String): Boolean = false

    fun isInterstitialLoaded(context: Context?, key: String): Boolean = false

    fun isBannerLoaded(context: Context?, key: String): Boolean = false

    fun isNativeAdLoaded(context: Context?, key: String): Boolean = false

    fun load(context: Context?, key: String) {}

    fun loadAd(context: Context?, key: String, listener: AdListener) {}

    fun loadInterstitial(context: Context?, key: String) {}

    fun loadBanner(context: Context?, key: String, listener: AdListener) {}

    fun reloadBanner(context: Context?, key: String) {}

    fun loadNativeAd(context: Context?, key: String, callback: NativeAdCallback) {}

    fun show(activity: Activity, key: String) {}

    fun showAd(context: Context?, key: String) {}

    fun showAd(context: Context?, key: String, container: RelativeLayout?, layoutId: Int) {}

    fun showInterstitial(context: Context?, key: String) {}

    fun showBanner(context: Context?, key: String, container: RelativeLayout?, layoutId: Int) {}

    fun showNativeAd(context: Context?, key: String, container: RelativeLayout?, layoutId: Int) {}

    fun showAdInLayout(activity: Activity, key: String?, container: RelativeLayout, layoutId: Int) {}

    fun markAdShown(context: Context?, key: String) {}

    fun trackOnce(context: Context?, key: String) {}

    fun logEvent(context: Context?, key: String) {}
}

interface AdListener {
    fun onAdLoaded()

    fun onAdError() {}
}

interface NativeAdCallback {
    fun onAdLoaded()

    fun onAdError()
}
