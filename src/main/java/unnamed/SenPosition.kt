/*
 * Data class wrapping one integer pos, printed by toString.
 */
package unnamed

data class SenPosition (val pos : Int){
    override fun toString(): String {
        return "SenPosition(pos=$pos)"
    }
}
