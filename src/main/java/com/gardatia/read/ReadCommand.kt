package com.gardatia.read

import com.talrolio.mpos.sdk.card.apdu.base.ApduExecutor
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.gardatia.channel.CardChannel
import com.s.dt.ByteSource
import com.s.dv.LazyFactory
import kotlin.Lazy

class ReadCommand(request: ApduRequest, channel: CardChannel, source: ByteSource) :
    ApduExecutor(request, channel, source) {

    /**
     * The response object is built on first use of response(); later calls return that same
     * instance.
     */
    private val lazyResponse: Lazy<Error> = LazyFactory.create(
        ResponseApduFactory
            )

    override fun response(): Error = lazyResponse.value

    /**
     * Each invoke returns a new Error; Lazy calls it at most once.
     */
    internal object ResponseApduFactory : () -> Error {

        override fun invoke(): Error {
            return Error()
        }
    }
}
