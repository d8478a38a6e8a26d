package unnamed

data class FinishApp(
    val message: String
)
