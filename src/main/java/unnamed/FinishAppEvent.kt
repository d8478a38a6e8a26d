/*
 * Event value holding one message string, with data-class value equality.
 */
package unnamed

data class FinishAppEvent(
    val message: String
)
