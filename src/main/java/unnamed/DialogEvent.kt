package unnamed

/**
 * The progress of the download with this id. Has the same field shape as DownloadCompleteEvent, but
 * subscribers select events by type, so the two never mix.
 */
data class DialogEvent(
    val progress: Int,
    val id: Long
)
