/*
 * Shows the launch logo and a privacy link, and routes to MainActivity or TipActivity depending on
 * the "isIntro" flag that MainActivity writes. If the flag is set, the start text is hidden and a
 * Timer moves on to MainActivity after six seconds; otherwise the user has to tap the start text.
 * An interstitial is shown at creation when AdManager reports one ready.
 */
package com.dorsarex.fdownload.ui.activities

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.dorsarex.fdownload.R
import unnamed.AdManager
import unnamed.AppResources
import unnamed.FeedbackSender
import java.util.Timer
import java.util.TimerTask

class SplashActivity : AppCompatActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a5)

        loadLogo()
        scheduleSplashTimer()
        underlinePrivacy()
        setupClickListeners()
        showInterstitialIfReady()
    }

    private fun loadLogo() {
        Glide.with(this)
            .load(R.drawable.dh)
            .into(findViewById<ImageView>(AppResources.Ids.imgStart))
    }

    private fun showInterstitialIfReady() {
        if (AdManager.isAdReady(this)) {
            AdManager.showAd(this, "_it_start")
        }
    }

    /**
     * With the intro seen, the TimerTask runs on the Timer's background thread after 6000 ms;
     * otherwise only the start text is shown, and nothing happens until a tap.
     */
    private fun scheduleSplashTimer() {
        if (isIntroShown()) {
            findViewById<TextView>(AppResources.Ids.txtStart).visibility = View.GONE
            findViewById<RelativeLayout>(AppResources.Ids.rlText).visibility = View.GONE

            splashTimer.schedule(object : TimerTask() {
                override fun run() {
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    AdManager.markAdShown(this@SplashActivity, "_it_start")
                    finish()
                }
            }, 6000)
        } else {
            findViewById<TextView>(AppResources.Ids.txtStart).visibility = View.VISIBLE
        }
    }

    /**
     * Cancelled when the splash is destroyed, so a user who left it is not taken on to main.
     */
    private val splashTimer = Timer()

    override fun onDestroy() {
        splashTimer.cancel()
        super.onDestroy()
    }

    /**
     * Shared by both text listeners. The start listener updates it on every tap, even ignored
     * ones: taps at 5,000, 5,800 and 6,500 ms navigate only once, since each gap from the previous
     * tap is under 1000 ms.
     */
    var lastClickTime: Long = 0

    private fun setupClickListeners() {
        val txtStart = findViewById<TextView>(AppResources.Ids.txtStart)
        txtStart.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                navigateNext()
            }

            lastClickTime = SystemClock.elapsedRealtime()
        }

        val txtPrivacy = findViewById<TextView>(AppResources.Ids.txtPrivacy)
        txtPrivacy.setOnClickListener {
            // The privacy listener updates the time only when it goes on to open the link.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            lastClickTime = SystemClock.elapsedRealtime()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(FeedbackSender.getPolicyUrl(this))
            startActivity(intent)
        }
    }

    /**
     * Both paths finish the splash, so Back does not return to it.
     */
    private fun navigateNext() {
        if (isIntroShown()) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, TipActivity::class.java))
            finish()
        }
    }

    private fun underlinePrivacy() {
        findViewById<TextView>(AppResources.Ids.txtPrivacy).paintFlags =
            findViewById<TextView>(AppResources.Ids.txtPrivacy).paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * Stays false until MainActivity.saveIntroShown has written "isIntro".
     */
    private fun isIntroShown(): Boolean {
        return applicationContext.getSharedPreferences("myPrefs", MODE_PRIVATE).getBoolean("isIntro", false)
    }
}
