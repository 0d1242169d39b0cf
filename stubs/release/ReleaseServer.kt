/*
 * Stand-in for the release server's API: a local HTTPS server on port 443 that answers
 * GET /repos/<owner>/<name>/releases/latest with the JSON held in a file, or 404 when there is no
 * such file. Runs and tests reach it through settings only: `jdk.net.hosts.file` (stubs/release/hosts)
 * maps the API host to this machine and `javax.net.ssl.trustStore` (stubs/release/trust.p12)
 * trusts its certificate (stubs/release/server.p12, made with keytool).
 */
package com.welrodex.telemetrycleaner.stubs

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class ReleaseServer(private val latestRelease: File) : AutoCloseable {
    private val server: HttpsServer = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
        httpsConfigurator = HttpsConfigurator(serverContext())
        createContext("/repos/") { exchange ->
            val found = exchange.requestURI.path.endsWith("/releases/latest") && latestRelease.isFile
            val body = if (found) latestRelease.readBytes() else """{"message":"Not Found"}""".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (found) 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    override fun close() = server.stop(0)

    private fun serverContext(): SSLContext {
        val keys = KeyStore.getInstance("PKCS12").apply {
            File("stubs/release/server.p12").inputStream().use { load(it, PASSWORD) }
        }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, PASSWORD) }
        return SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) }
    }

    private companion object {
        val PASSWORD = "changeit".toCharArray()
    }
}
