package unnamed

/**
 * Has the same field shape as HelloWorldEvent, but subscribers select events by type, so the two
 * never mix.
 */
data class DialogEvent(
    val progress: Int,
    val id: Long
)
