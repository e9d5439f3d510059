// Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
// with in-memory state (StubState), answering the Retrofit APIs of nl.selsaren.gohere.network.
// Each feature's endpoints are installed from its own file in this folder.
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class StubServer(val port: Int = 8080, var state: StubState = StubState()) {
    val gson = Gson()
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null

    /** A request: its path parameters, query, raw body and the user that its bearer token names. */
    inner class Call(
        val pathParams: Map<String, String>,
        val query: Map<String, String>,
        val bodyBytes: ByteArray,
        val contentType: String?,
        val userId: String?,
    ) {
        fun param(name: String): String = pathParams.getValue(name)

        fun <T> body(type: Class<T>): T = gson.fromJson(String(bodyBytes), type)

        fun requireUser(): String = userId ?: throw HttpError(401, mapOf("message" to "Sign in first"))
    }

    /** Thrown by a handler to answer with this status and body. */
    class HttpError(val status: Int, val body: Any?) : RuntimeException("HTTP $status")

    private class Route(val method: String, val pattern: Regex, val names: List<String>, val handler: StubServer.(Call) -> Any?)

    /**
     * Adds an endpoint; "{name}" in the path matches one segment. The handler's result is sent as
     * JSON with 200, Unit with 204.
     */
    fun route(method: String, path: String, handler: StubServer.(Call) -> Any?) {
        val names = Regex("\\{(\\w+)}").findAll(path).map { it.groupValues[1] }.toList()
        val pattern = Regex("^" + path.replace(Regex("\\{\\w+}"), "([^/]+)") + "$")
        routes += Route(method, pattern, names, handler)
    }

    init {
        installUserRoutes()
        installProfileRoutes()
        installAuthRoutes()
        installReviewRoutes()
        installFriendsRoutes()
        installTranslationRoutes()
        installPlaceRoutes()
    }

    fun start(): StubServer = apply {
        server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            createContext("/") { exchange -> exchange.use(::handle) }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split('=', limit = 2) + "").take(2)
            decode(key) to decode(value)
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        var status = 404
        var body: Any? = mapOf("message" to "No such endpoint: ${exchange.requestMethod} $path")
        val route = routes.firstOrNull { it.method == exchange.requestMethod && it.pattern.matches(path) }
        if (route != null) {
            val values = route.pattern.find(path)!!.groupValues.drop(1).map(::decode)
            val call = Call(
                route.names.zip(values).toMap(), query, exchange.requestBody.readBytes(),
                exchange.requestHeaders.getFirst("Content-Type"), synchronized(state) { state.tokens[token] }
            )
            try {
                body = synchronized(state) { route.handler(this, call) }
                status = if (body == Unit) 204 else 200
            } catch (e: HttpError) {
                status = e.status
                body = e.body
            }
        }
        val bytes = if (status == 204) ByteArray(0) else gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")
}

/** Starts the stub server on port 8080 with the demo data, until the process is stopped. */
fun main() {
    StubServer(state = StubState().apply { seed() }).start()
    println("Stub server listening on http://localhost:8080/")
}
