// Stand-in for the app's API and report servers, which can't be reached here (JDK HttpServer on a free local
// port): POST /huawei/switchStatus answers {"data":{"state":N}}, N = 1 when the posted "ver:qid" is in the
// review list it was started with, else 0; every other path answers 200, and each request is kept.
package api

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

class ApiServer(private val review: Set<String>) : AutoCloseable {
    /** Each request's path and form fields, in order. */
    val requests: MutableList<Pair<String, Map<String, String>>> = Collections.synchronizedList(mutableListOf())

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val form = exchange.requestBody.bufferedReader().readText().split("&").filter { it.isNotEmpty() }
                .associate { it.substringBefore("=").decode() to it.substringAfter("=").decode() }
            val path = exchange.requestURI.path
            requests += path to form
            val state = if ("${form["ver"]}:${form["qid"]}" in review) 1 else 0
            val body = (if (path == "/huawei/switchStatus") """{"data":{"state":$state}}""" else "{}").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    val url = "http://${server.address.hostString}:${server.address.port}"

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")

    override fun close() = server.stop(0)
}
