// Stand-in for the Graph API server: a local HTTP server that answers /me with the user id of each token it was given.
package graphapi

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class GraphServer(private val users: Map<String, String>) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    init {
        server.createContext("/me") { exchange ->
            val token = exchange.requestURI.rawQuery?.split('&')?.firstOrNull { it.startsWith("access_token=") }?.substringAfter('=')
            val id = users[URLDecoder.decode(token ?: "", "UTF-8")]
            // Errors hold only a message, whereas Graph API errors also carry a type and a code.
            val body = (if (id != null) """{"id":"$id"}""" else """{"error":{"message":"Invalid access token"}}""").toByteArray()
            exchange.sendResponseHeaders(if (id != null) 200 else 400, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() { server.stop(0) }
}
