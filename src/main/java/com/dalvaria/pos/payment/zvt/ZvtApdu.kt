package com.dalvaria.pos.payment.zvt

import java.io.ByteArrayOutputStream

/**
 * ZVT-TLV-Paket (APDU).
 *
 * Aufbau:
 *   [CLS][INSTR][L][DATEN...]
 *
 * Längenkodierung (ZVT L-Byte):
 *   - L < 0xFF : ein einzelnes Byte enthält die Datenlänge (0..254).
 *   - L == 0xFF: es folgen 2 Byte Länge (Little Endian), Daten danach.
 */
data class ZvtApdu(
    val cls: Int,
    val instr: Int,
    val data: ByteArray = ByteArray(0)
) {
    /** 2-Byte-Befehlscode CLS|INSTR (z. B. 0x06 0x00). */
    val command: Int get() = (cls shl 8) or instr

    /**
     * Lengths 0..254 fit in the single L byte. 0xFF is reserved as the marker, so 255..65535 bytes
     * use FF plus two little-endian bytes, e.g. 300 bytes become FF 2C 01. Longer data is
     * rejected.
     */
    fun encode(): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(cls)
        out.write(instr)
        when {
            data.size < 0xFF -> out.write(data.size)
            data.size <= 0xFFFF -> {
                out.write(0xFF)
                out.write(data.size and 0xFF)
                out.write((data.size shr 8) and 0xFF)
            }
            else -> throw IllegalArgumentException("APDU zu lang")
        }
        out.write(data)
        return out.toByteArray()
    }

    val isAck: Boolean get() = cls == 0x80 && instr == 0x00
    /**
     * Any INSTR counts as NACK under CLS 0x84, whereas isAck also requires INSTR 0x00.
     */
    val isNack: Boolean get() = cls == 0x84

    /**
     * Compares data by content, since the data-class default would compare array references.
     * hashCode uses the content hash to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean =
        other is ZvtApdu && other.cls == cls && other.instr == instr && other.data.contentEquals(data)

    override fun hashCode(): Int = (command * 31) + data.contentHashCode()

    override fun toString(): String =
        "%02X %02X [%s]".format(cls, instr, data.toHex())

    companion object {
        /** Bestätigung (CLS=0x80 INSTR=0x00). */
        val ACK = ZvtApdu(0x80, 0x00)

        // Befehlscodes (CLS<<8 | INSTR)
        const val CMD_REGISTRATION = 0x0600          // 06 00 Registrierung
        const val CMD_AUTHORIZATION = 0x0601         // 06 01 Autorisierung/Zahlung
        const val CMD_LOGOFF = 0x0602                // Logoff / Abmeldung
        const val CMD_COMPLETION = 0x060F            // 06 0F Einzelnachbuchung
        const val CMD_REFUND = 0x0631                // 06 31 Gutschrift
        const val CMD_REVERSAL = 0x0630              // 06 30 Stornierung
        const val CMD_ABORT = 0x061E                 // 06 1E Abbruch der Transaktion
        const val CMD_END_OF_DAY = 0x0650            // 06 50 Kassenschnitt
        const val CMD_STATUS_INFO = 0x040F           // 04 0F Statusinformation
        const val CMD_INTERMEDIATE_STATUS = 0x04FF   // 04 FF Intermediate status
        const val CMD_PRINT_LINE = 0x06D1            // 06 D1 Druckzeile
        const val CMD_PRINT_TEXTBLOCK = 0x06D3       // 06 D3 Druck-Textblock
        const val CMD_DIAGNOSIS = 0x0670             // 06 70 Diagnose-Abfrage
        const val CMD_ABORT_ECR = 0x06B0             // 06 B0 Abbruch durch Kasse

        /**
         * Dekodiert ein Paket ab [offset]. Liefert das Paket und die Anzahl
         * der verbrauchten Bytes (Header + Daten).
         */
        fun decode(buf: ByteArray, offset: Int = 0): Pair<ZvtApdu, Int> {
            // The second value counts header plus data, e.g. 3 + 4 = 7 for a 4-byte payload with a
            // short length, so a caller can continue at offset + total. Bytes beyond that are
            // ignored.
            require(buf.size - offset >= 3) { "APDU unvollständig" }
            val cls = buf[offset].toInt() and 0xFF
            val instr = buf[offset + 1].toInt() and 0xFF
            var len = buf[offset + 2].toInt() and 0xFF
            var headerLen = 3
            if (len == 0xFF) {
                require(buf.size - offset >= 5) { "APDU-Länge unvollständig" }
                len = (buf[offset + 3].toInt() and 0xFF) or ((buf[offset + 4].toInt() and 0xFF) shl 8)
                headerLen = 5
            }
            val total = headerLen + len
            require(buf.size - offset >= total) { "APDU-Daten unvollständig" }
            val start = offset + headerLen
            // copyOfRange gives the APDU its own array, detached from buf.
            return ZvtApdu(cls, instr, buf.copyOfRange(start, start + len)) to total
        }
    }
}
