/*
 * Carries the ArrayList<InfoLink> type so Gson can decode stored lists.
 */
package unnamed

import com.dorsarex.fdownload.entities.InfoLink
import com.google.gson.reflect.TypeToken

internal class InfoLinkListToken : TypeToken<ArrayList<InfoLink>>()
