/*
 * Hosts a three-tab pager of download, download-list and settings fragments behind a
 * storage-permission gate, and reacts to offer and finish events over the default EventBus.
 * onCreate resets several SharedPreferences files, writes marker entries into them, builds the
 * tabs and shows the offer prompt on its own. While WRITE_EXTERNAL_STORAGE is missing,
 * updatePermissionUi hides the tabs, shows the permission panel and asks again.
 * onRequestPermissionsResult then decides whether the panel's button asks again or opens the app
 * settings screen. The toolbar ad icon is hidden whenever UnlockUtil reports the app unlocked,
 * checked on resume and after an unlock event.
 */
package com.dorsarex.fdownload.ui.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.ViewPager
import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.entities.DetailApi
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppResources
import unnamed.AppUtils
import unnamed.CancelCardLinkEvent
import unnamed.DownloadListFragment
import unnamed.DownloadingFragment
import unnamed.ErrorDialog
import unnamed.FeedbackSender
import unnamed.FinishAppEvent
import unnamed.OfferPrompt
import unnamed.OfferUnlockedEvent
import unnamed.RateEvent
import unnamed.SettingsFragment
import unnamed.TabPagerAdapter
import unnamed.UnlockUtil
import org.greenrobot.eventbus.EventBus

class MainActivity : AppCompatActivity() {

    private var details: ArrayList<DetailApi>? = null

    /**
     * Created once by initHelper; the null check keeps a second call from replacing it.
     */
    private var helper: ErrorDialog? = null

    /**
     * Set by onRequestPermissionsResult; when true, the permission button opens the system
     * app-details screen instead of re-checking.
     */
    private var permissionPermanentlyDenied = false

