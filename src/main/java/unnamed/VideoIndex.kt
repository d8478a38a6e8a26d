/*
 * Data class wrapping one integer position, printed by toString.
 */
package unnamed

data class VideoIndex(val position: Int){
    override fun toString(): String {
        return "VideoIndex(position=$position)"
    }
}
