/*
 * Mutable data holder carrying one integer, position, which defaults to zero.
 */
package unnamed

data class PlayVideoColorEvent(
    var position: Int = 0,
)
