/*
 * Supplies the row view that a holder's lookups search; the result may be null.
 */
package unnamed

import android.view.View

/**
 * Gives the holders' view caches the row view they look their views up in.
 */
interface ItemViewProvider {
    fun getItemView(): View?
}
