/*
 * Lets the user rename a downloaded video or audio file. The caller passes the current file name
 * and the known videos to setVideoInfo. Save then checks the typed base name against those videos
 * and a set of forbidden characters. Errors appear as a timed message in a text view. A successful
 * rename moves the file inside the FBDownloader folder, rewrites matching preference keys for .mp4
 * files, shows a toast and posts EventBus events.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.entities.DetailVideo
import unnamed.AppResources.Ids
import java.io.File
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus

class RenameDialog(context: Context) : Dialog(context) {
    /**
     * Holds the running message timer; Save cancels it first so an older message cannot clear or
     * overwrite a newer one.
     */
    private var timer: CountDownTimer? = null
    private var videoName: String = ""
    private var listDetailVideo = ArrayList<DetailVideo>()

    init {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.b5)
        setupClickListeners()
    }

    fun getVideoName(): String {
        return videoName
    }

    fun setTimer(timer: CountDownTimer?) {
        this.timer = timer
    }

    fun getTimer(): CountDownTimer? {
        return timer
    }

    /**
     * Must be called before Save is tapped, because the listener reads videoName and
     * listDetailVideo, and name must contain a dot. The split uses the first dot, so "clip.v2.mp4"
     * gives base "clip" and type ".v2.mp4", which is not ".mp4" and so shows ".mp3".
     */
    fun setVideoInfo(name: String, listDetail: ArrayList<DetailVideo>): RenameDialog {
        this.listDetailVideo = listDetail
        val subStringName: String = name.substring(0, name.indexOf("."))
        val subStringType: String = name.substring(name.indexOf("."))
        if (subStringType == ".mp4") {
            findViewById<TextView>(Ids.txtTypeVideo).text = ".mp4"
        } else {
            findViewById<TextView>(Ids.txtTypeVideo).text = ".mp3"
        }
        this.videoName = name
        findViewById<EditText>(Ids.edtRname).setText(subStringName)
        return this
    }

    private fun setupClickListeners() {
        findViewById<TextView>(Ids.txtSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var isName = false
                timer?.cancel()
                val nameString: String = findViewById<EditText>(Ids.edtRname).text.toString()
                // Any one of these characters in the new name blocks the rename.
                val pattern: Pattern = Pattern.compile("[/<>*|¿¡:?$]")
                val matcher: Matcher = pattern.matcher(nameString)
                val iterator: Iterator<DetailVideo> = listDetailVideo.listIterator()
                while (iterator.hasNext()) {
                    var video: String?
                    val videoName1: String = iterator.next().nameVideo!! + "."
                    video = videoName1.substring(0, videoName1.indexOf("."))
                    if (nameString + ".mp4" == video || nameString == video || nameString + ".mp3" == video) {
                        // onTick fires once at start to show the message, and onFinish clears the
                        // text when the 3000 ms run out.
                        object : CountDownTimer(3000, 2800) {
                            override fun onTick(l: Long) {
                                findViewById<TextView>(Ids.txtToad).text = context.getString(R.string.m)
                            }

                            override fun onFinish() {

                                findViewById<TextView>(Ids.txtToad).text = ""
                            }
                        }.also { timer = it }.start()
                        isName = true
                    } else if (!iterator.hasNext() && !isName) {
                        Log.d("renameVid", "1")

                        if (matcher.find()) {
                            object : CountDownTimer(3000, 2800) {
                                override fun onTick(l: Long) {
                                    findViewById<TextView>(Ids.txtToad).text = context.getString(R.string.cm)
                                }

                                override fun onFinish() {

                                    findViewById<TextView>(Ids.txtToad).text = ""
                                }
                            }.also { timer = it }.start()

                        } else {
                            renameFile(getVideoName(), nameString)
                            dismiss()
                        }
                    }
                }
            }

        })
        findViewById<TextView>(Ids.txtCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })
    }

    private fun renameFile(video_name: String, new_name: String) {
        // Old and new files both live in the FBDownloader folder at the root of external storage.
        val directory: File = File(Environment.getExternalStorageDirectory().toString() + File.separator + "FBDownloader")
        // The extension is everything from the first dot. Any type other than these two skips the
        // rename but still reaches the toast and events.
        val videoType: String = video_name.substring(video_name.indexOf("."))
        if (videoType == ".mp4") {
            val from: File = File(directory, video_name)
            val to: File = File(directory, new_name + ".mp4")
            // A failed rename changes nothing and claims nothing.
            if (!from.renameTo(to)) return
            updatePreferences(video_name, new_name)
        } else if (videoType == ".mp3") {
            val from: File = File(directory, video_name)
            val to: File = File(directory, new_name + ".mp3")
            if (!from.renameTo(to)) return
        }
        Toast.makeText(context, context.getString(R.string.dp), Toast.LENGTH_SHORT).show()
        // Both events are posted for either extension, once the file is renamed.
        EventBus.getDefault().post(ReNameEvent("rename"))
        EventBus.getDefault().post(UpdateNameVideo(video_name, new_name))
    }

    /**
     * Each key in the "VID" preferences is cut at its first dot and compared with the old base
     * name. A match is removed and re-added under "<new_name>.<value>" with the same value. For
     * example, with old name "clip.mp4", key "clip.q" holding "q" becomes key "new.q" holding "q".
     * Every key must contain a dot.
     */
    private fun updatePreferences(video_name: String, new_name: String) {

        val preferences: SharedPreferences = context.getSharedPreferences("VID", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = preferences.edit()
        val allEntries: Map<String, *> = preferences.all
        allEntries.keys.forEach {
            val key1: String = it.substring(0, it.indexOf("."))
            val key2 = video_name.substring(0, video_name.indexOf("."))
            if (key1 == key2) {
                val currentVal = preferences.getString(it, "")
                editor.remove(it)
                // commit writes synchronously, so the removal is stored before the new key is
                // added.
                editor.commit()
                editor.putString("$new_name.$currentVal", currentVal.toString())
                editor.commit()
                Log.d("renameVid", "$key1, $key2")
            }
        }
    }
}
