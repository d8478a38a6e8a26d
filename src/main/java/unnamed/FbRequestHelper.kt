/*
 * Builds URL query strings, fetches a page as text and reads single values out of one table row's
 * cells. buildQuery and fetchHtml stand alone. getColumnValue takes the td cells of a row the
 * caller has already selected from parsed HTML, and uses a ColumnType's index to pick the cell.
 */
package unnamed

import java.net.URL
import java.net.URLEncoder
import org.jsoup.select.Elements

/**
 * Fetches the link service's page and reads the cells of its downloadsTable rows.
 */
object FbRequestHelper {

    /**
     * A raw name and value; buildQuery encodes both, so callers pass them unencoded.
     */
    class Param(val name: String, val value: String)

    /**
     * The cell of a row that holds each value: the quality label first, then the download link.
     */
    enum class ColumnType(val index: Int) {
        RESOLUTION(0),
        DOWNLOAD(1)
    }

    /**
     * Joins the params into a query string, each name and value URL-encoded.
     */
    fun buildQuery(vararg params: Param): String {
        // Pairs join with &, and no params gives an empty string; for example, q with value a b
        // gives q=a+b.
        return params.joinToString("&") {
            URLEncoder.encode(it.name, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
    }

    /**
     * Returns the page at url as text, sending cookie with the request when it isn't empty.
     */
    fun fetchHtml(url: String, cookie: String): String {
        // The request is sent when the input stream is first read, so the cookie header must be
        // set before that.
        val connection = URL(url).openConnection()
        if (cookie.isNotEmpty()) connection.setRequestProperty("Cookie", cookie)
        // use closes the stream even when reading throws; the bytes decode as UTF-8.
        return connection.getInputStream().use { String(it.readBytes()) }
    }

    /**
     * The label's text, or the link of the cell's anchor.
     */
    fun getColumnValue(tds: Elements, type: ColumnType): String {
        // A row with fewer cells than the index throws IndexOutOfBoundsException.
        val cell = tds[type.index]
        // An anchorless download cell gives an empty string.
        return if (type == ColumnType.DOWNLOAD) cell.select("a").attr("href") else cell.text()
    }
}
