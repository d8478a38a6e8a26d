/*
 * Mutable data holder carrying one integer, number, which defaults to zero.
 */
package unnamed

data class LoadTryAgainEvent(
    var number: Int = 0
)
