/*
 * Builds the list of media files in the FBDownloader folder on external storage, on a background
 * thread. Metadata for each file is cached in Hawk under "list_detail_video". Only files whose
 * names are not cached yet are probed with MediaMetadataRetriever, given a JPEG thumbnail in the
 * app-private "thumbnail" directory, and appended to the saved cache. The result holds only the
 * cached entries whose names match a file now in the folder, sorted by DetailVideo's compareTo.
 * onStart fires before the scan, and onLoaded receives the result.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import com.dorsarex.fdownload.entities.DetailVideo
import com.orhanobut.hawk.Hawk
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections

/**
 * AsyncTask runs doInBackground off the main thread and onPreExecute/onPostExecute on it, so both
 * Callback methods are called on the main thread.
 */
@SuppressLint("StaticFieldLeak")
class VideoListLoader(private val context: Context, private val callback: Callback) :
    AsyncTask<Void, Void, ArrayList<DetailVideo>>() {

    /**
     * onLoaded receives an empty list when the folder is missing, cannot be listed or holds no
     * files.
     */
    interface Callback {
        fun onStart()
        fun onLoaded(result: ArrayList<DetailVideo>)
    }

    override fun doInBackground(vararg voids: Void): ArrayList<DetailVideo> {
        return loadVideos(*voids)
    }

    override fun onPostExecute(videos: ArrayList<DetailVideo>) {
        deliverResult(videos)
    }

    override fun onPreExecute() {
        callback.onStart()
    }

    protected fun loadVideos(vararg voids: Void): ArrayList<DetailVideo> {



        return scanVideoFiles()
    }

    protected fun deliverResult(videos: ArrayList<DetailVideo>) {
        callback.onLoaded(videos)
    }

    private fun scanVideoFiles(): ArrayList<DetailVideo> {
        val videos = ArrayList<DetailVideo>()

        val path = Environment.getExternalStorageDirectory().toString() + File.separator + "FBDownloader"

        val directory = File(path)

        if (!directory.exists()) {

            return videos
        }

        val listFile = directory.listFiles()

        // listFiles returns null when the path is not a directory or cannot be read.
        if (listFile == null || listFile.isEmpty()) {

            return videos

        }

        // One retriever is reused for every probed file and released once after the loop.
        val retriever = MediaMetadataRetriever()

        // If nothing is stored under the key yet, every file is probed.
        val videoList: ArrayList<DetailVideo> = Hawk.get<ArrayList<DetailVideo>>("list_detail_video") ?: ArrayList()


        for (file in listFile) {
            val videoName = file.name
            if (!containsName(videoName, videoList)) {

                try {

                    val path = path + File.separator + videoName

                    retriever.setDataSource(path)
                    val bitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                    // A file without a bitrate makes parseInt throw, so it is skipped and never
                    // cached. It is probed again on every later load.
                    val bitrate = Integer.parseInt(bitrateStr)
                    val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)

                    val size = file.length()

                    /* video info*/
                    val mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                    val resolution = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + " x " + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    // Takes the frame closest to 1 microsecond as the thumbnail.
                    val thumbPath = saveThumbnail(retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST), videoName)

                    val lastModified = file.lastModified()

                    // lastModified gives the entry's date in epoch milliseconds, and file.length()
                    // gives its size in bytes.
                    val video = DetailVideo(lastModified, size, path, bitrate, "", videoName, duration, mimeType, thumbPath, resolution, false)

                    videoList.add(video)

                    // The cache is saved after each new entry, so files already probed stay cached
                    // even if a later file fails.
                    Hawk.put("list_detail_video", videoList)

                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("ReadMetaData", "e = $e")
                }
            }
        }

        retriever.release()

        // Walking the current folder listing drops cached entries whose files are gone. Entries
        // whose probe failed have no cache match and are left out.
        for (file in listFile) {
            val videoName = file.name
            val video = findByName(videoName, videoList)
            if (video != null) {
                videos.add(video)
            }
        }
        Collections.sort(videos)

        return videos
    }


    /**
     * Linear search that returns the first entry with that name, or null. With duplicate names,
     * later entries are never returned.
     */
    private fun findByName(name: String, videos: ArrayList<DetailVideo>): DetailVideo? {
        for (i in videos.indices) {
            val video = videos[i]
            if (video.nameVideo == name) {
                return videos[i]
            }
        }
        return null
    }

    /**
     * Linear scan, so the probing pass costs files × cached entries comparisons.
     */
    private fun containsName(name: String, mlist: ArrayList<DetailVideo>): Boolean {
        for (i in mlist.indices) {
            val video = mlist[i]
            if (video.nameVideo == name) {
                return true
            }
        }
        return false
    }

    /**
     * The thumbnail name is the video name up to its last dot, so "clip.part.mp4" becomes
     * "clip.part.jpg". A name with no dot throws, and scanVideoFiles catches it.
     */
    private fun saveThumbnail(bitmap: Bitmap?, videoName: String): String {

        val cw = ContextWrapper(context)
        // getDir returns the app-private directory, creating it when it does not exist.
        val directory = cw.getDir("thumbnail", Context.MODE_PRIVATE)
        if (!directory.exists()) {
            directory.mkdir()
        }
        var index = videoName.lastIndexOf(".")

        val fileName = videoName.substring(0, index)

        val thumbName = "$fileName.jpg"

        val myPath = File(directory, thumbName)

        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(myPath)
            // JPEG quality 90. A null frame writes nothing, leaving an empty file.
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The path is returned even when writing failed, so the cached thumbPath may point to an
        // empty or missing file.
        return directory.path + File.separator + thumbName

    }
}
