package com.sdk.reader

import com.s.apdu.ApduCommand
import com.s.nfc.ApduResponse
import com.sdk.command.CommandExecutor
import com.sdk.model.ExecutionContext
import com.sdk.parser.ResponseHandler
import com.sdk.raw.RawApduResponse
import com.sdk.raw.SecureBytes
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.talrolio.mpos.sdk.card.apdu.error.ApduError
import com.talrolio.mpos.sdk.card.apdu.error.ReadRecordError
import com.talrolio.mpos.sdk.card.connectors.CardConnector

/** Reads the card's records through its connector. */
class Reader(private val connector: CardConnector) {

    /** READ RECORD of [recordNumber] with [p2] (the SFI in bits 8-4, 100 in bits 3-1). */
    fun readRecord(recordNumber: Int, p2: Int): RawApduResponse {
        val command = ApduCommand(0x00, 0xB2.toByte(), recordNumber.toByte(), p2.toByte(), 0x00)
        return CommandExecutor(ApduRequest(command), RawReply, ExecutionContext.SUCCESS).execute(connector) as RawApduResponse
    }

    /** The reply's data without its status word as the content; the whole reply as the error. */
    private object RawReply : ResponseHandler<ByteArray?> {
        override fun parseContent(response: ByteArray): Any = SecureBytes(ApduResponse(response).payload)

        override fun parseError(response: ByteArray?): ApduError = ReadRecordError(response)
    }
}
