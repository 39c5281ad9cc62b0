package com.gardatia.read

import com.talrolio.mpos.sdk.card.apdu.base.ApduExecutor
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.gardatia.channel.CardChannel
import com.core.data.DataValidator
import com.s.dv.LazyFactory
import kotlin.Lazy
import com.gardatia.record.ReadRecordResponse

class ReadCommand(request: ApduRequest, channel: CardChannel, validator: DataValidator<ByteArray>) :
    ApduExecutor(request, channel, validator) {

    /**
     * The response object is built on first use of createResponse(); later calls return that same
     * instance.
     */
    private val lazyResponse: Lazy<ReadRecordResponse> = LazyFactory.create(
        ResponseApduFactory
            )

    override fun createResponse(): ReadRecordResponse = lazyResponse.value

    /**
     * Each invoke returns a new ReadRecordResponse; Lazy calls it at most once.
     */
    internal object ResponseApduFactory : () -> ReadRecordResponse {

        override fun invoke(): ReadRecordResponse {
            return ReadRecordResponse()
        }
    }
}
