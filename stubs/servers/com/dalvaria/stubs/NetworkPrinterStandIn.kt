// Stands in for: a network receipt/kitchen printer on the shop's LAN that takes raw ESC/POS over TCP
// (port 9100 on a real printer; DefaultPrinterTransport, PrinterRoutingManager.discoverNetworkPrinters).
// A plain TCP server on the address and port given to it (127.0.0.1 and a free port unless told
// otherwise). It accepts connections, keeps the bytes of each one as a print job, and renders a job
// back as text (ESC/POS commands dropped, "[QR <data>]" for a QR code, "[CUT]" for a paper cut), so a
// test and the start can read back what was printed.
package com.dalvaria.stubs

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class NetworkPrinterStandIn(port: Int = 0, host: String = "127.0.0.1") : Closeable {
    private val server = ServerSocket(port, 50, InetAddress.getByName(host))
    val port: Int get() = server.localPort
    val address: String get() = "${server.inetAddress.hostAddress}:$port"

    /** Raw bytes of each connection that sent anything, in arrival order. */
    val jobs = CopyOnWriteArrayList<ByteArray>()

    init {
        thread(isDaemon = true, name = "printer-stand-in") {
            while (!server.isClosed) {
                val s = try { server.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) {
                    s.use {
                        it.soTimeout = 10_000
                        val bytes = runCatching { it.getInputStream().readBytes() }.getOrNull()
                        if (bytes != null && bytes.isNotEmpty()) synchronized(jobs) { jobs.add(bytes); (jobs as Object).notifyAll() }
                    }
                }
            }
        }
    }

    /** Waits until at least [count] jobs arrived and returns them as text. */
    fun awaitPrinted(count: Int, timeoutMs: Long = 5_000): List<String> {
        val end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs)
        synchronized(jobs) {
            while (jobs.size < count) {
                val left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime())
                check(left > 0) { "printer got ${jobs.size} of $count jobs" }
                (jobs as Object).wait(left)
            }
        }
        return jobs.map(::render)
    }

    override fun close() = server.close()

    companion object {
        private val CP1252: Charset = Charset.forName("windows-1252")

        /** The printable text of an ESC/POS job. */
        fun render(b: ByteArray): String {
            val out = StringBuilder()
            val text = ByteArrayOutputStream()
            fun flush() { out.append(String(text.toByteArray(), CP1252)); text.reset() }
            var i = 0
            fun u(k: Int) = b.getOrElse(k) { 0 }.toInt() and 0xFF
            while (i < b.size) {
                val c = u(i)
                when {
                    c == 0x1B -> { // ESC
                        flush()
                        i += when (u(i + 1)) {
                            0x40 -> 2                  // ESC @
                            0x42 -> 4                  // ESC B n t (buzzer)
                            else -> 3                  // ESC t/a/E/-/d n
                        }
                    }
                    c == 0x1D -> { // GS
                        flush()
                        when (u(i + 1)) {
                            0x28 -> { // GS ( k pL pH cn fn ...
                                val len = u(i + 3) or (u(i + 4) shl 8)
                                if (u(i + 6) == 0x50) out.append("[QR ")
                                    .append(String(b, i + 8, len - 3, Charsets.UTF_8)).append("]")
                                i += 5 + len
                            }
                            0x56 -> { out.append("[CUT]"); i += 4 }  // GS V m n
                            0x6B -> i += 4 + u(i + 3)                 // GS k m n d1..dn
                            else -> i += 3                            // GS ! / B / h / w n
                        }
                    }
                    else -> { text.write(c); i++ }
                }
            }
            flush()
            return out.toString()
        }
    }
}
