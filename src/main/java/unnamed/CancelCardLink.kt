package unnamed

data class CancelCardLink(
    val message: String
)
