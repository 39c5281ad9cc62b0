package com.sdk.reader

import com.gardatia.application.SelectApplicationCommand
import com.gardatia.channel.CardChannel
import com.gardatia.fci.DirectoryParser
import com.gardatia.fci.FciProprietaryTemplateParser
import com.gardatia.fci.SelectResponseParser
import com.gardatia.model.FciProprietaryTemplate
import com.gardatia.ppse.SelectPpseCommand
import com.gardatia.select.SelectApduResponse
import com.gardatia.select.SelectResponse
import com.s.apdu.ApduCommand
import com.s.dv.hexToBytes
import com.s.commands.SelectCommand
import com.s.q.ProprietaryTemplateDataSelect
import com.sdk.parser.FciParser
import com.sdk.parser.Parser
import com.sdk.select.IssuerDiscretionaryDataParser
import com.sdk.select.ProprietaryTemplateParser
import com.sdk.select.SdkRecordParser
import com.s.nfc.ApduResponse
import com.sdk.command.CommandExecutor
import com.sdk.gpo.GetProcessingOptionsResponse
import com.sdk.gpoparser.GetProcessingOptionsParser
import com.talrolio.mpos.sdk.card.apdu.base.ApduExecutor
import com.sdk.model.ExecutionContext
import com.sdk.parser.ResponseHandler
import com.sdk.raw.RawApduResponse
import com.sdk.raw.SecureBytes
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.talrolio.mpos.sdk.card.apdu.error.ApduError
import com.talrolio.mpos.sdk.card.apdu.error.ReadRecordError
import com.talrolio.mpos.sdk.card.connectors.CardConnector

/** Selects the card's applications and reads its records through its connector. */
class Reader(private val connector: CardConnector) {

    /** SELECT of the PPSE by its name ("2PAY.SYS.DDF01"): the card's directory of applications. */
    fun selectPpse(name: String): SelectResponse {
        @Suppress("UNCHECKED_CAST")
        val parser = SelectResponseParser(FciParser(FciProprietaryTemplateParser(DirectoryParser()) as Parser<FciProprietaryTemplate>))
        return SelectPpseCommand(ApduRequest(SelectCommand(name.toByteArray())), parser, ExecutionContext.SUCCESS)
            .execute(connector) as SelectResponse
    }

    /** SELECT of an application by its ADF name in hex: the application's FCI. */
    fun selectApplication(adfName: String): SelectApduResponse {
        @Suppress("UNCHECKED_CAST")
        val fci = SdkRecordParser(FciParser(ProprietaryTemplateParser(IssuerDiscretionaryDataParser()) as Parser<ProprietaryTemplateDataSelect>))
        val channel = object : CardChannel {
            override fun parseContent(response: ByteArray) = fci.parseContent(response)
            override fun parseError(response: ByteArray?) = fci.parseError(response)
        }
        return SelectApplicationCommand(ApduRequest(SelectCommand(hexToBytes(adfName))), channel, ExecutionContext.SUCCESS)
            .execute(connector) as SelectApduResponse
    }

    /** READ RECORD of [recordNumber] with [p2] (the SFI in bits 8-4, 100 in bits 3-1). */
    fun readRecord(recordNumber: Int, p2: Int): RawApduResponse {
        val command = ApduCommand(0x00, 0xB2.toByte(), recordNumber.toByte(), p2.toByte(), 0x00)
        return CommandExecutor(ApduRequest(command), RawReply, ExecutionContext.SUCCESS).execute(connector) as RawApduResponse
    }

    /** GET PROCESSING OPTIONS with [data] as its command data: the command template (83) and what follows it. */
    fun transceive(data: ByteArray): GetProcessingOptionsResponse = replay(0, data)

    /**
     * GET PROCESSING OPTIONS with [data], asking for [expectedLength] bytes of reply (0: all the card
     * has); a torn transaction's command is sent again this way.
     */
    fun replay(expectedLength: Int, data: ByteArray): GetProcessingOptionsResponse {
        val command = ApduCommand(0x80.toByte(), 0xA8.toByte(), 0x00, 0x00, data, expectedLength.toByte())
        return object : ApduExecutor(ApduRequest(command), GetProcessingOptionsParser(), ExecutionContext.SUCCESS) {
            override fun createResponse(): Any = GetProcessingOptionsResponse()
        }.execute(connector) as GetProcessingOptionsResponse
    }

    /** The reply's data without its status word as the content; the whole reply as the error. */
    private object RawReply : ResponseHandler<ByteArray?> {
        override fun parseContent(response: ByteArray): Any = SecureBytes(ApduResponse(response).payload)

        override fun parseError(response: ByteArray?): ApduError = ReadRecordError(response)
    }
}
