/*
 * Immutable data holder carrying two strings, delete and vID, as one event.
 */
package unnamed

data class DeleteEvent(
    val delete: String,
    val vID: String
)
