package com.gardatia.generic

import com.talrolio.mpos.sdk.card.apdu.base.ApduExecutor
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.gardatia.channel.CardChannel
import com.core.data.DataValidator
import com.s.dv.LazyFactory
import kotlin.Lazy
import com.gardatia.response.BillingApduResponse

class GenericCommand(request: ApduRequest, channel: CardChannel, validator: DataValidator<ByteArray>) :
    ApduExecutor(request, channel, validator) {

    /**
     * The response object is built on first use of createResponse(); under the Lazy contract later calls
     * return that same instance.
     */
    private val lazyResponse: Lazy<BillingApduResponse> = LazyFactory.create(
        ResponseFactory
            )

    override fun createResponse(): BillingApduResponse = lazyResponse.value

    /**
     * Factory handed to LazyFactory; each invoke yields a new, empty BillingApduResponse.
     */
    internal object ResponseFactory : () -> BillingApduResponse {

        override fun invoke(): BillingApduResponse {
            return BillingApduResponse()
        }
    }
}
