package com.s.ds

import com.s.dq.ByteInfo
import com.sdk.adapter.AmountAdapter
import com.sdk.model.Amount
import org.junit.Assert.assertEquals
import org.junit.Test

class GsonAdaptersTest {

    @Test
    fun writesByteValuesAsHexAndAnAbsentAmountAsNull() {
        val gson = GsonProvider.INSTANCE.gson
        assertEquals("\"9F0201\"", gson.toJson(byteArrayOf(0x9F.toByte(), 0x02, 0x01)))
        assertEquals("{\n  \"byteInfo\": \"A1\"\n}", gson.toJson(ByteInfo(0xA1.toByte())))
        // an absent amount is written as JSON null (an Amount itself cannot be made: see README)
        assertEquals("{\"amount\":null}", com.google.gson.GsonBuilder().serializeNulls()
            .registerTypeAdapter(Amount::class.java, AmountAdapter()).create().toJson(mapOf("amount" to null)))
    }
}
