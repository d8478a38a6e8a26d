package unnamed

/**
 * size is a String while longitude is an Int, and implementers must keep these types.
 */
interface VideoAddListener {
    fun onVideoAdded(position : Int, url_path: String, id : Int, title : String, longitude : Int, size : String, is_Paid: Boolean)
}
