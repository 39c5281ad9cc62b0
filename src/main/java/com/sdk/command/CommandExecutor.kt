package com.sdk.command

import com.talrolio.mpos.sdk.card.apdu.base.ApduExecutor
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.sdk.model.ExecutionContext
import com.sdk.parser.ResponseHandler
import com.s.dv.LazyFactory

class CommandExecutor(
    request: ApduRequest,
    responseHandler: ResponseHandler<ByteArray?>,
    executionContext: ExecutionContext
) : ApduExecutor(request, responseHandler, executionContext) {

    /**
     * The parser is built once, on the first build call, and that same instance is returned
     * afterwards.
     */
    private val lazyParser: Lazy<CommandParser> = LazyFactory.create { CommandParser() }

    override fun build() = lazyParser.value

}
