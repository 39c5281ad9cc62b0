package com.dalvaria.pos.payment.zvt

/**
 * Parser für die BMP-Felder im Datenbereich eines ZVT-TLV-Pakets.
 *
 * Jedes Feld ist mit seinem BMP-Byte gekennzeichnet und hat ein
 * BMP-spezifisches Längenformat.
 *
 * Dieser Parser zerlegt rohe BMP-Bereiche in { bmp -> Wertebytes }.
 */
object ZvtBmpParser {

    /**
     * Fixed fields have no length prefix. LLVar and LLLVar carry 2 or 3 length bytes after the BMP
     * byte, and Tlv carries a BER length of variable size.
     */
    private sealed class Len {
        data class Fixed(val n: Int) : Len()
        object LLVar : Len()      // 2 Längenbytes
        object LLLVar : Len()     // 3 Längenbytes
        object Tlv : Len()        // BER-Längenbyte(n)
    }

    // Längenformate der bekannten BMPs.
    private val formats: Map<Int, Len> = mapOf(
        0x01 to Len.Fixed(1),
        0x02 to Len.Fixed(1),
        0x03 to Len.Fixed(1),
        0x04 to Len.Fixed(6),
        0x05 to Len.Fixed(1),
        0x06 to Len.Tlv,
        0x0B to Len.Fixed(3),
        0x0C to Len.Fixed(3),
        0x0D to Len.Fixed(2),
        0x0E to Len.Fixed(2),
        0x17 to Len.Fixed(2),
        0x19 to Len.Fixed(1),
        0x22 to Len.LLVar,
        0x23 to Len.LLVar,
        0x24 to Len.LLLVar,
        0x27 to Len.Fixed(1),
        0x29 to Len.Fixed(4),
        0x2A to Len.Fixed(15),
        0x2D to Len.LLVar,
        0x2E to Len.LLLVar,
        0x37 to Len.Fixed(3),
        0x3A to Len.Fixed(2),
        0x3B to Len.Fixed(8),
        0x3C to Len.LLLVar,
        0x3D to Len.Fixed(3),
        0x49 to Len.Fixed(2),
        0x60 to Len.LLLVar,
        0x87 to Len.Fixed(2),
        0x88 to Len.Fixed(3),
        0x8A to Len.Fixed(1),
        0x8B to Len.LLVar,
        0x8C to Len.Fixed(1),
        0x92 to Len.LLLVar,
        0x9A to Len.LLLVar,
        0xA0 to Len.Fixed(1),
        0xA7 to Len.LLVar,
        0xAA to Len.Fixed(3),
        0xAF to Len.LLLVar,
        0xBA to Len.Fixed(5)
    )

    /**
     * Zerlegt den Daten-Teil in BMP-Werte. Unbekannte BMPs: wir versuchen nicht,
     * sie zu überspringen (ohne bekannte Länge wäre das riskant) – der Parser
     * bricht ab, legt den Rest unter dem Schlüssel -1 ab und liefert, was bis
     * dahin erkannt wurde.
     */
    fun parse(data: ByteArray): Map<Int, ByteArray> {
        // Keeps BMPs in arrival order. A repeated BMP overwrites the earlier value but keeps its
        // first position. Empty data yields an empty map.
        val result = LinkedHashMap<Int, ByteArray>()
        var i = 0
        while (i < data.size) {
            val bmp = data[i].toInt() and 0xFF
            val fmt = formats[bmp]
            if (fmt == null) {
                // Unbekanntes BMP: keine sichere Längenangabe → Rest als Rohwert.
                result[-1] = data.copyOfRange(i, data.size)
                break
            }
            // start is the first value byte, after the BMP byte and any length bytes, e.g. an
            // LLVar at i = 10 has its value starting at 13.
            val (start, len) = when (fmt) {
                is Len.Fixed -> (i + 1) to fmt.n
                is Len.LLVar -> {
                    val l = ZvtCodec.readVarLength(data, i + 1, 2)
                    (i + 3) to l
                }
                is Len.LLLVar -> {
                    val l = ZvtCodec.readVarLength(data, i + 1, 3)
                    (i + 4) to l
                }
                is Len.Tlv -> {
                    val (l, lenBytes) = ZvtCodec.readBerLength(data, i + 1)
                    (i + 1 + lenBytes) to l
                }
            }
            // A field running past the end throws IllegalArgumentException instead of returning a
            // partial map.
            require(start + len <= data.size) {
                "BMP 0x%02X überschreitet Datenlänge".format(bmp)
            }
            result[bmp] = data.copyOfRange(start, start + len)
            // The next BMP byte follows the value directly, with no separator.
            i = start + len
        }
        return result
    }
}
