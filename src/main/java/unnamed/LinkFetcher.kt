/*
 * Looks up direct video links for one URL in two background stages and hands them to a Callback on
 * the main thread. start calls onStart, then runs FbDownloadTask, which reads a results table from
 * one service. Only when that gives an empty list does its onPostExecute launch FallbackTask,
 * which scrapes a second page. The fallback either passes its links to onLinksFound or shows an
 * error dialog and posts NotFoundEvent. setCallback must run before start, since callback is
 * dereferenced with !!.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import com.dorsarex.fdownload.R
import com.dorsarex.fdownload.entities.InfoLink
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.jsoup.Jsoup
import org.greenrobot.eventbus.EventBus

/**
 * Finds direct video links for url with a primary parse first, then a fallback scrape when that
 * yields nothing. Results reach Callback.
 */
internal class LinkFetcher(private val context: Context,
                           val url: String) {

    /**
     * Null until setCallback runs; start and both onPostExecute methods use !!, so a missing
     * callback throws NullPointerException.
     */
    private var callback: Callback? = null
    /**
     * One task per fetcher, and an AsyncTask can execute only once, so calling start twice on the
     * same LinkFetcher throws IllegalStateException.
     */
    private var fetchTask: FbDownloadTask = FbDownloadTask()

    /**
     * Returns this so the call can be chained with start.
     */
    fun setCallback(callback: Callback): LinkFetcher {
        this.callback = callback
        return this
    }

    fun start() {
        // onStart fires on the caller's thread before any background work begins.
        callback!!.onStart()
        fetchTask.execute()
    }

    interface Callback {
        fun onStart()
        fun onLinksFound(links: ArrayList<InfoLink>)
    }

    /**
     * Reads the direct video links from the link service.
     */
    private fun parseLinks(): ArrayList<InfoLink> {
        val result = ArrayList<InfoLink>()
        // Any failure is caught below, such as a network error, a missing table hitting
        // dataTable!!, or a failed size lookup, and the rows already added are returned, possibly
        // an empty list that starts the fallback.
        try {
            val response = FbRequestHelper.fetchHtml(
                    "https://fbdownload.org/fb?" + FbRequestHelper.buildQuery(FbRequestHelper.Param("video", url)),
                    "")
            val document = Jsoup.parse(response)

            if (document != null) {
                val dataTable =
                        document.select("table[class=downloadsTable]").first()
                val tbody = dataTable!!.select("tbody")
                val tr = tbody.select("tr")

                // Each table row becomes one InfoLink from its resolution and download columns, in
                // table order.
                for (i in tr.indices) {
                    val data = tr[i].select("td")

                    val quality = FbRequestHelper.getColumnValue(data, FbRequestHelper.ColumnType.RESOLUTION)
                    val link = FbRequestHelper.getColumnValue(data, FbRequestHelper.ColumnType.DOWNLOAD)
                    // createLink opens a connection for every row, so one unreachable link ends
                    // the loop through the catch and drops the later rows.
                    result.add(createLink(quality, link))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("responseLink", "url=$e")
        }
        return result
    }

    private fun createLink(quality: String, link: String): InfoLink {
            return InfoLink(quality, getContentLength(link), link)
    }

    /**
     * Reads the size of the file behind a direct link.
     */
    private fun getContentLength(link: String): String {
        // The request is made only to read the Content-Length header; contentLength is -1 when the
        // server sends none, giving the string "-1".
        val client = URL(link).openConnection()
        client.connect()
        val length = client.contentLength.toString()
        (client as? HttpURLConnection)?.disconnect()
        return length
    }

    /**
     * Appends text to a file in external storage.
     * @param content - the text to write
     * @param fileName - the file's name
     */
    fun appendToFile(content: String, fileName: String) {
        // The path is the external storage root plus fileName; any failure to create or write the
        // file is only printed.
        val root = Environment.getExternalStorageDirectory().toString() + File.separator + fileName
        val fs = File(root)
        try {
            if (!fs.exists()) fs.createNewFile()
            // Append mode keeps existing content; use closes the stream even when write throws.
            FileOutputStream(fs, true).use { it.write(content.toByteArray()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the page's links in the background.
     */
    @SuppressLint("StaticFieldLeak", "NewApi")
    internal inner class FbDownloadTask : AsyncTask<Void, Void, ArrayList<InfoLink>>() {

        /**
         * Runs on a worker thread; parseLinks catches its own exceptions and returns a list.
         */
        override fun doInBackground(vararg voids: Void): ArrayList<InfoLink>? {
            return parseLinks()
        }

        override fun onPostExecute(result: ArrayList<InfoLink>) {
            // An empty list is the only trigger for the fallback, so zero rows and errors are
            // handled the same way.
            if (result.isNotEmpty()) {
                callback!!.onLinksFound(result)
            } else {
                // url is passed as an argument, but FallbackTask reads the outer url property
                // instead.
                FallbackTask().execute(url)
            }
        }
    }

    /**
     * The fallback task that looks for the links.
     */
    @SuppressLint("StaticFieldLeak")
    inner class FallbackTask : AsyncTask<String, Void, ArrayList<InfoLink>>() {

        /**
         * Filled by scrapeLinks and returned as this task's result.
         */
        private val links = ArrayList<InfoLink>()

        private fun scrapeLinks(): ArrayList<InfoLink> {
            try {
                // The debug copy comes from the link service that just failed, so its failure
                // must not stop the scrape.
                try {
                    saveDebugPage()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The url is URL-encoded into the query; a network or HTTP failure goes to the
                // outer catch and returns the links gathered so far.
                val doc = Jsoup.connect("https://fbdownloader.net/download/?url=" + URLEncoder.encode(url, "UTF-8")).get()
                val tracksHtml = doc.select("div.meta > ul").select("li")

                // Matching runs on the whole lowercased item markup, attributes included, so an
                // item containing both "sd" and "hd" adds two entries with the same href.
                for (i in tracksHtml.indices) {
                    val sd = tracksHtml[i].toString()
                    val tempSd = sd.lowercase()
                    if (tempSd.contains("sd")) {
                        // abs:href resolves the first anchor's href against the page URL; an item
                        // with no anchor gives an empty link.
                        val linkFromJsoup = tracksHtml[i].select("a").attr("abs:href")
                        links.add(InfoLink("SD", "", linkFromJsoup))
                    }
                    val hd = tracksHtml[i].toString()
                    val tempHd = hd.lowercase()
                    if (tempHd.contains("hd")) {
                        val linkFromJsoup = tracksHtml[i].select("a").attr("abs:href")
                        links.add(InfoLink("HD", "", linkFromJsoup))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return links
        }

        /**
         * The vararg url shadows the outer property but is not read here.
         */
        protected override fun doInBackground(vararg url: String): ArrayList<InfoLink> {
            return scrapeLinks()
        }

        /**
         * Loads the page of https://fbdownload.org/fb and appends its HTML to the file htmlTestFb.html
         */
        private fun saveDebugPage() {
            // Repeats the request parseLinks made and appends the raw response to external
            // storage.
            val response = FbRequestHelper.fetchHtml("https://fbdownload.org/fb?" + FbRequestHelper.buildQuery(FbRequestHelper.Param("video", url)),
                    "")
            val document = Jsoup.parse(response)
            appendToFile(response, "htmlTestFb.html")
            // This local url shadows the outer property for the rest of the function and holds
            // only the first anchor's href, for the log.
            val url = document.select("a")
                    .attr("abs:href")
            Log.d("parserUrl", "url=$url")
        }

        override fun onPostExecute(result: ArrayList<InfoLink>?) {
            super.onPostExecute(result)
            Log.d("onPostExecute", "result=${result?.size}")
            // An empty result shows the error dialog and posts a NotFoundEvent.
            if(result != null){
                if (result.size > 0) {
                    callback!!.onLinksFound(result)
                } else {
                    // The dialog shows the error icon, two resource strings and the video URL;
                    // NotFoundEvent then reaches EventBus subscribers.
                    ErrorDialog(context)
                            .setError(R.drawable.ic_error,
                                    context.getString(R.string.videoNotFound),
                                    context.getString(R.string.yourFBName),
                                    url).show()
                    EventBus.getDefault().post(NotFoundEvent())
                }
            }
        }
    }
}
