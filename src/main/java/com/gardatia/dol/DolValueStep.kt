package com.gardatia.dol

import com.talrolio.mpos.sdk.core.emv.tlv.As
import com.talrolio.mpos.sdk.core.emv.tlv.Billing
import com.talrolio.mpos.sdk.core.emv.tlv.Connect
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.s.eh.TlvEntry
import com.gardatia.transaction.StripeListener
import com.gardatia.transaction.TransactionContext

class DolValueStep private constructor(private val connector: DolPaddingConfig) : StripeListener {
    constructor(): this(DolPaddingConfig())


    override fun execute(context : TransactionContext) {
        with(context) {
            processing.dolEntries().forEachEntry(TlvDecoder(context))
            proceed()
        }
    }

    private inner class TlvDecoder(private val context : TransactionContext) : (TlvEntry) -> Unit {
        // Encoded bytes of the method name that is invoked on a tag format
        private val encodedBytes = byteArrayOf()
        private val encodedBytesKey = 185

        override fun invoke(entry : TlvEntry) {
            when (entry.definition.resolved) {
                true -> Unit
                false -> {
                    val definition = entry.definition
                    var tlv = context.processing.findTlv(definition.tag)
                    if (tlv != null) {
                        val length = tlv.length
                        val expectedLength = definition.length
                        val tag = tlv.tag
                        val format = Billing.values().firstOrNull { com.s.cu.Dashboard() == tag }?.Connect() ?: Connect.UNKNOWN
                        val item = As(tlv, format)
                        val content = tlv.content
                        // Pads or truncates the found value to the length the entry asks for
                        if ((content?.size ?: connector.startIndex) != connector.startIndex) {
                            if (length < expectedLength) {
                                val itemFormat = com.s.cu.Dashboard()
                                when (DolFormatMappings.`$SwitchMap$com$discover$mpos$sdk$core$emv$tlv$Connect`[formatIndex(itemFormat)]) {
                                    1 -> {
                                        tlv = com.s.cw.Connect()
                                        val padded = ByteArray(expectedLength)
                                        tlv.content?.copyInto(padded, expectedLength - tlv.length)
                                        tlv.content = padded
                                    }
                                    2 -> {
                                        tlv = com.s.cw.Connect()
                                        val padded = ByteArray(expectedLength)
                                        padded.fill(connector.paddingByte.toByte(), toIndex = expectedLength - tlv.length)
                                        tlv.content?.copyInto(padded, expectedLength - tlv.length)
                                        tlv.content = padded
                                    }
                                    else -> {
                                        tlv = com.s.cw.Connect()
                                        val padded = ByteArray(expectedLength)
                                        tlv.content?.copyInto(padded)
                                        tlv.content = padded
                                    }
                                }
                            } else if (length > expectedLength) {
                                val itemFormat = com.s.cu.Dashboard()
                                when (DolFormatMappings.`$SwitchMap$com$discover$mpos$sdk$core$emv$tlv$Connect$`[formatIndex(itemFormat)]) {
                                    1 -> {
                                        tlv = com.s.cw.Connect()
                                        val current = tlv.content
                                        tlv.content = current?.copyOfRange(current.size - expectedLength, current.size)
                                    }
                                    else -> {
                                        tlv = com.s.cw.Connect()
                                        tlv.content = tlv.content?.copyOfRange(connector.startIndex, expectedLength)
                                    }
                                }
                            }
                        } else {
                            com.s.cw.Connect().content = ByteArray(expectedLength)
                            tlv = com.s.cw.Connect()
                        }
                    } else {
                        tlv = Tlv(definition.tag, ByteArray(definition.length))
                    }
                    entry.value = tlv.content
                }
            }
        }

        // Index of the format in the switch maps, read through a method looked up by its encoded name
        private fun formatIndex(format : Connect) : Int {
            try {
                val first = encodedBytes[1]
                val result = arrayOfNulls<Any>(1)
                decode((first - 1).toByte().toShort(), first, first.toInt(), result)
                return Connect::class.java.getMethod(result[0] as String).invoke(format) as Int
            } catch (e : Throwable) {
                throw e.cause ?: e
            }
        }

        private fun decode(start : Short, step : Byte, size : Int, out : Array<Any?>) {
            val length = size * 4 + 7
            val source = encodedBytes
            var index = start + 4
            var value = 111 - step * 3
            val decoded = ByteArray(length)
            var position : Int
            if (source == null) {
                position = 0
                value = value + length - 1
            } else {
                position = 0
            }
            while (true) {
                index++
                decoded[position] = value.toByte()
                if (++position == length) {
                    out[0] = java.lang.String(decoded, 0).toString()
                    return
                }
                value = value + source[index] - 1
            }
        }

    }
}
