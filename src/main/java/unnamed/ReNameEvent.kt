/*
 * Data class wrapping a single reName string, printed by toString.
 */
package unnamed

data class ReNameEvent (val reName : String) {
    override fun toString(): String {
        return "ReNameEvent(reName=$reName)"
    }
}
