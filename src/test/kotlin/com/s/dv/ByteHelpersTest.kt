/*
 * Unit tests of the byte helpers: hex conversion, BCD packing of integers and decimals, BER length
 * encoding, bit arrays and scaled reading. They also cover HexUtil digit values and range
 * comparison and ByteRanges copying, including the input each helper refuses or pads.
 */
package com.s.dv

import com.sdk.data.ByteRanges
import common.emv.util.HexUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ByteHelpersTest {

    @Test
    fun convertsHexBcdBitsAndLengths() {
        assertArrayEquals(byteArrayOf(0x12, 0x3A, 0xFF.toByte()), hexToBytes("123AFF"))
        assertEquals("123AFF", byteArrayOf(0x12, 0x3A, 0xFF.toByte()).toHex())
        // Two decimal digits go into each byte, right-aligned with leading zero bytes: 1234 in 3
        // bytes is 00 12 34.
        assertArrayEquals(byteArrayOf(0x00, 0x12, 0x34), intToBcd(1234, 3))
        // With 2 decimals, 123.456 becomes 12345; the third decimal is dropped, not rounded up.
        // The result is packed into 4 bytes as 00 01 23 45.
        assertArrayEquals(byteArrayOf(0x00, 0x01, 0x23, 0x45), decimalToBcd(java.math.BigDecimal("123.456"), 4, 2))
        assertArrayEquals(byteArrayOf(0x05), encodeLength(5))
        // 300 needs two bytes (01 2C), so the long form starts with 82, meaning two length bytes
        // follow.
        assertArrayEquals(byteArrayOf(0x82.toByte(), 0x01, 0x2C), encodeLength(300))
        val bits = byteToBits(0x81.toByte())
        // Index 0 is the most significant bit, so 0x81 sets indexes 0 and 7.
        assertTrue(bits[0] && bits[7] && !bits[1])
        assertEquals(0x81, bitsToInt(bits))
        // BCD 01 23 45 reads as 12345 and is scaled by 2 decimals to 123.45.
        assertEquals(123.45, ByteFormat.toScaled(byteArrayOf(0x01, 0x23, 0x45), 2), 0.0)

        // hex digits that are not upper-case are refused
        val refused = runCatching { hexToBytes("0g") }.exceptionOrNull()
        assertTrue(refused is IllegalArgumentException)

        // hexValue accepts lower-case 'a', unlike hexToBytes.
        assertEquals(10, HexUtil.hexValue('a'))
        assertEquals(15, HexUtil.hexValue('F'))
        // Arguments are array, offset, array, offset, length. From index 1 both arrays hold 2, 3;
        // from index 0 they differ (1 against 9).
        assertTrue(HexUtil.memcmp(byteArrayOf(1, 2, 3), 1, byteArrayOf(9, 2, 3), 1, 2))
        assertFalse(HexUtil.memcmp(byteArrayOf(1, 2, 3), 0, byteArrayOf(9, 2, 3), 0, 2))

        val ranges = ByteRanges()
        // The end index is exclusive: 1 to 3 gives 2, 3.
        assertArrayEquals(byteArrayOf(2, 3), ranges.copyRange(byteArrayOf(1, 2, 3, 4), 1, 3))
        // a range past the end gives zeros of the asked length instead
        assertArrayEquals(ByteArray(4), ranges.copyRange(byteArrayOf(1, 2), 1, 5))
    }
}
