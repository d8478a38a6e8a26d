/*
 * Data class holding a position and a type string, printed by toString.
 */
package unnamed

data class PositionVideo (val position: Int, val type: String){
    override fun toString(): String {
        return "PositionVideo(Position=$position, type=$type)"
    }
}
