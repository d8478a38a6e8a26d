package unnamed

data class NextPrePosition(
    val position: Int,
    val message: String,
)
