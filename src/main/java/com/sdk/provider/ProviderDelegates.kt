package com.sdk.provider

import android.os.ParcelFileDescriptor
import kotlin.concurrent.thread

object ProviderDelegates {

    fun writeRequest(delegate: ProviderDelegate, requestBytes: ByteArray) {
        delegate.write(requestBytes)
    }

    /**
     * A descriptor from which the reader reads what the delegate serves now. The bytes go through a
     * pipe, written on a thread of their own so a large message does not block the caller.
     */
    fun openDescriptor(delegate: ProviderDelegate): ParcelFileDescriptor {
        val bytes = delegate.read()
        val (readSide, writeSide) = ParcelFileDescriptor.createPipe()
        thread(name = "ProtoContentProvider-read") {
            ParcelFileDescriptor.AutoCloseOutputStream(writeSide).use { it.write(bytes) }
        }
        return readSide
    }
}
