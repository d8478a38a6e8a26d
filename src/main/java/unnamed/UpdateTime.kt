/*
 * Data class pairing a vid string with an integer time.
 */
package unnamed

data class UpdateTime (val vid : String, val time : Int){
    override fun toString(): String {
        return "UpdareTime(vid=$vid, time=$time)"
    }
}
