package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat

object AppUtils {
    private var animDuration = 100

    /**
     * Create a simple date formatter for date and time
     *
     * @return SimpleDateFormat
     */
    @SuppressLint("SimpleDateFormat")
    fun createDateFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy/MM/dd HH:mm")
    }

    /**
     * Check if permission is granted
     */
    fun isPermissionGranted(context: Context, permission: String): Boolean {
        // Runtime permissions exist only from API 23. Below that, this always reports the
        // permission as granted.
        return if (isAboveMarshmallow()) {
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        } else true
    }

    /**
     * Dim a view
     * @param view
     */
    fun dimView(view: View) {
        val alphaAnimation = AlphaAnimation(1.0f, 0.5f)
        alphaAnimation.duration = animDuration.toLong()
        view.startAnimation(alphaAnimation)
    }

    /**
     * Animate fade out
     * @param view
     */
    fun fadeOut(view: View) {
        val alpha = AlphaAnimation(1.0f, 0.0f)
        alpha.duration = 200
        view.startAnimation(alpha)
    }

    /**
     * Animate fade in
     * @param view
     */
    fun fadeIn(view: View) {
        val alpha = AlphaAnimation(0.5f, 1.0f)
        alpha.duration = 300
        view.startAnimation(alpha)
    }

    /**
     * Check if the device is running Marshmallow 6.0 or higher
     */
    fun isAboveMarshmallow(): Boolean = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1

    fun shareFile(context: Context, fileName: String) {
        try {
            val directory = Environment.getExternalStorageDirectory().toString() + File.separator +
                    "FBDownloader/" + fileName
            // The text from the last dot on picks the type: only ".mp4" is sent as video/mp4, and
            // everything else as audio/mp3. A name without a dot throws here, and the catch leaves
            // nothing shared.
            val s = fileName.substring(fileName.lastIndexOf(".") )
            val intent = Intent(Intent.ACTION_SEND)
            if (s == ".mp4") {
                intent.type = "video/mp4"
            } else {
                intent.type = "audio/mp3"
            }
            // The authority must match the FileProvider declared in the manifest. getUriForFile
            // throws for files outside its configured paths, and that exception is caught below.
            intent.putExtra(
                Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                    "com.dorsarex.fdownload.FileProvider",
                    File(directory))
            )
            context.startActivity(Intent.createChooser(intent, "Share..."))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*************************** Share To Facebook ************************/
    fun openInFacebook(context: Context, fileName: String) {
        try {
            val fbIntent = Intent(Intent.ACTION_SEND)
            fbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // A name without a dot gets an empty extension here and is sent as audio/mp3.
            val s = if (fileName.lastIndexOf(".") == -1) "" else fileName.substring(fileName.lastIndexOf(".") )
            if (s == ".mp4") {
                fbIntent.type = "video/mp4"
            } else {
                fbIntent.type = "audio/mp3"
            }
            // Limited to the Facebook app. If that app is missing, startActivity throws and the
            // catch shows ExitDialog.
            fbIntent.setPackage("com.facebook.katana")
            val path = getVideoFile(fileName).absolutePath
            fbIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(getStoragePath(path)))
            fbIntent.putExtra(
                Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                    "com.dorsarex.fdownload.FileProvider",
                    File(path))
            )
            context.startActivity(fbIntent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ExitDialog(context).show()
        }
    }

    private fun getStoragePath(s: String): String {
        // The result keeps the character before "storage". For example, "/storage/emulated/0/x"
        // returns the whole string, including the leading slash; a path without it is kept whole.
        val index = maxOf(s.indexOf("storage") - 1, 0)
        return s.substring(index)
    }

    fun getVideoFile(name: String): File {
        return Environment.getExternalStoragePublicDirectory("FBDownloader/" + name)
    }

    @SuppressLint("DefaultLocale")
    fun formatDuration(duration: Int): String {
        // The input is in seconds. For example, 3725 gives "1:02:05" and 125 gives "02:05". The
        // hour field appears only when it is nonzero.
        val hrs = duration / 3600
        val mins = duration / 60 - hrs * 60
        val secs = duration - hrs * 3600 - mins * 60
        if (hrs > 0) {
            return String.format("%d:%02d:%02d", hrs, mins, secs)
        }
        return String.format("%02d:%02d", mins, secs)
    }
}
