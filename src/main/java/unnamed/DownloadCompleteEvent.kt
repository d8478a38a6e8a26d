package unnamed

/**
 * Posted with progress 100 once the download with this id has finished.
 */
data class DownloadCompleteEvent(
    val progress: Int,
    val id: Long
)
