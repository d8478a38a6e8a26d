/*
 * Shows a full-screen ad chosen by the "key_ad" extra, with decorative images loaded by Glide and
 * a six-second countdown. onCreate builds the views, starts the countdown, then wires the close
 * icon. When the countdown ends, the close area appears and the countdown text is removed. Closing
 * finishes the activity, while Back opens MainActivity and then finishes.
 */
package com.dorsarex.fdownload.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.dorsarex.fdownload.R
import unnamed.AdManager
import unnamed.AppResources

class AdFullScreenActivity : AppCompatActivity() {

    private var timeFinished = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a2)

        setupViews()
        startCountdown()
        setupCloseButton()
    }

    private fun setupViews() {
        findViewById<ImageView>(AppResources.Ids.imgCloseAds).setOnClickListener { finish() }
        // The "key_ad" extra selects the ad that AdManager places into rlLayoutAds; it is null
        // when the extra is absent.
        val adToDisplay = intent.getStringExtra("key_ad")
        val container = findViewById<RelativeLayout>(AppResources.Ids.rlLayoutAds)
        AdManager.showAdInLayout(this, adToDisplay, container, R.layout.bh)
        // Any exception from the Glide loads is swallowed, so the ad stays on screen without the
        // decorative images.
        try {
            Glide.with(this).load(R.drawable.af).into(findViewById<ImageView>(AppResources.Ids.imgBgAds))
            Glide.with(this).load(R.drawable.ac).into(findViewById<ImageView>(AppResources.Ids.imgShadow))
            Glide.with(this).load(R.drawable.ab).into(findViewById<ImageView>(AppResources.Ids.imgShadowIcc))
        } catch (_: Exception) {
            //no-ops
        }
    }

    private fun startCountdown() {
        // Six seconds with one-second ticks; integer division truncates, so 4,300 ms remaining
        // shows "4".
        object : CountDownTimer(6000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val timeText = (millisUntilFinished / 1000).toString()
                findViewById<TextView>(AppResources.Ids.txtTimeAds).text = timeText
            }

            override fun onFinish() {
                timeFinished = true
                findViewById<RelativeLayout>(AppResources.Ids.rcCloseAds).visibility = View.VISIBLE
                findViewById<TextView>(AppResources.Ids.txtTimeAds).visibility = View.GONE
            }
        }.start()
    }

    private fun setupCloseButton() {
        findViewById<ImageView>(AppResources.Ids.imgCloseAds).setOnClickListener { finish() }
    }

    /**
     * Back opens MainActivity and finishes, instead of only closing this screen.
     */
    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }
}
