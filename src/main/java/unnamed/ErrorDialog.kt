/*
 * Shows an untitled error dialog, not closed by outside touches, with an image, a title and a
 * description. setError fills these in and picks how the main button behaves. The exact title
 * "Video not found" makes it open WebViewActivity with the given url and reveals a notice, while
 * any other title wires it to TipActivity. In both cases the close text only dismisses, and
 * setError returns the dialog for chaining before show().
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.ui.activities.TipActivity
import com.dorsarex.fdownload.ui.activities.WebViewActivity

class ErrorDialog(context: Context) : Dialog(context, R.style.jv) {

    init {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.b7)
        loadErrorImage()
        setCanceledOnTouchOutside(false)
    }

    private fun loadErrorImage() {
        // Sets a default image at construction. setError later loads its own image into the same
        // view.
        Glide.with(context).load(R.drawable.dq).into(findViewById<ImageView?>(AppResources.Ids.imgErr)!!)
    }

    /**
     * Called only from setError for titles other than "Video not found", so no listeners exist
     * until setError runs.
     */
    private fun setupClickListeners() {
        findViewById<RelativeLayout>(AppResources.Ids.ripNotFount)!!.setOnClickListener {
            // Reveals the hint image, then opens TipActivity with the "backSetting" extra and
            // closes the dialog.
            findViewById<ImageView>(AppResources.Ids.imgToas)!!.visibility = View.VISIBLE
            val intent = Intent(context, TipActivity::class.java)
            intent.putExtra("backSetting", "backSetting")
            context.startActivity(intent)
            dismiss()
        }
        findViewById<TextView>(AppResources.Ids.txtCloseSta)!!.setOnClickListener {
            dismiss()
        }
    }


    fun setError(imageResId: Int, titleDialog: String, description: String, url: String): ErrorDialog {
        // Loads through the application context, unlike the constructor image, which uses the
        // dialog's own context.
        Glide.with(context.applicationContext).load(imageResId).into(findViewById<ImageView?>(AppResources.Ids.imgErr)!!)
        findViewById<TextView>(AppResources.Ids.txtStatus)!!.text = titleDialog
        findViewById<TextView>(AppResources.Ids.txtDecs)!!.text = description

        // An exact, case-sensitive match, so any other wording, including a translated title,
        // takes the else branch.
        if (titleDialog == "Video not found") {
            findViewById<ImageView>(AppResources.Ids.imgToas)!!.visibility = View.GONE
            findViewById<TextView>(AppResources.Ids.txtNotify)!!.visibility = View.VISIBLE
            findViewById<TextView>(AppResources.Ids.howto)!!.text = context.getString(R.string.e)

             findViewById<RelativeLayout>(AppResources.Ids.ripNotFount)!!.setOnClickListener {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("https://cfg.asiamobi.net", url)
            context.startActivity(intent)
            dismiss()
        }

        findViewById<TextView>(AppResources.Ids.txtCloseSta)!!.setOnClickListener{
            dismiss()
        }
        } else {
            setupClickListeners()
        }

        return this
    }

}
