/*
 * Confirms and carries out deletion of one downloaded file. The caller builds it, calls setup with
 * the display name, list position and file path, then shows it. On confirm, the file is deleted
 * and the position is broadcast in two EventBus events. Matching entries in the "VID"
 * SharedPreferences store are then removed, each announced with a DeleteEvent. A toast is shown
 * and a refresh event is posted before dismissing. Cancel only dismisses.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.entities.DeletePo
import com.dorsarex.fdownload.entities.DeleteUpdateFrag
import java.io.File
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus

class DeleteVideoDialog(context: Context) : Dialog(context) {

    var position: Int = 0
        private set
    private var videoName: String = ""
    var filePath: String = ""
        private set

    init {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.av)
        setupListeners()
    }

    /**
     * Returns this so the values can be set in a chain before show(). Until it is called, position
     * stays 0.
     */
    fun setup(name: String, position: Int, paths: String): DeleteVideoDialog {
        this.position = position
        videoName = name
        filePath = paths
        return this
    }

    private fun setupListeners() {

        // A file that remains after delete() stops the remaining steps, as any exception does,
        // and leaves the dialog open.
        findViewById<TextView>(AppResources.Ids.txtYest).setOnClickListener {
            try {
                val file = File(filePath)
                if (!file.delete() && file.exists()) return@setOnClickListener
                EventBus.getDefault().post(DeletePo(position))
                EventBus.getDefault().post(DeletePosVideoEvent(position))
                clearPreferences()
                Toast.makeText(context, context.getString(R.string.c), Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(DeleteUpdateFrag("deleteupdate"))
                dismiss()
            } catch (e: Exception) {

            }

        }

        findViewById<TextView>(AppResources.Ids.txtCancel).setOnClickListener { dismiss() }
    }

    /**
     * Compares each stored key with videoName by the text before the first dot, so key "clip.mp4"
     * matches videoName "clip.v2.mp4", since both give "clip". Each matching key is removed and
     * committed, and its stored value is posted. A key or name with no dot makes substring throw,
     * and the click handler's catch leaves the dialog open.
     */
    private fun clearPreferences() {
        val prefs = context.applicationContext.getSharedPreferences("VID", Context.MODE_PRIVATE)
        val editor = prefs.edit()

        val mapKeys = ArrayList(prefs.all.keys)

        val count = mapKeys.size
        for (i in 0 until count) {
            val key = mapKeys[i]
            val index = key.indexOf(".")
            val name = key.substring(0, index)
            var index2 = videoName.indexOf(".")
            var name2 = videoName.substring(0, index2)
            if (name == name2) {
                val path = prefs.getString(key, "")
                editor.remove(key)
                editor.commit()
                EventBus.getDefault().post(DeleteEvent("delete", path!!))
            }

        }

        // Posted once after the loop, whether or not any key matched.
        EventBus.getDefault().post(SenPosition(position))
    }
}
