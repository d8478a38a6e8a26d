/*
 * Hosts an in-app browser on Facebook that lets the user pick inline videos to download.
 * setupWebView configures the WebView and registers this activity as the FBDownloader JavaScript
 * bridge. It then chooses the first page from an intent extra, the last saved address or the home
 * page. On every resource load the client saves the page address, dims the back and forward
 * controls the history can't use, and injects a script that rewires inline videos to call
 * processVideo. processVideo checks the host on the UI thread and opens VideoDownloadDialog, and
 * every close, by button or by back past the first page, goes through closeBrowser.
 */
package com.dorsarex.fdownload.ui.activities

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorsarex.fdownload.R
import unnamed.AdManager
import unnamed.AppResources
import unnamed.VideoDownloadDialog

class WebViewActivity : AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a8)
        
        setupWebView()
        setupClickListeners()
        // trackBrowserClose calls trackOnce only when AdManager.isTracked is true, and it does so
        // at creation rather than when the screen closes.
        trackBrowserClose()
    }
    
    private fun setupClickListeners() {
        findViewById<LinearLayout>(AppResources.Ids.llBack).setOnClickListener {
            findViewById<WebView>(AppResources.Ids.webFacebook).goBack()
        }
        
        findViewById<LinearLayout>(AppResources.Ids.llNext).setOnClickListener {
            findViewById<WebView>(AppResources.Ids.webFacebook).goForward()
        }
        
        findViewById<ImageView>(AppResources.Ids.img_refresh).setOnClickListener {
            findViewById<WebView>(AppResources.Ids.webFacebook).reload()
        }
        
        findViewById<ImageButton>(AppResources.Ids.imbClose).setOnClickListener {
            closeBrowser()
        }
        
        findViewById<ImageButton>(AppResources.Ids.imbHomeFB).setOnClickListener {
            // Goes to the home page without clearing the history, so back still returns to the
            // earlier pages.
            findViewById<WebView>(AppResources.Ids.webFacebook).loadUrl("https://www.facebook.com/")
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        // The extra's key is used as it stands; a null or empty value falls through to the saved
        // address in the when below.
        val webGo = intent.getStringExtra("https://cfg.asiamobi.net")
        
        findViewById<WebView>(AppResources.Ids.webFacebook).apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            settings.javaScriptEnabled = true
            settings.pluginState = WebSettings.PluginState.ON
            settings.builtInZoomControls = true
            settings.displayZoomControls = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.userAgentString = "Mozilla/5.0 (Linux; U; Android 4.1.1; en-gb; Build/KLP) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30"
            // Exposes this activity's @JavascriptInterface methods, here processVideo, to page
            // scripts under the name FBDownloader; the injected scripts rely on JavaScript being
            // enabled just above.
            addJavascriptInterface(this@WebViewActivity, "FBDownloader")
            
            webViewClient = object : WebViewClient() {
                // Fires for each resource rather than once per page, so the address label, saving,
                // back/forward alpha and script injection are all redone many times during one
                // page load.
                override fun onLoadResource(view: WebView, url: String) {
                    this@WebViewActivity.findViewById<TextView>(AppResources.Ids.txtLinkWeb).text = view.originalUrl
                    // originalUrl can be null before a page commits; then nothing is saved and the
                    // alphas stay unchanged, while the label above is set to null and so shows
                    // empty.
                    if (view.originalUrl != null) {
                        saveUrl(view.originalUrl!!)
                        // Full alpha marks a usable control and 0.5 a dimmed one; the click
                        // listeners still call goBack and goForward either way.
                        if (this@WebViewActivity.findViewById<WebView>(AppResources.Ids.webFacebook).canGoBack()) {
                            this@WebViewActivity.findViewById<LinearLayout>(AppResources.Ids.llBack).alpha = 1f
                        } else {
                            this@WebViewActivity.findViewById<LinearLayout>(AppResources.Ids.llBack).alpha = 0.5f
                        }
                        if (this@WebViewActivity.findViewById<WebView>(AppResources.Ids.webFacebook).canGoForward()) {
                            this@WebViewActivity.findViewById<LinearLayout>(AppResources.Ids.llNext).alpha = 1f
                        } else {
                            this@WebViewActivity.findViewById<LinearLayout>(AppResources.Ids.llNext).alpha = 0.5f
                        }
                    }
                    // Makes every inline video hand its source and id to processVideo when tapped;
                    // prepareVideo is kept on window so that the onload hook below finds it.
                    this@WebViewActivity.findViewById<WebView>(AppResources.Ids.webFacebook)
                        .loadUrl("javascript:(window.prepareVideo = function prepareVideo() { " +
                                "var el = document.querySelectorAll('div[data-sigil]');" +
                                "for(var i=0;i<el.length; i++){" +
                                "var sigil = el[i].dataset.sigil;" +
                                "if(sigil.indexOf('inlineVideo') > -1){" +
                                "delete el[i].dataset.sigil;" +
                                "var jsonData = JSON.parse(el[i].dataset.store);" +
                                "console.log(el[i].dataset.store);" +
                                "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                                "}" +
                                "}" +
                                "}" +
                                ")()")
                    // Sets prepareVideo as the window's load handler, so it runs again once the
                    // page has fully loaded and catches videos that weren't yet in the DOM;
                    // because each pass deletes the sigil of rewired elements, repeated runs skip
                    // them.
                    this@WebViewActivity.findViewById<WebView>(AppResources.Ids.webFacebook)
                        .loadUrl("javascript:( window.onload=prepareVideo)()")
                }
                
                override fun onPageFinished(view: WebView, url: String) {}
                
                // Uses commit, which writes synchronously, and does so on every resource load; the
                // saved value becomes the start page next time when no extra is given.
                fun saveUrl(url: String) {
                    applicationContext
                        .getSharedPreferences("ADDRESSBROWSE", MODE_PRIVATE)
                        .edit()
                        .apply {
                            putString("url", url)
                            commit()
                        }
                }
            }
        }
        
        // Read before the first load, so this holds the address saved during an earlier session.
        val wpref = applicationContext.getSharedPreferences("ADDRESSBROWSE", MODE_PRIVATE)
        val address = wpref.getString("url", "")
        
        // getInstance on CookieSyncManager requires createInstance to have run first, so this
        // order matters.
        CookieSyncManager.createInstance(this)
        CookieManager.getInstance().setAcceptCookie(true)
        CookieSyncManager.getInstance().startSync()

        // Example: with no extra and no saved address the home page loads; with no extra and a
        // saved page that page reopens; any non-empty extra wins over both.
        when {
            webGo.isNullOrEmpty() -> {
                if (address.isNullOrEmpty()) {
                    findViewById<WebView>(AppResources.Ids.webFacebook).loadUrl("https://www.facebook.com/")
                } else {
                    findViewById<WebView>(AppResources.Ids.webFacebook).loadUrl(address)
                }
            }
            else -> findViewById<WebView>(AppResources.Ids.webFacebook).loadUrl(webGo)
        }
    }
    
    @JavascriptInterface
    fun processVideo(vidData: String, vidID: String) {
        // Example: a vidID of 123 gives the Facebook base address with 123 appended.
        val videoUrl = "https://www.facebook.com/" + vidID
        
        runOnUiThread {
            // Only a Facebook page may open the download dialog through this bridge; the page shown is read
            // from the history, which the injected javascript: loads don't change.
            val host = Uri.parse(findViewById<WebView>(AppResources.Ids.webFacebook).copyBackForwardList().currentItem?.url ?: "").host ?: ""
            // Example: m.facebook.com and facebook.com pass; notfacebook.com fails both tests,
            // since it neither equals the domain nor ends with the dotted suffix.
            if (host != "facebook.com" && !host.endsWith(".facebook.com")) return@runOnUiThread
            val videoDownloadDialog = VideoDownloadDialog(this@WebViewActivity)
            // The fixed arguments are passed as they stand, and the value that show returns is
            // shown in turn.
            videoDownloadDialog.show(videoUrl, vidData, "1", 0, "0", 0, 0, "", "").show()
            Log.d("processVideo", vidData.toString())
        }
    }
    
    /**
     * Back walks the page history first and closes only when nothing is left, so every close still
     * goes through closeBrowser and its event.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(AppResources.Ids.webFacebook).canGoBack()) {
            findViewById<WebView>(AppResources.Ids.webFacebook).goBack()
        } else {
            closeBrowser()
        }
    }
    
    /**
     * Shared by the close button and the back key; it logs the close event before finishing.
     */
    fun closeBrowser() {
        AdManager.logEvent(this, "_it_browser_close")
        finish()
    }
    
    private fun trackBrowserClose() {
        if (AdManager.isTracked(this)) {
            AdManager.trackOnce(this, "_it_browser_close")
        }
    }
}
