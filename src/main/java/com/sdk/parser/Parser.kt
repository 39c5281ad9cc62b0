package com.sdk.parser

/** Parses the value of a template into [Result]. */
interface Parser<Result> {
    fun parse(bytes: ByteArray): Result
}
