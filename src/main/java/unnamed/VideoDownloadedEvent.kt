/*
 * Event value for a saved video. Its toString writes out the same text a data class would
 * generate.
 */
package unnamed

/**
 * Posted with progress 100 once the video vid is saved. Same shape as ProgresUpdate but a separate
 * type, named vid.
 */
data class VideoDownloadedEvent (val progress : Int, val vid : String, val type : String){
    override fun toString(): String {
        return "VideoDownloadedEvent(progress=$progress, vid=$vid, type=$type)"
    }
}
