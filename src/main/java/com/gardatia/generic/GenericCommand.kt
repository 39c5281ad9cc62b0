package com.gardatia.generic

import com.talrolio.mpos.sdk.card.apdu.base.ApduExecutor
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.gardatia.channel.CardChannel
import com.s.dt.ByteSource
import com.s.dv.LazyFactory
import kotlin.Lazy

class GenericCommand(request: ApduRequest, channel: CardChannel, source: ByteSource) :
    ApduExecutor(request, channel, source) {

    /**
     * The response object is built on first use of response(); under the Lazy contract later calls
     * return that same instance.
     */
    private val lazyResponse: Lazy<GenericResponse> = LazyFactory.create(
        ResponseFactory
            )

    override fun response(): GenericResponse = lazyResponse.value

    /**
     * Factory handed to LazyFactory; each invoke yields a new, empty GenericResponse.
     */
    internal object ResponseFactory : () -> GenericResponse {

        override fun invoke(): GenericResponse {
            return GenericResponse()
        }
    }
}
