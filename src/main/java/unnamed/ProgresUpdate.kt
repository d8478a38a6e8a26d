/*
 * Data class holding a progress value, an id and a type string.
 */
package unnamed

data class ProgresUpdate (val progress : Int, val id : String, val type : String){
    override fun toString(): String {
        return "ProgresUpdate(pro=$progress, id=$id, type=$type)"
    }
}
