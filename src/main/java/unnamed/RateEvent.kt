/*
 * Data class wrapping one message string, printed by toString.
 */
package unnamed

data class RateEvent(val message : String){
    override fun toString(): String {
        return "RateEvent(message=$message)"
    }
}
