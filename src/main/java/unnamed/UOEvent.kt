package unnamed

/**
 * Same shape as ProgresUpdate but a separate type, named vid.
 */
data class UOEvent (val progress : Int, val vid : String, val type : String){
    override fun toString(): String {
        return "UOEvent(progress=$progress, vid=$vid, type=$type)"
    }
}
