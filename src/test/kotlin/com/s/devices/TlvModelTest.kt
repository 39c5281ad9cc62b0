/*
 * Tests two TLV models over the same FCI bytes. TlvDecoder builds a tree of tagged nodes that
 * encodes back to the input, and ByteUtils.parseTlvs picks out the named tags as string-tagged
 * entries. The tests also check that a tag with its own class decodes to that class, that
 * TagRegistry describes tags by label, source and usages, and that a length running past the data
 * is refused.
 */
package com.s.devices

import android.app.Application
import com.s.codec.ByteData
import com.s.decoder.TlvDecoder
import com.s.dx.ByteUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TlvModelTest {

    // FCI template: DF name, then a proprietary template with label, priority and PDOL
    private val fci = "6F1A" + "8407A0000000031010" + "A50F" + "500456495341" + "870101" + "9F38039F1A02"

    @Test
    fun parsesTlvBytesIntoNodesAndBackAndFindsTagsInTheDictionary() {
        // The 6F length 1A covers 26 bytes: 9 for 84 and 17 for A5, whose own length 0F covers 6 +
        // 3 + 6. Only the one top-level node comes back.
        val nodes = TlvDecoder.decodeList(ByteData.fromHex(fci), null)
        assertEquals(listOf(0x6F), nodes.map { it.tag })
        val template = nodes[0]
        assertTrue(template.isConstructed)
        assertEquals(listOf(0x84, 0xA5), template.children.map { it.tag })
        val proprietary = template.children[1]
        // 9F38 is read as a single two-byte tag, because the low five bits of 9F are all ones, the
        // BER mark for a longer tag.
        assertEquals(listOf(0x50, 0x87, 0x9F38), proprietary.children.map { it.tag })
        assertEquals("56495341", proprietary.children[0].value.toHex())
        // Encoding the tree reproduces the input exactly, lengths included.
        assertEquals(fci, template.encode().toHex())

        // the same bytes through the string-tagged model
        val found = ByteUtils.parseTlvs(ByteData.fromHex(fci).toByteArray(), "84", "87")
        assertEquals(listOf("84", "87"), found.map { it.tag })
        assertEquals("8407A0000000031010", found[0].toHexString())

        // a tag the package has a class for comes back as that class
        val cid = TlvDecoder.decodeList(ByteData.fromHex("9F270180"), null).single() as CryptogramInfo
        assertTrue(cid.isArqc)

        val amount = TagRegistry.lookup(0x9F02)
        assertEquals("Amount, Authorized (Numeric)", amount.label)
        assertEquals(TagInfo.Source.TERMINAL, amount.source)
        assertTrue(amount.usages().contains(TagInfo.Usage.TRANSACTION_PARAMS))
        assertEquals(TagInfo.Source.CARD, TagRegistry.lookup(0x9F27).source)
        // A tag missing from the registry gives null rather than an exception.
        assertNull(TagRegistry.lookup(0xDF01))
    }

    @Test
    fun refusesAValueRunningPastTheEnd() {
        // 9F27 declares five bytes but only AA BB follow, so decoding throws instead of returning
        // a short value.
        val error = runCatching { TlvDecoder.decodeList(ByteData.fromHex("9F2705AABB"), null) }.exceptionOrNull()
        assertTrue(error is IllegalArgumentException)
        assertFalse(Registry.reservedTags().contains(0x9F02))
    }
}
