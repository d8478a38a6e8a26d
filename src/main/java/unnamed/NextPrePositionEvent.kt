/*
 * Event value pairing a list position with a message string.
 */
package unnamed

data class NextPrePositionEvent(
    val position: Int,
    val message: String,
)
