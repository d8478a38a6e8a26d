package unnamed

/**
 * position defaults to 0 and is mutable after construction.
 */
data class PlayVideoColor(
    var position: Int = 0,
)
