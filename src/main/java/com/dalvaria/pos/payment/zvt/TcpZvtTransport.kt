/*
 * Carries ZVT packets over a single TCP socket: open connects, send writes an encoded ZvtApdu and
 * flushes, and receive reads exactly one frame and decodes it. The socket and its two streams are
 * set together in open and cleared together in close, so send and receive throw IOException until
 * open succeeds.
 */
package com.dalvaria.pos.payment.zvt

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Netz-Transport über TCP/IP (TLV-Framing) auf Basis von java.net.Socket.
 */
class TcpZvtTransport(
    private val host: String,
    private val port: Int = 20007,
    private val connectTimeoutMs: Int = 5000
) : ZvtTransport {

    private var socket: Socket? = null
    private var input: InputStream? = null
    private var output: OutputStream? = null

    /**
     * Closing first means a repeated open releases the earlier socket.
     */
    override fun open() {
        close()
        val s = Socket()
        s.tcpNoDelay = true
        s.connect(InetSocketAddress(host, port), connectTimeoutMs)
        socket = s
        input = s.getInputStream()
        output = s.getOutputStream()
    }

    override fun send(apdu: ZvtApdu) {
        val out = output ?: throw IOException("ZVT-Verbindung nicht geöffnet")
        out.write(apdu.encode())
        out.flush()
    }

    /**
     * Liest exakt ein komplettes TLV-Paket (ohne Bytes eines Folgepakets zu
     * verschlucken): erst Header (CLS, INSTR + L-Teil), dann genau die ermittelte
     * Datenlänge.
     */
    override fun receive(timeoutMs: Int): ZvtApdu {
        val s = socket ?: throw IOException("ZVT-Verbindung nicht geöffnet")
        // The timeout applies to each blocking read, not to the whole frame.
        s.soTimeout = timeoutMs
        val inp = input!!

        val head = readFully(inp, 3) // CLS, INSTR, L (oder Marker 0xFF)
        var dataLen = head[2].toInt() and 0xFF
        val frame = ByteArrayOutputStream()
        frame.write(head)
        if (dataLen == 0xFF) {
            val ext = readFully(inp, 2)
            frame.write(ext)
            // Little-endian example: extension bytes 2C 01 give 0x012C = 300 data bytes.
            dataLen = (ext[0].toInt() and 0xFF) or ((ext[1].toInt() and 0xFF) shl 8)
        }
        frame.write(readFully(inp, dataLen))
        // The buffer holds exactly one frame, so the consumed count in the pair's second value is
        // not needed.
        return ZvtApdu.decode(frame.toByteArray()).first
    }

    private fun readFully(inp: InputStream, n: Int): ByteArray {
        val buf = ByteArray(n)
        var off = 0
        // A read may return fewer bytes than requested, so loop until n bytes are collected; when
        // n is 0, nothing is read.
        while (off < n) {
            val r = inp.read(buf, off, n - off)
            if (r < 0) throw IOException("ZVT-Verbindung vom Terminal geschlossen")
            off += r
        }
        return buf
    }

    override fun close() {
        // Errors while closing are ignored, so the fields are always cleared.
        runCatching { socket?.close() }
        socket = null
        input = null
        output = null
    }
}
