// Stand-in for the web services the app calls by fixed https hosts: the link service
// (fbdownload.org /fb), its fallback site (fbdownloader.net /download/), the tracking API
// (cfg.config-host.example /tracking/getfb) and the files and thumbnails their links point to.
// One local HTTPS server computes every answer from data/videos.json; the JVM's hosts file
// (hosts, beside this file) points those hosts at this machine.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Requests are routed by Host header and path only, and any host serves /files/ and /thumbs/; the
 * pages built hold just a table or list of download links.
 */
object StubServer {
    /** Videos a page of the tracking API holds. */
    const val PAGE_SIZE = 3

    private val videos: List<JsonObject> by lazy {
        val file = File(System.getProperty("stub.data"), "videos.json")
        Gson().fromJson(file.readText(), Array<JsonObject>::class.java).toList()
    }

    /** Starts the server on port 443 once for the whole JVM, whichever class loader asks. */
    @Synchronized
    fun start() {
        if (System.getProperty("stub.server.running") != null) return
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("stub.keystore")).use { keyStore.load(it, "changeit".toCharArray()) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, "changeit".toCharArray())
        val tls = SSLContext.getInstance("TLS")
        tls.init(keys.keyManagers, null, null)
        val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0)
        server.httpsConfigurator = HttpsConfigurator(tls)
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
        System.setProperty("stub.server.running", "true")
    }

    private fun answer(exchange: HttpExchange) {
        val host = exchange.requestHeaders.getFirst("Host").substringBefore(':')
        val path = exchange.requestURI.path
        val query = (exchange.requestURI.rawQuery ?: "").split("&").associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        when {
            host == "fbdownload.org" && path == "/fb" -> send(exchange, "text/html", linkPage(query["video"]))
            host == "fbdownloader.net" && path == "/download/" -> send(exchange, "text/html", fallbackPage(query["url"]))
            host == "cfg.config-host.example" && path == "/tracking/getfb" ->
                send(exchange, "application/json", trackingPage(query["page"]?.toIntOrNull() ?: 1))
            path.startsWith("/files/") -> sendFile(exchange, path.removePrefix("/files/"))
            path.startsWith("/thumbs/") -> send(exchange, "image/png", thumbnail(path.removePrefix("/thumbs/")))
            else -> send(exchange, "text/plain", "Not found".toByteArray(), 404)
        }
    }

    /** The video a facebook url names by its last path part, if the data has it. */
    private fun video(url: String?): JsonObject? {
        val id = url?.trimEnd('/')?.substringAfterLast('/') ?: return null
        return videos.firstOrNull { it["vid"].asString == id }
    }

    /** Label and link of each file the video has: HD, SD, its mirror and the audio. */
    private fun links(video: JsonObject): List<Pair<String, String>> {
        val vid = video["vid"].asString
        val files = "https://fbdownload.org/files/$vid"
        return listOfNotNull(
            if (video["hd"].asLong > 0) "HD (720p)" to "${files}_hd.mp4" else null,
            if (video["sd"].asLong > 0) "SD (360p)" to "${files}_sd.mp4" else null,
            if (video["sd"].asLong > 0) "SD (Mirror)" to "https://fbdownloader.net/files/${vid}_sd.mp4" else null,
            if (video["audio"].asLong > 0) "Audio only" to "${files}_audio.mp3" else null
        )
    }

    private fun linkPage(url: String?): ByteArray {
        val video = video(url)?.takeIf { it["linkService"]?.asBoolean != false }
        val rows = video?.let(::links).orEmpty().joinToString("") { (label, link) ->
            "<tr><td>$label</td><td><a href=\"$link\">Download</a></td></tr>"
        }
        return "<html><body><table class=\"downloadsTable\"><tbody>$rows</tbody></table></body></html>".toByteArray()
    }

    private fun fallbackPage(url: String?): ByteArray {
        val items = video(url)?.let(::links).orEmpty().filter { it.first.startsWith("HD") || it.first.startsWith("SD (3") }
            .joinToString("") { (label, link) -> "<li><a href=\"$link\">Download ${label.substringBefore(' ')}</a></li>" }
        return "<html><body><div class=\"meta\"><ul>$items</ul></div></body></html>".toByteArray()
    }

    private fun trackingPage(page: Int): ByteArray {
        val from = (page - 1) * PAGE_SIZE
        val items = if (from < 0 || from >= videos.size) emptyList() else videos.subList(from, minOf(from + PAGE_SIZE, videos.size))
        val array = items.map {
            mapOf(
                "vid" to it["vid"].asString, "n" to it["n"].asInt, "time" to it["time"].asInt,
                "thumb" to "https://cfg.config-host.example/thumbs/${it["vid"].asString}.png", "title" to it["title"].asString
            )
        }
        return Gson().toJson(array).toByteArray()
    }

    /** A file named <vid>_<sd|hd|audio>.<ext>, as long as the data says. */
    private fun sendFile(exchange: HttpExchange, name: String) {
        val video = videos.firstOrNull { it["vid"].asString == name.substringBefore('_') }
        val size = video?.get(name.substringAfter('_').substringBefore('.'))?.asLong ?: 0
        if (size <= 0) return send(exchange, "text/plain", "Not found".toByteArray(), 404)
        exchange.responseHeaders.add("Content-Type", if (name.endsWith(".mp3")) "audio/mpeg" else "video/mp4")
        exchange.sendResponseHeaders(200, size)
        if (exchange.requestMethod == "HEAD") return
        // Unlike a real file, the body is the stated number of zero bytes, written in 64 KiB
        // chunks from a buffer that is never filled.
        val chunk = ByteArray(64 * 1024)
        var left = size
        exchange.responseBody.use { out ->
            while (left > 0) {
                val n = minOf(left, chunk.size.toLong()).toInt()
                out.write(chunk, 0, n)
                left -= n
            }
        }
    }

    /** A small image in a colour of its own for each video. */
    private fun thumbnail(name: String): ByteArray {
        val image = BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        // Unlike a real thumbnail, the image is one solid colour from the name's hash, ORed with
        // 0x404040 so each channel is at least 0x40.
        graphics.color = Color(name.hashCode() or 0x404040)
        graphics.fillRect(0, 0, 64, 36)
        graphics.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun send(exchange: HttpExchange, type: String, body: ByteArray, status: Int = 200) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
