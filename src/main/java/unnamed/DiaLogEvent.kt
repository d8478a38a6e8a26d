package unnamed

/**
 * Has the same field shape as HelloWorldEvent, but subscribers select events by type, so the two
 * never mix.
 */
data class DiaLogEvent(
    val pro: Int,
    val id: Long
)
