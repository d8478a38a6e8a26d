/*
 * A dialog with no title and a transparent window background that shows an image loaded through
 * Glide and closes itself when its close text is tapped; all setup runs in the constructor.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorsarex.fdownload.R
import unnamed.AppResources.Ids

class ExitDialog(context: Context) : Dialog(context) {
    init {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestWindowFeature must come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.ay)
        loadFacebookImage()
        bindCloseButton()
    }

    private fun loadFacebookImage() {
        Glide.with(context).load(R.drawable.bv).into(
                findViewById<ImageView>(Ids.imgFaceBook)
        )
    }

    fun bindCloseButton() {
        findViewById<TextView>(Ids.txtCloseApp).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }

        })
    }
}
