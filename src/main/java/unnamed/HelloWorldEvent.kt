package unnamed

data class HelloWorldEvent(
    val progress: Int,
    val id: Long
)
