package com.gardatia.ppse

import com.talrolio.mpos.sdk.card.apdu.base.ApduExecutor
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.gardatia.channel.CardChannel
import com.s.dt.ByteSource
import com.s.dv.LazyFactory
import kotlin.Lazy

class SelectPpseCommand(request: ApduRequest, channel: CardChannel, source: ByteSource) :
    ApduExecutor(request, channel, source) {

    /**
     * The response object is built on first use of response(); under the Lazy contract later calls
     * return that same instance.
     */
    private val lazyResponse: Lazy<SelectPpseResponse> = LazyFactory.create(
        ResponseFactory
            )

    override fun response(): SelectPpseResponse = lazyResponse.value

    /**
     * Factory handed to LazyFactory; each invoke yields a new, empty SelectPpseResponse.
     */
    internal object ResponseFactory : () -> SelectPpseResponse {

        override fun invoke(): SelectPpseResponse {
            return SelectPpseResponse()
        }
    }
}