    private val sourceTag = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a3)
        FeedbackSender.init(this)

        details = ArrayList()


        // The clears run before the marker writes below, so after onCreate "detail_Download" and
        // "detai_tempoary" hold only the "a" entry and "linkTemporary" is empty.
        clearLinkTemporary()
        clearDetailTemporary()
        clearDetailDownload()

        markSharedPreferences()

        initHelper()
        // Runs before the tabs exist; without the permission it hides the pager and issues the
        // request with code 1 at once.
        updatePermissionUi()
        setupTabs()
        setupClickListeners()
        saveIntroShown()
        markTemporaryDetail()
        markDetailDownload()
        showOfferDialog("offer_from_auto_show")
    }

    private fun initHelper() {
        if (helper == null) {
            helper = ErrorDialog(this)
        }
    }

    /**
     * Debounce for the permission button: a tap is ignored when less than 1000 ms have passed
     * since the last accepted one, e.g. taps at 10,000 and 10,600 ms elapsed time run only the
     * first.
     */
    var lastClickTime: Long = 0

    private fun setupClickListeners() {
        findViewById<TextView>(AppResources.Ids.btnCheckPer).setOnClickListener {
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) return@setOnClickListener
            lastClickTime = SystemClock.elapsedRealtime()

            // Coming back from the settings screen restarts this activity, and onRestart and
            // onStart re-check the permission.
            if (permissionPermanentlyDenied) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivityForResult(intent, 2)

            } else {
                // Not yet permanently denied: re-check, which requests the permission again if it
                // is still missing.
                updatePermissionUi()
            }
        }

        findViewById<ImageView>(AppResources.Ids.ltADS).setOnClickListener {
            showOfferDialog("offer_from_toolbar")
        }
    }

    @SuppressLint("ResourceAsColor")
    private fun setupTabs() {
        setupViewPager()
        setTabIcons()
        val activeColor = Color.parseColor("#006fff")

        // Tab 0 starts blue and tabs 1 and 2 white, matching the pager's initial page 0.
        tintTabIcons()

        val tabLayout = findViewById<TabLayout>(AppResources.Ids.tabLayout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {

                // Tab 0 is cleared on every unselect, so its starting blue tint from tintTabIcons
                // does not stay once another tab is chosen; cleared icons show their drawable's
                // own colors, not the white tint.
                val firstTab = findViewById<TabLayout>(AppResources.Ids.tabLayout).getTabAt(0)!!

                firstTab.icon?.clearColorFilter()
                tab?.icon?.clearColorFilter()
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Only the selected tab gets the blue filter; reselecting changes nothing.
                tab?.icon?.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN)
            }


            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

    }

    private fun tintTabIcons() {
        val activeColor = Color.parseColor("#006fff")
        val inactiveColor = Color.WHITE
        val tabLayout = findViewById<TabLayout>(AppResources.Ids.tabLayout) ?: return
        tabLayout.getTabAt(0)?.icon?.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN)
        tabLayout.getTabAt(1)?.icon?.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN)
        tabLayout.getTabAt(2)?.icon?.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Must run after setupViewPager, because setupWithViewPager creates the tabs; before that
     * getTabAt returns null and the safe calls set nothing.
     */
    private fun setTabIcons() {
        val tabLayout = findViewById<TabLayout>(AppResources.Ids.tabLayout) ?: return
        tabLayout.getTabAt(0)?.setIcon(R.drawable.ca)
        tabLayout.getTabAt(1)?.setIcon(R.drawable.cf)
        tabLayout.getTabAt(2)?.setIcon(R.drawable.d_)

    }

    private fun setupViewPager() {
        val viewPager = findViewById<ViewPager>(AppResources.Ids.viewPage)
        viewPager.offscreenPageLimit = 1
        // Fragment order fixes tab positions: 0 downloading, 1 download list, 2 settings, matching
        // the icon indexes in setTabIcons and tintTabIcons.
        val adapter = TabPagerAdapter(supportFragmentManager)
        adapter.addFragment(DownloadingFragment(), "")
        adapter.addFragment(DownloadListFragment(), "")
        adapter.addFragment(SettingsFragment(), "")
        findViewById<ViewPager>(AppResources.Ids.viewPage).adapter = adapter
        // The true flag rebuilds the tabs whenever the adapter changes; the empty titles leave
        // tabs with icons only.
        findViewById<TabLayout>(AppResources.Ids.tabLayout).setupWithViewPager(
            findViewById<ViewPager>(
                AppResources.Ids.viewPage
            ), true
        )
    }

    override fun onResume() {
        super.onResume()
        // Re-checked on each resume, so the ad icon disappears once the app is unlocked elsewhere.
        updateAdVisibility()
    }

    private fun updateAdVisibility() {
        val adButton = findViewById<ImageView>(AppResources.Ids.ltADS)
        adButton.visibility = if (UnlockUtil.isUnlocked(this)) View.GONE else View.VISIBLE
    }

    override fun onRestart() {
        super.onRestart()
        updatePermissionUi()
    }

    override fun onStart() {
        super.onStart()
        updatePermissionUi()
        // Registered only between onStart and onStop, so the subscribers below receive events only
        // while the activity is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Code 1 is the one used by requestStoragePermission; other codes are ignored.
        if (requestCode == 1) {
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    updatePermissionUi()
                }
                // The API level check guards shouldShowRequestPermissionRationale, which Activity
                // offers from Android M.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ) {
                    // A rationale is still offered after a plain denial, so the button asks again;
                    // no rationale after a denial is treated as "don't ask again", and the button
                    // switches to opening settings.
                    if (shouldShowRequestPermissionRationale(permissions[i])) {
                        permissionPermanentlyDenied = false
                        findViewById<TextView>(AppResources.Ids.btnCheckPer).setText(R.string.cj)
                    } else {
                        permissionPermanentlyDenied = true
                        findViewById<TextView>(AppResources.Ids.btnCheckPer).setText(R.string.c_)
                    }
                }
            }
        }
    }

    /**
     * Each call while the permission is missing issues a new request, so the onCreate, onStart,
     * onRestart and button paths each prompt again.
     */
    private fun updatePermissionUi() {
        if (hasStoragePermission()) {
            findViewById<RelativeLayout>(AppResources.Ids.rlPermission).visibility = View.GONE
            findViewById<TabLayout>(AppResources.Ids.tabLayout).visibility = View.VISIBLE
            findViewById<ViewPager>(AppResources.Ids.viewPage).visibility = View.VISIBLE
            return
        }


        findViewById<RelativeLayout>(AppResources.Ids.rlPermission).visibility = View.VISIBLE
        findViewById<TabLayout>(AppResources.Ids.tabLayout).visibility = View.GONE
        findViewById<ViewPager>(AppResources.Ids.viewPage).visibility = View.GONE

        requestStoragePermission()
    }

    private fun requestStoragePermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            1
        )
    }

    private fun hasStoragePermission(): Boolean {
        return AppUtils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun saveIntroShown() {
        // commit writes synchronously, so SplashActivity reads "isIntro" as true on the next
        // launch.
        val editor = getSharedPreferences("myPrefs", MODE_PRIVATE).edit()
        editor.putBoolean("isIntro", true)
        editor.commit()
    }

    private fun markSharedPreferences() {
        val editor = getSharedPreferences("shared preferences", MODE_PRIVATE).edit()
        editor.putString("a", "a")
        editor.commit()
    }

    override fun onDestroy() {
        // The "ADDRESSBROWSE" file is emptied on destroy, written synchronously with commit.
        applicationContext.getSharedPreferences("ADDRESSBROWSE", MODE_PRIVATE).edit().clear().commit()
        super.onDestroy()
    }

    override fun onBackPressed() {

        // Back never calls super, so the activity is not finished here; it posts the kill_download
        // cancel event and passes the activity to a newly constructed DownloadingFragment's
        // handleBackPress.
        EventBus.getDefault().post(CancelCardLinkEvent("kill_download"))
        DownloadingFragment().handleBackPress(this)
    }

    private fun markTemporaryDetail() {
        val editor = getSharedPreferences("detai_tempoary", MODE_PRIVATE).edit()
        editor.putString("a", "a")
        // apply writes asynchronously, unlike the commit used when these files are cleared.
        editor.apply()
    }

    private fun markDetailDownload() {
        val editor = getSharedPreferences("detail_Download", MODE_PRIVATE).edit()
        editor.putString("a", "a")
        editor.apply()
    }

    private fun showOfferDialog(source: String) {
        // The callback refreshes the ad icon and posts OfferUnlockedEvent, which this activity
        // also receives while registered, so updateAdVisibility can run twice.
        OfferPrompt(this) {
            updateAdVisibility()
            EventBus.getDefault().post(OfferUnlockedEvent())
        }.show(source)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OfferUnlockedEvent) {
        updateAdVisibility()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RateEvent) {
        // Only the "rate_finish" message finishes; the temporary detail file is cleared first.
        if (event.message == "rate_finish") {
            clearDetailTemporary()
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishAppEvent) {
        // Handled like RateEvent: "rate_finish" clears the temporary detail file and finishes.
        if (event.message == "rate_finish") {
            clearDetailTemporary()
            finish()
        }
    }

    private fun clearDetailTemporary() {
        // commit writes synchronously, so the file is already empty before finish or the later
        // marker write in onCreate.
        getSharedPreferences("detai_tempoary", MODE_PRIVATE).edit().clear().commit()
    }

    private fun clearLinkTemporary() {
        getSharedPreferences("linkTemporary", MODE_PRIVATE).edit().clear().commit()
    }

    private fun clearDetailDownload() {
        getSharedPreferences("detail_Download", MODE_PRIVATE).edit().clear().commit()
    }
}
