/*
 * Loads pages of video entries through TrackingApi and reports them to a registered
 * VideoFetcherCallback. loadPage queues an asynchronous request and parses the response as a JSON
 * array. Complete entries are appended to the shared videos list, while an entry lacking a title
 * or thumb is held as the pending video. The callback gets the whole accumulated list, or error
 * text on failure. setCallback must be called before any response arrives.
 */
package unnamed

import com.dorsarex.fdownload.entities.VideoAPI

import okhttp3.ResponseBody

import org.json.JSONArray

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoFetcher {

    interface VideoFetcherCallback {
        fun onVideosLoaded(videos: ArrayList<VideoAPI>)
        fun onError(message: String)
    }

    /**
     * This list is never cleared, so each loaded page is appended to earlier ones; getVideos
     * returns this same list, not a copy.
     */
    private val videos = ArrayList<VideoAPI>()
    /**
     * Holds the last entry with an empty title or thumb, since later such entries overwrite it.
     */
    private var pendingVideo: VideoAPI? = null

    fun getVideos() = videos

    fun setPendingVideo(video: VideoAPI?) {
        this.pendingVideo = video
    }

    fun getPendingVideo() = pendingVideo

    private var callback: VideoFetcherCallback? = null

    fun setCallback(callback: VideoFetcherCallback): VideoFetcher {
        this.callback = callback
        return this
    }

    fun loadPage(page: Int) {
        // Pages above 30 are ignored, with no callback.
        if (page <= 30) {
            ApiClient.getApi()!!.fetchFbVideos(page)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // A null exception message becomes the text "null" through toString.
                        callback!!.onError(t.message.toString())
                    }

                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        if (!response.isSuccessful) {
                            callback!!.onError(response.message())
                        } else try {
                            val data = response.body()!!.string()
                            // The body must be a JSON array, and every element needs vid, n, time,
                            // thumb and title, or the getters throw and onError is told.
                            val videos = JSONArray(data)
                            for (i in 0 until videos.length()) {
                                val obj = videos.getJSONObject(i)
                                val vid = obj.getString("vid")
                                val n = obj.getInt("n")
                                val time = obj.getInt("time")
                                val thumb = obj.getString("thumb")
                                val title = obj.getString("title")
                                // For example, a page of three entries where the second has an
                                // empty title adds the first and third to the list and makes the
                                // second the pending video.
                                if (title.isNotEmpty() && thumb.isNotEmpty()) {
                                    this@VideoFetcher.videos.add(
                                        VideoAPI(
                                            vid = vid,
                                            n = n,
                                            time = time,
                                            thumb = thumb,
                                            title = title,
                                            isDownload = false
                                        )
                                    )
                                } else {
                                    setPendingVideo(
                                        VideoAPI(
                                            vid = vid,
                                            n = n,
                                            time = time,
                                            thumb = thumb,
                                            title = title,
                                            isDownload = false
                                        )
                                    )
                                }
                            }
                            // The pending video is added only when the list is still empty after
                            // parsing, so it serves as a lone fallback. Because the list
                            // accumulates, this happens only before any complete entry has been
                            // loaded.
                            if (this@VideoFetcher.videos.size > 0) {
                                callback!!.onVideosLoaded(this@VideoFetcher.videos)
                            } else if (getPendingVideo() != null) {
                                this@VideoFetcher.videos.add(getPendingVideo()!!)
                                callback!!.onVideosLoaded(this@VideoFetcher.videos)
                            } else {
                                // An empty page is answered with the empty list.
                                callback!!.onVideosLoaded(this@VideoFetcher.videos)
                            }
                        } catch (e: Exception) {
                            // Entries added before the failing element stay in the list, so a
                            // later successful page still delivers them along with its own.
                            callback!!.onError(e.message.toString())
                        }
                    }
                })
        }
    }
}
