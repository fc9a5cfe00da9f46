/*
 * Gives callers the "configs" preferences file and a small form-POST client. post builds a Request
 * from the lambda, then either sends it on the calling thread and returns the reply body, or hands
 * it to a new thread and returns null at once. get pulls the data object out of a JSON reply.
 */
package configs

import android.content.Context
import android.content.SharedPreferences
import com.agile.frame.utils.GsonUtils
import com.google.gson.JsonParser
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/** The app's one preferences file. */
fun getSp(kue: Kue): SharedPreferences = kue.context.getSharedPreferences("configs", Context.MODE_PRIVATE)

val Kue.sp: SharedPreferences
    @JvmName("spOf") get() = getSp(this)

fun getHttp(kue: Kue) = Http

/** Reads a reply `{"data": {...}}` as [cls]; null when it has no data. */
fun <T> get(body: String, cls: Class<T>): T? =
    JsonParser.parseString(body).asJsonObject.get("data")?.let { GsonUtils.gson.fromJson(it, cls) }

/** Form POSTs to the servers. */
object Http {
    class Request {
        var baseURL = API.BASE_URL
        var url = ""
        var data: Map<String, String> = emptyMap()
        /** true: wait for the reply body (null on failure); false: send in the background. */
        var synch = false
    }

    fun post(build: Request.() -> Unit): String? {
        val request = Request().apply(build)
        // A synchronous send blocks the caller for the whole round trip and hands back the reply
        // body, or null on failure.
        if (request.synch) return send(request)
        thread { send(request) }
        return null
    }

    private fun send(request: Request): String? = try {
        val connection = URL(request.baseURL + request.url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // Keys and values are URL-encoded as UTF-8 and joined with &; for example, ver 1.0 and qid
        // "a b" give ver=1.0&qid=a+b.
        val form = request.data.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        connection.outputStream.use { it.write(form.toByteArray()) }
        // Any status but 200 gives null, as does an IOException below.
        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            connection.inputStream.bufferedReader().use { it.readText() }
        } else null
    } catch (e: IOException) {
        LogUtils.tag("Http").d("${request.url} failed: $e")
        null
    }
}
