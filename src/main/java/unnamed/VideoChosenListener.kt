package unnamed

/**
 * Implementers get the position, name, vid and type in one call.
 */
interface VideoChosenListener {
    fun onVideoChosen(position: Int, name: String, vid: String, type: String)
}
