/*
 * Presents a star-rating dialog whose "rate now" button works only at one star or more. What the
 * button does depends on the rating and on a mode string. A rating above 3 opens the store page
 * for this app's package and records a preference, while 3 or less opens FeedbackDialog with the
 * rating. Mode "main_rate" posts EventBus events in place of some dismisses and tags the feedback
 * dialog. Callers must call useDefaultRateType or setRateType, because listeners are attached only
 * there.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.bumptech.glide.Glide
import com.dorsarex.fdownload.R
import com.willy.ratingbar.ScaleRatingBar
import org.greenrobot.eventbus.EventBus

class RateDialog(context: Context) : Dialog(context) {
    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds. It starts at 0, so the first
     * tap always passes the 1000 ms check.
     */
    var lastClickTime: Long = 0


    init {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.b4)
        loadRatingImage()
    }

    private fun loadRatingImage() {
        Glide.with(context).load(R.drawable.ds).into(findViewById<ImageView?>(AppResources.Ids.imgRate)!!)
    }

    /**
     * An empty type selects the non-"main_rate" behaviour in every branch.
     */
    fun useDefaultRateType(): RateDialog {
        setupRatingViews("")
        return this
    }

    fun setRateType(type: String): RateDialog {
        setupRatingViews(type)
        return this

    }

    /**
     * Stores "2" under "isIntro" in the "Rate" preferences, and commit writes synchronously on the
     * calling thread.
     */
    private fun saveRatePreference() {
        val sp = context.getSharedPreferences("Rate", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("isIntro", "2")
        editor.commit()
    }

    private fun setupRatingViews(rateType: String) {

        findViewById<ScaleRatingBar>(AppResources.Ids.simpleRatingBar)!!.setOnRatingChangeListener(object : RatingListeners.RatingChangeListener {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onRatingChanged(ratingListeners: RatingListeners?, rating: Float, fromUser: Boolean) {
                // Below one star the button is disabled and half transparent, so 0.5 disables it
                // and 1.0 enables it.
                if (rating < 1.0) {
                    findViewById<TextView>(AppResources.Ids.ripRateNow)!!.isEnabled = false
                    findViewById<TextView>(AppResources.Ids.ripRateNow)!!.alpha = 0.5f
                } else {
                    findViewById<TextView>(AppResources.Ids.ripRateNow)!!.isEnabled = true
                    findViewById<TextView>(AppResources.Ids.ripRateNow)!!.alpha = 1f
                }


                // When the button is disabled, the listener from an earlier rating stays attached
                // but cannot fire.
                if (findViewById<TextView>(AppResources.Ids.ripRateNow)!!.isEnabled) {
                    // The click listener is replaced on every rating change, so a tap always uses
                    // the latest rating.
                    findViewById<TextView>(AppResources.Ids.ripRateNow)!!.setOnClickListener {
                        // A tap less than 1000 ms after the previous accepted one is ignored,
                        // which keeps a double tap from opening the store twice.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return@setOnClickListener
                        }
                        lastClickTime = SystemClock.elapsedRealtime()
                        // The test is strictly above 3, so 3.5 goes to the store and 3.0 goes to
                        // feedback.
                        if (rating > 3) {
                            val appPackageName: String = context.packageName // package name of the app
                            val it = Intent(Intent.ACTION_VIEW)
                            it.data = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                            context.startActivity(it)
                            saveRatePreference()

                            if (rateType == "main_rate") {
                                // In "main_rate" mode this dialog is not dismissed here. It posts
                                // FinishAppEvent for a bus subscriber to act on.
                                EventBus.getDefault().post(FinishAppEvent("rate_finish"))
                            } else {
                                dismiss()
                            }
                        } else {
                            if (rateType == "main_rate") {
                                // rating.toInt() truncates, so 2.5 stars passes 2.
                                val feedbackDialog = FeedbackDialog(context, rating.toInt())
                                feedbackDialog.setMessage("main_rate").show()
                                dismiss()
                            } else {
                                FeedbackDialog(context, rating.toInt()).show()
                                dismiss()
                            }
                        }
                    }
                }
            }

        })
        // In "main_rate" mode the close button posts RateEvent before dismissing. Otherwise it
        // only dismisses.
        if (rateType == "main_rate") {
            findViewById<TextView>(AppResources.Ids.txtCloseRate)!!.text = context.getString(R.string.i)
            findViewById<TextView>(AppResources.Ids.txtCloseRate)!!.setOnClickListener {
                EventBus.getDefault().post(RateEvent("rate_finish"))
                dismiss()
            }
        } else {
            findViewById<TextView>(AppResources.Ids.txtCloseRate)!!.text = context.getString(R.string.bc)
            findViewById<TextView>(AppResources.Ids.txtCloseRate)!!.setOnClickListener { dismiss() }
        }
    }
}
