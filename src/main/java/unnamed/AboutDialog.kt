/*
 * Shows a title-less About dialog with a transparent window background, a logo loaded through
 * Glide and the installed version name read from PackageManager. The close control only dismisses
 * it. The update control opens this package's Play Store listing through an ACTION_VIEW intent,
 * then dismisses.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorsarex.fdownload.R

class AboutDialog(context: Context) : Dialog(context) {

    init {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.au)
        loadLogo()
        setupViews()
    }

    private fun loadLogo() {
        Glide.with(context).load(R.drawable.dg).into(findViewById<ImageView>(AppResources.Ids.imgLogo))
    }

    fun setupViews() {
        findViewById<TextView>(AppResources.Ids.txtCloseAbout).setOnClickListener { dismiss() }

        // Looks up this app's own package, so its versionName is appended after the string
        // resource and a space.
        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        findViewById<TextView>(AppResources.Ids.txtVersion).text = context.getString(R.string.at) + " " + pInfo.versionName

        findViewById<TextView>(AppResources.Ids.txtCheckUpdate).setOnClickListener {

            val appPackageName = context.packageName

            val i = Intent(Intent.ACTION_VIEW)

            i.data = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")

            context.startActivity(i)
            dismiss()
        }
    }
}
