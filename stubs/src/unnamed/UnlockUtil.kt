// Stand-in for the billing SDK's unlock (UnlockUtil, UnlockScreen, OfferPrompt): the store always
// answers unpaid. The offer prompt only says that purchases are not available; nothing but a
// test's own call to setUnlockedForTest unlocks the app.
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import androidx.annotation.VisibleForTesting

object UnlockUtil {
    private var unlocked = false

    private var unlockScreen: Class<*>? = null

    fun init(screen: Class<*>) {
        unlockScreen = screen
    }

    fun isUnlocked(context: Context?): Boolean = unlocked

    @VisibleForTesting
    fun setUnlockedForTest(value: Boolean) {
        unlocked = value
    }
}

/**
 * The screen the billing SDK would open to sell the unlock.
 */
class UnlockScreen

/**
 * Offers the unlock; onUnlocked runs once a purchase goes through, which never happens here.
 */
class OfferPrompt(private val activity: Activity, private val onUnlocked: () -> Unit) {

    fun show(source: String) {
        AlertDialog.Builder(activity)
            .setTitle("Unlock HD and remove ads")
            .setMessage("Purchases are not available.")
            .setNegativeButton("Close", null)
            .show()
    }
}
