// Stands in for: a ZVT card terminal (PIN pad, "PT") on the shop's LAN, reached by the till over
// TCP/IP (ZVT ECR protocol, CardTerminalHandler -> ZvtClient -> TcpZvtTransport).
// A plain TCP server on 127.0.0.1: one command per connection, each terminal message acknowledged
// by the till with 80 00 00. It books card payments and refunds (trace / receipt numbers, turnover),
// reverses payments by receipt number and sums both up at end of day. A card payment or refund is
// approved unless the caller set [declineCode] (status information with that result code, then
// completion) or [abortCode] (the customer aborts at the PIN pad: 06 1E <code>).
package com.dalvaria.stubs

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

class ZvtTerminalStandIn(
    private val password: String = "123456",
    val terminalId: String = "52500038",
    private val cardName: String = "girocard",
    private val pan: String = "6725000000001234",
) : Closeable {
    /** Result code for the next card payments (e.g. 0x05 card declined); null approves. */
    @Volatile var declineCode: Int? = null

    /** Result code with which the customer aborts the next card payments; null = no abort. */
    @Volatile var abortCode: Int? = null

    private val server = ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"))
    val port: Int get() = server.localPort

    private var trace = 0
    private var receiptNo = 0
    private val booked = LinkedHashMap<Int, Long>() // receipt number -> amount, since end of day
    private val refunded = LinkedHashMap<Int, Long>() // receipt number -> refund amount, since end of day
    private val reversed = HashSet<Int>()

    init {
        thread(isDaemon = true, name = "zvt-stand-in") {
            while (!server.isClosed) {
                val s = try { server.accept() } catch (e: IOException) { break }
                s.use { runCatching { serve(it) } }
            }
        }
    }

    override fun close() = server.close()

    private class Apdu(val cls: Int, val instr: Int, val data: ByteArray)

    private fun serve(s: Socket) {
        s.soTimeout = 10_000
        val inp = s.getInputStream()
        val out = s.getOutputStream()
        val cmd = read(inp)
        val data = cmd.data
        when ((cmd.cls shl 8) or cmd.instr) {
            // Only the password is checked, and the config byte and any later registration fields
            // are ignored. As a result, intermediate status and print lines are always sent to the
            // till, while a real ZVT terminal sends them only if the registration asked for them.
            0x0600 -> withPassword(data, inp, out) {
                finish(inp, out, status(0, null, tid = true))
            }
            // The amount is read at fixed offsets. Authorization assumes bitmap 04 comes first,
            // and refund and reversal assume one bitmap byte follows the 3-byte password. A real
            // terminal parses each bitmap, whereas here any further fields, such as currency or
            // payment type, are ignored.
            0x0601 -> { send(out, 0x80, 0x00, ByteArray(0)); authorize(bcdToLong(data.copyOfRange(1, 7)), inp, out) }
            0x0631 -> withPassword(data, inp, out) { authorize(bcdToLong(data.copyOfRange(4, 10)), inp, out, refund = true) }
            0x0630 -> withPassword(data, inp, out) { reverse(bcdToLong(data.copyOfRange(4, 6)).toInt(), inp, out) }
            0x0650 -> withPassword(data, inp, out) { endOfDay(inp, out) }
            else -> send(out, 0x84, 0x83, ByteArray(0)) // function not possible
        }
    }

    private fun withPassword(data: ByteArray, inp: InputStream, out: OutputStream, block: () -> Unit) {
        if (data.size < 3 || bcdToLong(data.copyOfRange(0, 3)) != password.toLong()) {
            send(out, 0x84, 0xF0, ByteArray(0))
            return
        }
        send(out, 0x80, 0x00, ByteArray(0))
        block()
    }

    private fun authorize(amount: Long, inp: InputStream, out: OutputStream, refund: Boolean = false) {
        val kind = if (refund) "Gutschrift" else "Kartenzahlung"
        message(inp, out, 0x04, 0xFF, byteArrayOf(0x0A)) // intermediate status: insert / tap card
        abortCode?.let { code ->
            message(inp, out, 0x06, 0x1E, byteArrayOf(code.toByte()))
            return
        }
        val decline = declineCode
        if (decline != null) {
            message(inp, out, 0x04, 0x0F, status(decline, amount))
            printReceipt(inp, out, listOf(kind, "Betrag EUR %.2f".format(Locale.GERMANY, amount / 100.0), "Abgelehnt"))
            message(inp, out, 0x06, 0x0F, ByteArray(0))
            return
        }
        val receipt = synchronized(this) { ++trace; ++receiptNo; (if (refund) refunded else booked)[receiptNo] = amount; receiptNo }
        message(inp, out, 0x04, 0x0F, status(0, amount, tid = true, receipt = receipt, card = true))
        val lines = listOf(
            "$kind $cardName", "Terminal-ID $terminalId", "Beleg-Nr. $receipt Trace $trace",
            "Betrag EUR %.2f".format(Locale.GERMANY, amount / 100.0), if (refund) "Gutschrift erfolgt" else "Zahlung erfolgt",
        )
        printReceipt(inp, out, listOf("Händlerbeleg") + lines)
        printReceipt(inp, out, listOf("Kundenbeleg") + lines)
        finish(inp, out, null)
    }

    private fun reverse(receipt: Int, inp: InputStream, out: OutputStream) {
        val amount = synchronized(this) { booked[receipt]?.takeIf { receipt !in reversed } }
        if (amount == null) {
            message(inp, out, 0x06, 0x1E, byteArrayOf((if (receipt in reversed) 0xB4 else 0xB5).toByte()))
            return
        }
        synchronized(this) { reversed += receipt; ++trace }
        message(inp, out, 0x04, 0x0F, status(0, amount, receipt = receipt, card = true))
        printReceipt(inp, out, listOf("Storno", "Beleg-Nr. $receipt", "Betrag EUR %.2f".format(Locale.GERMANY, amount / 100.0)))
        finish(inp, out, null)
    }

    private fun endOfDay(inp: InputStream, out: OutputStream) {
        val (count, total, refunds) = synchronized(this) {
            val open = booked.filterKeys { it !in reversed }.values
            Triple(open.size, open.sum(), refunded.values.sum()).also { booked.clear(); reversed.clear(); refunded.clear() }
        }
        message(inp, out, 0x04, 0x0F, status(0, total, tid = true))
        printReceipt(inp, out, listOf("Kassenschnitt", "Terminal-ID $terminalId", "Anzahl $count", "Summe EUR %.2f".format(Locale.GERMANY, total / 100.0),
            "Gutschriften EUR %.2f".format(Locale.GERMANY, refunds / 100.0)))
        finish(inp, out, null)
    }

    private fun finish(inp: InputStream, out: OutputStream, status: ByteArray?) {
        if (status != null) message(inp, out, 0x04, 0x0F, status)
        message(inp, out, 0x06, 0x0F, ByteArray(0))
    }

    /** Status information (04 0F): result code, amount, trace, date/time, receipt, TID, card data. */
    private fun status(result: Int, amount: Long?, tid: Boolean = false, receipt: Int? = null, card: Boolean = false): ByteArray {
        val b = ByteArrayOutputStream()
        b.write(0x27); b.write(result)
        if (amount != null) { b.write(0x04); b.write(bcd(amount, 6)) }
        if (card) {
            b.write(0x0B); b.write(bcd(trace.toLong(), 3))
            val now = Date()
            b.write(0x0C); b.write(bcd(SimpleDateFormat("HHmmss").format(now).toLong(), 3))
            b.write(0x0D); b.write(bcd(SimpleDateFormat("MMdd").format(now).toLong(), 2))
        }
        if (receipt != null) { b.write(0x87); b.write(bcd(receipt.toLong(), 2)) }
        if (tid) { b.write(0x29); b.write(bcd(terminalId.toLong(), 4)) }
        if (card) {
            val name = cardName.toByteArray(Charsets.ISO_8859_1)
            b.write(0x8B); b.write(llvar(name.size)); b.write(name)
            val panBcd = bcd(pan.toLong(), (pan.length + 1) / 2)
            b.write(0x22); b.write(llvar(panBcd.size)); b.write(panBcd)
            b.write(0x3B); b.write("%08d".format(trace * 7919 % 100_000_000).toByteArray(Charsets.ISO_8859_1))
        }
        return b.toByteArray()
    }

    private fun printReceipt(inp: InputStream, out: OutputStream, lines: List<String>) =
        lines.forEachIndexed { i, text ->
            val flag = if (i == lines.lastIndex) 0x80 else 0x00
            message(inp, out, 0x06, 0xD1, byteArrayOf(flag.toByte()) + text.toByteArray(Charsets.ISO_8859_1))
        }

    /** Sends one terminal message and waits for the till's ACK (80 00 00). */
    private fun message(inp: InputStream, out: OutputStream, cls: Int, instr: Int, data: ByteArray) {
        send(out, cls, instr, data)
        val ack = read(inp)
        if (ack.cls != 0x80 || ack.instr != 0x00) throw IOException("Kasse hat nicht quittiert")
    }

    private fun send(out: OutputStream, cls: Int, instr: Int, data: ByteArray) {
        val b = ByteArrayOutputStream()
        b.write(cls); b.write(instr)
        if (data.size < 0xFF) b.write(data.size) else { b.write(0xFF); b.write(data.size and 0xFF); b.write(data.size shr 8) }
        b.write(data)
        out.write(b.toByteArray()); out.flush()
    }

    private fun read(inp: InputStream): Apdu {
        val head = readN(inp, 3)
        var len = head[2].toInt() and 0xFF
        if (len == 0xFF) readN(inp, 2).let { len = (it[0].toInt() and 0xFF) or ((it[1].toInt() and 0xFF) shl 8) }
        return Apdu(head[0].toInt() and 0xFF, head[1].toInt() and 0xFF, readN(inp, len))
    }

    private fun readN(inp: InputStream, n: Int): ByteArray = ByteArray(n).also { DataInputStream(inp).readFully(it) }

    private fun bcd(value: Long, bytes: Int): ByteArray {
        val d = value.toString().padStart(bytes * 2, '0')
        return ByteArray(bytes) { i -> (((d[2 * i] - '0') shl 4) or (d[2 * i + 1] - '0')).toByte() }
    }

    private fun bcdToLong(b: ByteArray): Long =
        b.joinToString("") { "%02X".format(it) }.filter { it.isDigit() }.ifEmpty { "0" }.toLong()

    private fun llvar(len: Int) = byteArrayOf((0xF0 or (len / 10)).toByte(), (0xF0 or (len % 10)).toByte())
}
