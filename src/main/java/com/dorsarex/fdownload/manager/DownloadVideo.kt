package com.dorsarex.fdownload.manager

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import unnamed.DialogEvent
import unnamed.DownloadProgressDialog
import unnamed.DownloadCompleteEvent
import unnamed.ProgresUpdate
import unnamed.VideoDownloadedEvent
import unnamed.UpdateVideoFB
import org.greenrobot.eventbus.EventBus

class DownloadVideo(private val context: Context) {
    /**
     * One dialog per instance, reused by every enqueue call on it.
     */
    private val progressDialog: DownloadProgressDialog =
        DownloadProgressDialog(context)    //Dialog showing the download progress

    fun getContext(): Context {
        return context
    }

    fun enqueueVideoDownload(
        url: String?,
        directory: String?,
        fileName: String?,
        vid: String,
        typeVideo: String
    ) {
        try {
            // A null url throws here; the catch below only prints it, so nothing is enqueued.
            val Download_Uri = Uri.parse(url!!.trim())
            val request = DownloadManager.Request(Download_Uri)
            //Allow the download over Wi-Fi and mobile networks.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            //Show the notification while running and after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The dialog name below calls format again, so its timestamp can differ from this
            // title by a second.
            request.setTitle(
                typeVideo + "_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(
                    Date()
                ) + ".mp4"
            )   //Set the title of this download, to be displayed in Notifications Bar and UI.

            // show the download in the system Downloads UI
            request.setVisibleInDownloadsUi(true)
            //Set the local destination for the downloaded file to some path
            //within the external directory
            request.setDestinationInExternalPublicDir(
                directory,
                File.separator + typeVideo + "_" + fileName + ".mp4"
            )
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // This id tags every progress and completion event for the download.
            val downloadId = manager.enqueue(request)

            //create dialog to track progress
            progressDialog.setDownloadInfo(
                url,
                SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".mp4",
                downloadId,
                typeVideo
            )
            progressDialog.show()
            monitorDownload(downloadId, manager, vid, fileName, typeVideo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun enqueueAudioDownload(url: String?, directory: String?, fileName: String?, vid: String) {
        // No try here, so a null url or an enqueue failure reaches the caller.
        val Download_Uri = Uri.parse(url!!.trim())
        val request = DownloadManager.Request(Download_Uri)
        //Allow the download over Wi-Fi and mobile networks.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        //Show the notification while running and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setTitle("Audio_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".mp3")   //Set the title of this download, to be displayed in Notifications Bar and UI.

        // show the download in the system Downloads UI
        request.setVisibleInDownloadsUi(true)
        //Set the local destination for the downloaded file to some path
        //within the external directory
        request.setDestinationInExternalPublicDir(
            directory,
            File.separator + "Audio_" + fileName + ".mp3"
        )
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = manager.enqueue(request)

        //create dialog to track progress
        progressDialog.setDownloadInfo(
            url,
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".mp3",
            downloadId,
            "Audio"
        )
        progressDialog.show()
        // Audio uses the type "Audio", which also prefixes the saved key and the file name.
        monitorDownload(downloadId, manager, vid, fileName, "Audio")
    }

    private fun monitorDownload(
        downloadId: Long,
        downloadManager: DownloadManager,
        vid: String,
        fileName: String?,
        typeVideo: String
    ) {
        // Captured by the Runnable; setting it false inside the thread ends the loop.
        var downloading_is_running = true
        //monitor download progress
        Thread(object : Runnable {
            override fun run() {
                // Polls about once a second. A successful or failed status, or a null or empty
                // cursor (the download was removed), ends the loop. An exception skips the sleep,
                // so the next query runs at once.
                while (downloading_is_running) {
                    try {
                        val q = DownloadManager.Query()
                        q.setFilterById(downloadId)
                        val cursor = downloadManager.query(q)
                        if (cursor != null && cursor.moveToFirst()) {
                            val bytes_downloaded =
                                cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            val bytes_total =
                                cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                            cursor.close()
                            if (status == DownloadManager.STATUS_FAILED) {
                                downloading_is_running = false
                            }
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                //download complete
                                downloading_is_running = false
                                // fileName!! throws when it is null; the catch logs it and polling
                                // continues.
                                savePreference(vid, fileName!!, typeVideo)
                                clearPreferences()
                                EventBus.getDefault().post(DownloadCompleteEvent(100, downloadId))
                                EventBus.getDefault().post(VideoDownloadedEvent(100, vid, typeVideo))
                                EventBus.getDefault().post(UpdateVideoFB(100))
                                writeTextFile("$fileName.$vid")
                            }
                            // Avoids dividing by zero while the total size is still unknown.
                            if (bytes_total > 0) {
                                //calculating progress percentage
                                val download_progress = (bytes_downloaded * 100L / bytes_total)
                                    .toInt()
                                EventBus.getDefault()
                                    .post(DialogEvent(download_progress, downloadId))
                                EventBus.getDefault().post(
                                    ProgresUpdate(download_progress, vid, typeVideo)
                                )

                            }
                            Thread.sleep(1000)
                        } else {
                            cursor?.close()
                            // Ends the loop first: the cast below throws when the context is not
                            // an Activity.
                            downloading_is_running = false
                            (context as Activity).runOnUiThread(object : Runnable {
                                override fun run() {
                                    Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show()
                                }
                            })
                        }
                    } catch (e: Exception) {
                        Log.d("TAG_MESS", e.message.toString());

                    }
                }
            }
        }).start()
    }

    /**
     * FileOutputStream without append replaces the previous contents; failures are ignored.
     */
    private fun writeTextFile(myTextToWriteToFile: String) {
        try {
            val file = File("/sdcard/mysdfile.txt")
            file.createNewFile();
            val fOut = FileOutputStream(file)
            val myOutWriter = OutputStreamWriter(fOut)
            myOutWriter.append(myTextToWriteToFile)
            myOutWriter.close()
            fOut.close()
        } catch (e: Exception) {
        }
    }

    /**
     * Skips an empty vid. typeDownload "Audio", fileName "abc", vid "42" store the key
     * "Audio_abc.42".
     */
    private fun savePreference(vid: String, fileName: String, typeDownload: String) {
        if (vid.length > 0) {
            Log.d("TAG_YUYUYUY", "vao $typeDownload,  .mp4")
            val editor = getContext().getSharedPreferences("VID", Context.MODE_PRIVATE).edit()
            if (typeDownload != ".mp3") {
                editor.putString("${typeDownload}_${fileName}.$vid", vid)
                // commit writes synchronously, which is acceptable on the polling thread.
                editor.commit()
            }
        }
    }

    /**
     * Clears the "shared preferences" file, not "VID", so entries from savePreference remain.
     */
    fun clearPreferences() {
        getContext().getSharedPreferences("shared preferences", Context.MODE_PRIVATE)
            .edit().clear().apply()
    }

}
