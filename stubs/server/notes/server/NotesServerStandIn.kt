// Stand-in for the notes server (http://notes-server.example/notes/individual/), which cannot be had
// here: a JDK HttpServer on 127.0.0.1 that serves get_edu_chapters.php?sub_id=,
// get_edu_topics.php?unit_id= and get_edu_detail.php?topic_id= from notes.json beside this file,
// answering {"products": [...]} with the rows whose id matches the query (none for an unknown id).
package notes.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.URLDecoder

object NotesServerStandIn {
    /** Each path: the table of notes.json it reads and the query parameter its rows are matched on. */
    private val paths = mapOf(
        "get_edu_chapters.php" to Pair("chapters", "sub_id"),
        "get_edu_topics.php" to Pair("topics", "unit_id"),
        "get_edu_detail.php" to Pair("topics", "topic_id"))

    /** Starts on a free loopback port; returns the URL the app's API_URL is to take. */
    fun start(): String {
        val data = InputStreamReader(javaClass.getResourceAsStream("notes.json")!!, Charsets.UTF_8)
            .use { JsonParser().parse(it).asJsonObject }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/notes/individual/") { exchange ->
            val path = paths[exchange.requestURI.path.substringAfterLast('/')]
            if (path == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                val query = (exchange.requestURI.rawQuery ?: "").split('&').associate {
                    URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
                }
                val products = JsonArray()
                data.getAsJsonArray(path.first)
                    .filter { it.asJsonObject.get(path.second)?.asString == query[path.second] }
                    .forEach { products.add(it) }
                val answer = JsonObject()
                answer.add("products", products)
                val body = answer.toString().toByteArray(Charsets.UTF_8)
                exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            exchange.close()
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}/notes/individual/"
    }
}
