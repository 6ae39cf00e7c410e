// Starts the real Ethereum node that the tests and the example read from: the npm package ganache,
// installed by `npm ci` into node_modules, on a free loopback port. Not part of the library.
package io.lanvira.stubs

import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URI

class GanacheNode : AutoCloseable {
    private val port = ServerSocket(0).use { it.localPort }
    val url = "http://127.0.0.1:$port"
    private val process =
        ProcessBuilder(
            "node_modules/.bin/ganache", "--server.host", "127.0.0.1", "--port", "$port",
            "--chain.chainId", "1337", "--wallet.deterministic", "--logging.quiet",
        ).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()

    init {
        val deadline = System.currentTimeMillis() + 60_000
        while (runCatching { answers() }.getOrDefault(false).not()) {
            check(process.isAlive && System.currentTimeMillis() < deadline) { "ganache did not start on $url" }
            Thread.sleep(200)
        }
    }

    private fun answers(): Boolean {
        val connection = URI(url).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("""{"jsonrpc":"2.0","id":1,"method":"eth_chainId","params":[]}""".toByteArray()) }
        return connection.responseCode == 200
    }

    override fun close() {
        process.destroy()
        process.waitFor()
    }
}
