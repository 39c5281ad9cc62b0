package com.sdk.parser

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

abstract class NestedParser<Result, ChildResult>(private val childParser: Parser<ChildResult>?) :
    Parser<Result> {

    /**
     * With no child parser, parseChild always returns null, so nested content stays unparsed.
     */
    constructor() : this(null)

    companion object {

        // Falls back to an empty TLV carrying the requested tag when none matches
        @JvmStatic
        protected fun findTlv(tlvs: List<Tlv>, tag: String) =
            tlvs.firstOrNull { it.tag == tag } ?: Tlv(tag)
    }

    // Delegates nested content to the child parser; null when there is none
    protected fun parseChild(value: ByteArray) = childParser?.parse(value)

}
