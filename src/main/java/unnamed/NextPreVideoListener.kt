/*
 * Callback for moving the API video list by next or previous, passing the reached item's values.
 */
package unnamed

/**
 * Told when next or previous moves the API video list on. Same parameter list as onApiVideoChosen,
 * so one item's values fit either callback.
 */
interface NextPreVideoListener {
    fun onNextPreVideo(position: Int, name: String, duration: Int, videoId: String, viewDow: Int, thumb: String, isDownload: Boolean)
}
