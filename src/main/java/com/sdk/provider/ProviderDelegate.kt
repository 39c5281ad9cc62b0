package com.sdk.provider

import android.content.Context
import com.squareup.wire.Message

/**
 * The side of a [ProtoContentProvider] that owns its messages: it takes each encoded message written
 * to the provider (a client's insert or a [ProviderMessageWriter]) and gives the bytes a client reads
 * back through the provider's file.
 */
interface ProviderDelegate {
    /** Where the provider's messages are found and announced. */
    val source: ProtoContentProviderConfig

    fun write(message: ByteArray)

    fun read(): ByteArray
}

/** A [ProviderDelegate] whose messages are protos of type [T]. */
interface WriteMessageBlock<T : Message<T, *>> : ProviderDelegate

/** Makes the delegate of a [ProtoContentProvider] once the provider has its context. */
fun interface DelegateFactory {
    fun create(context: Context?): ProviderDelegate
}
