package unnamed

/**
 * Data class wrapping one integer pos, printed by toString.
 */
data class UpdateVideoFB(val pos : Int){
    override fun toString(): String {
        return "UpdateVideoFB(pos=$pos)"
    }
}
