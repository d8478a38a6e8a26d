/*
 * Data class holding a current name and a newName string.
 */
package unnamed

data class UpdateNameVideo(val name: String, val newName: String){
    override fun toString(): String {
        return "UpdateNameVideo(name=$name, newName=$newName)"
    }
}
