package com.sdk.request

import com.talrolio.mpos.sdk.card.apdu.base.ApduExecutor
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.sdk.model.ExecutionContext
import com.sdk.parser.ResponseHandler
import com.s.dv.LazyFactory
import com.sdk.raw.RawApduResponse

class RequestExecutor(
    request: ApduRequest,
    responseHandler: ResponseHandler<ByteArray?>,
    executionContext: ExecutionContext
) : ApduExecutor(request, responseHandler, executionContext) {

    /**
     * The response is built once, on the first createResponse call, and that same instance is returned
     * afterwards.
     */
    private val lazyParser: Lazy<RawApduResponse> = LazyFactory.create { RawApduResponse() }

    override fun createResponse() = lazyParser.value

}
