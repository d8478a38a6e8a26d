package unnamed

/**
 * Same parameter list as onVideoAdded, so one item's values fit either callback.
 */
interface VideoRemoveListener {
    fun onVideoRemoved(position : Int, url_path: String, id : Int, title : String, longitude : Int, size : String, is_Paid: Boolean)
}
