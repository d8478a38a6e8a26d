/*
 * Event value naming one list position, compared by value.
 */
package unnamed

data class DeletePosVideoEvent(
    val position: Int
)
