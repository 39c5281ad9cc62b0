/*
 * Drives a payment terminal over the ZVT protocol from the register side. Each command except
 * abort builds its data block and runs inside withSession, which serialises commands with a mutex,
 * opens a fresh transport on the IO dispatcher and closes it afterwards. runCommand sends the APDU
 * and requires an acknowledgement. It then acknowledges every incoming packet until a completion
 * or an abort-completion settles the result. Status packets supply the result fields, intermediate
 * status bytes go to a callback and a field, and print lines are grouped into receipts.
 */
package com.dalvaria.pos.payment.zvt

import java.io.ByteArrayOutputStream
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * ECR-seitiger ZVT-Client.
 *
 * Verantwortung:
 *  - Halten der Reihenfolge: pro Kommando wird die Verbindung frisch aufgebaut, gesendet,
 *    konsumiert, geschlossen. Kommandos laufen nacheinander.
 *  - Statusmeldungen und Zwischenergebnisse werden mit ACK quittiert, danach wird auf die
 *    Completion (0x06 0x0F) oder eine Abort-Completion (0x06 0x1E) gewartet.
 *  - Decline-Codes werden via [ZvtResultCodes] aufgelöst.
 */
class ZvtClient(
    private val config: ZvtConfig,
    private val transportFactory: () -> ZvtTransport =
        { TcpZvtTransport(config.host, config.port) }
) {
    /** Wird bei jeder Zwischenstatus-Meldung des PT mit dem Statusbyte aufgerufen. */
    var onIntermediateStatus: ((Int) -> Unit)? = null
        set(value) {
            field = value
        }

    /** Zuletzt vom PT gemeldeter Zwischenstatus. */
    @Volatile
    var lastIntermediateStatus: Int? = null
        // Only runCommand writes this, on the IO thread of a session; @Volatile lets other threads
        // read the latest value.
        private set

    // Guards the whole session in withSession; abort does not take it, so it can open its own
    // connection while another command is still looping in runCommand.
    private val mutex = Mutex()

    /** Registrierung am PT. */
    suspend fun register(): ZvtResult = withSession { transport ->
        val data = ByteArrayOutputStream().apply {
            // The order of the data block is password, then config byte, then currency code.
            write(ZvtCodec.password(config.password))
            write(config.configByte)
            // Währungscode 0x0978 = EUR.
            write(byteArrayOf(0x09, 0x78))
        }.toByteArray()
        // An expectedCents of 0 disables the amount comparison in runCommand, which only runs for
        // values above zero.
        runCommand(transport, ZvtApdu(0x06, 0x00, data), expectedCents = 0L)
    }

    /** Autorisierung (Zahlung) über den angegebenen Betrag. */
    suspend fun authorize(amountCents: Long): ZvtResult = withSession { transport ->
        require(amountCents > 0) { "Betrag muss positiv sein" }
        // The require above throws inside withSession, so a non-positive amount comes back as an
        // Error result rather than an exception.
        val data = ByteArrayOutputStream().apply {
            // BMP 04: Betrag, BCD.
            write(0x04)
            write(ZvtCodec.amountToBcd(amountCents))
            // BMP 49: ISO 4217, immer 0x0978 = EUR.
            write(0x49)
            write(byteArrayOf(0x09, 0x78))
        }.toByteArray()
        runCommand(transport, ZvtApdu(0x06, 0x01, data), expectedCents = amountCents)
    }

    /**
     * Storno eines vorherigen Auth-Vorgangs anhand der Belegnummer.
     */
    suspend fun reversal(receiptNumber: String): ZvtResult = withSession { transport ->
        // BMP 87: Belegnummer, BCD.
        val data = ByteArrayOutputStream().apply {
            write(ZvtCodec.password(config.password))
            write(0x87)
            // toLong throws on non-numeric input; withSession turns that into an Error result
            // before anything is sent.
            write(ZvtCodec.numberToBcd(receiptNumber.toLong(), 2))
        }.toByteArray()
        // With expectedCents null, no amount is compared, and an approval reports BMP 04 or else
        // 0.
        runCommand(transport, ZvtApdu(0x06, 0x30, data), expectedCents = null)
    }

    /** Gutschrift (Refund). */
    suspend fun refund(amountCents: Long): ZvtResult = withSession { transport ->
        val data = ByteArrayOutputStream().apply {
            // Unlike authorize, there is no positivity check here; a zero amount simply skips the
            // amount comparison.
            write(ZvtCodec.password(config.password))
            write(0x04)
            write(ZvtCodec.amountToBcd(amountCents))
        }.toByteArray()
        runCommand(transport, ZvtApdu(0x06, 0x31, data), expectedCents = amountCents)
    }

    /** Tagesabschluss. */
    suspend fun endOfDay(): ZvtResult = withSession { transport ->
        // Passwort als Kommandodaten.
        runCommand(
            transport,
            ZvtApdu(0x06, 0x50, ZvtCodec.password(config.password)),
            expectedCents = null
        )
    }

    /** Abbruch der aktuell laufenden Transaktion am Terminal. */
    suspend fun abort(): ZvtResult = withContext(Dispatchers.IO) {
        // Runs without the mutex and outside withSession, so it must open and close its own
        // transport.
        try {
            val transport = transportFactory()
            transport.open()
            try {
                transport.send(ZvtApdu(0x06, 0xB0))
                // Only a single packet is read, limited by ackTimeoutMs; there is no completion
                // loop as in runCommand.
                val response = transport.receive(config.ackTimeoutMs)
                if (response.isAck)
                    // An acknowledged abort is reported as Declined, not Approved, so callers
                    // treat the payment as not done.
                    ZvtResult.Declined(0x6C, "Abbruch angefordert")
                else
                    ZvtResult.Error("Unerwartete Antwort $response")
            } finally {
                transport.close()
            }
        } catch (e: Exception) {
            // Any failure, including a timeout, an open error or a close error, becomes an Error
            // result.
            ZvtResult.Error("Abbruch fehlgeschlagen: ${e.message}", e)
        }
    }

    private suspend fun withSession(block: (ZvtTransport) -> ZvtResult): ZvtResult =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // A new transport is created per command and only while holding the lock, so two
                // sessions never share a connection.
                val transport = transportFactory()
                try {
                    // open sits inside the try block, so close in the finally block runs even when
                    // opening fails.
                    transport.open()
                    block(transport)
                } catch (e: SocketTimeoutException) {
                    // A timeout gets its own message because the terminal may already have
                    // processed the payment.
                    ZvtResult.Error(
                        "Zeitüberschreitung bei der Kommunikation mit dem Terminal. " +
                            "Zahlungsstatus am Terminal prüfen!", e
                    )
                } catch (e: Exception) {
                    ZvtResult.Error("Terminal-Kommunikation fehlgeschlagen: ${e.message}", e)
                } finally {
                    transport.close()
                }
            }
        }

    // Takes the transport as a parameter and opens or closes nothing itself; the caller owns the
    // connection.
    internal fun runCommand(
        t: ZvtTransport,
        cmd: ZvtApdu,
        expectedCents: Long?
    ): ZvtResult {
        t.send(cmd)
        val ack = t.receive(config.ackTimeoutMs)
        if (ack.isNack) {
            // The code comes from instr if it is non-zero, else from the first data byte, else
            // 0xFF. For example, a NACK with instr 0 and data [0x05] yields 5.
            val resultCode = if (ack.instr != 0) ack.instr
            else ack.data.firstOrNull()?.toInt()?.and(0xFF) ?: 0xFF
            return ZvtResult.Declined(
                resultCode,
                "Terminal lehnt Kommando ab: ${ZvtResultCodes.describe(resultCode)}"
            )
        }
        // Anything other than ACK or NACK ends the command at once without entering the loop.
        if (!ack.isAck) {
            return ZvtResult.Error("Unerwartete Antwort auf Kommando: $ack")
        }

        // Schleife bis Completion (0x06 0x0F) oder Abbruch (0x06 0x1E).
        // Statusinformation (0x04 0x0F) liefert die BMPs, Zwischenstatus (0x04 0xFF) wird
        // gemeldet, Druckzeilen (0x06 0xD1) werden zu Belegen gesammelt.
        val currentLines = mutableListOf<String>()
        // The first finished receipt lands here; every later receipt, plus any lines left
        // unfinished at completion, goes to furtherReceipts.
        val firstReceipt = mutableListOf<String>()
        val furtherReceipts = mutableListOf<String>()
        // Stays null until a status packet arrives; a later status packet replaces an earlier one.
        var bmp: Map<Int, ByteArray>? = null

        while (true) {
            // Each wait is limited by transactionTimeoutMs; a timeout propagates to withSession.
            val pkt = t.receive(config.transactionTimeoutMs)
            when (pkt.command) {
                0x04_0F -> {
                    // Statusinformation mit den Ergebnis-BMPs.
                    t.send(ZvtApdu.ACK)
                    bmp = ZvtBmpParser.parse(pkt.data)
                }
                0x04_FF -> {
                    // Zwischenstatus, Statusbyte ist als Wert in data[0].
                    t.send(ZvtApdu.ACK)
                    // Empty data still gets an ACK but leaves the status and callback untouched.
                    val status = pkt.data.firstOrNull()?.toInt()?.and(0xFF)
                    if (status != null) {
                        lastIntermediateStatus = status
                        // The callback runs on the IO thread while the session lock is held.
                        onIntermediateStatus?.invoke(status)
                    }
                }
                0x06_0F -> {
                    // Completion.
                    t.send(ZvtApdu.ACK)
                    // Lines without a closing 0x80 flag are appended after any receipts already
                    // collected.
                    if (currentLines.isNotEmpty()) {
                        furtherReceipts += currentLines
                        currentLines.clear()
                    }
                    // If there is no status packet or no BMP 0x27, the code defaults to 0, which
                    // counts as success.
                    val resultCode = bmp?.get(0x27)?.firstOrNull()?.toInt()?.and(0xFF) ?: 0
                    if (resultCode != 0x00) {
                        // On a decline, the first receipt is put in front so that the result
                        // carries one combined list.
                        furtherReceipts.addAll(0, firstReceipt)
                        return ZvtResult.Declined(
                            resultCode,
                            ZvtResultCodes.describe(resultCode),
                            furtherReceipts
                        )
                    }

                    // A completion with no prior status packet is approved with the expected
                    // amount (or 0) and all optional fields null.
                    val completion = bmp ?: return ZvtResult.Approved(
                        expectedCents ?: 0L,
                        null, null, null, null, null, null, null, null, null, null,
                        firstReceipt,
                        furtherReceipts,
                        emptyMap()
                    )

                    // The reported amount is BMP 04 if present, else expectedCents, else 0.
                    val amount = completion[0x04]?.let { ZvtCodec.bcdToLong(it) }
                        ?: expectedCents ?: 0L

                    // Example: authorize(1000) with BMP 04 decoding to 990 returns Error instead
                    // of Approved.
                    if (expectedCents != null && expectedCents > 0L &&
                        amount != expectedCents
                    ) {
                        // Abweichender Betrag vom PT wird als Fehler gewertet.
                        return ZvtResult.Error(
                            "Terminal meldet abweichenden Betrag (${amount} statt $expectedCents Cent) " +
                                "– bitte manuell prüfen"
                        )
                    }

                    // Text fields are decoded as ISO-8859-1 and trimmed; BMP 0x3B also drops
                    // control characters at both ends, and BMP 0x22 is masked.
                    return ZvtResult.Approved(
                        amount,
                        completion[0x0B]?.let { ZvtCodec.bcdToString(it) },
                        completion[0x87]?.let { ZvtCodec.bcdToString(it) },
                        completion[0x88]?.let { ZvtCodec.bcdToString(it) },
                        completion[0x29]?.let { ZvtCodec.bcdToString(it) },
                        completion[0x2A]?.let { String(it, Charsets.ISO_8859_1).trim() },
                        completion[0x8B]?.let { String(it, Charsets.ISO_8859_1).trim() },
                        completion[0x22]?.let { ZvtCodec.bcdToString(it).maskPan() },
                        completion[0x3B]?.let { String(it, Charsets.ISO_8859_1).trim { c -> c <= ' ' } },
                        completion[0x0D]?.let { ZvtCodec.bcdToString(it) },
                        completion[0x0C]?.let { ZvtCodec.bcdToString(it) },
                        firstReceipt,
                        furtherReceipts,
                        completion
                    )
                }
                0x06_1E -> {
                    // Abort-Complete.
                    t.send(ZvtApdu.ACK)
                    // Missing data yields the code 0xFF.
                    val code = pkt.data.firstOrNull()?.toInt()?.and(0xFF) ?: 0xFF
                    furtherReceipts.addAll(0, firstReceipt)
                    return ZvtResult.Declined(
                        code, ZvtResultCodes.describe(code), furtherReceipts
                    )
                }
                0x06_D1 -> {
                    // Druckzeile: data[0] = Attribut, Rest = Text.
                    t.send(ZvtApdu.ACK)
                    if (pkt.data.isNotEmpty()) {
                        // The flag byte is read before the text, which starts at index 1; a
                        // one-byte packet gives an empty line.
                        val flag = pkt.data[0]
                        val text = String(
                            pkt.data, 1, pkt.data.size - 1, Charsets.ISO_8859_1
                        )
                        currentLines += text
                        // Bit 0x80 gesetzt → letzte Zeile des Belegs.
                        if (flag.toInt() and 0x80 != 0) {
                            // currentLines always holds at least the line just added, so
                            // firstReceipt is filled only once.
                            val target = if (firstReceipt.isEmpty()) firstReceipt else furtherReceipts
                            target += currentLines
                            currentLines.clear()
                        }
                    }
                }
                // Both this case and unknown commands are only acknowledged, and the loop keeps
                // waiting.
                0x06_D3 -> t.send(ZvtApdu.ACK)
                else -> t.send(ZvtApdu.ACK)
            }
        }
    }

    // Strips F filler digits and keeps the last four digits. For example, "4111111111111111F"
    // becomes twelve asterisks followed by 1111. A PAN of four characters or fewer is returned
    // unmasked.
    private fun String.maskPan(): String =
        replace("F", "").let { pan ->
            if (pan.length <= 4) pan
            else "*".repeat(pan.length - 4) + pan.takeLast(4).replace('*', 'X')
        }
}
