/*
 * Callback for a chosen row of the API video list, passing that row's values one by one.
 */
package unnamed

/**
 * Told when a row of the API video list is chosen, with that video's title, duration, id, view
 * count, thumbnail and download flag.
 */
interface ApiVideoChosenListener {
    fun onApiVideoChosen(position: Int, name: String, duration: Int, videoId: String, viewDow: Int, thumb: String, isDownload: Boolean)
}
