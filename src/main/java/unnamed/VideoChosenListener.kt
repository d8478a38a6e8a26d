package unnamed

/**
 * Implementers get the position, name, duration and path in one call.
 */
interface VideoChosenListener {
    fun onVideoChosen(position: Int, name: String, duration: String, path: String)
}
