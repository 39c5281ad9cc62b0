package com.sdk.provider

import android.os.ParcelFileDescriptor
import java.io.File

object ProviderDelegates {

    fun writeRequest(delegate: ProviderDelegate, requestBytes: ByteArray) {
        delegate.write(requestBytes)
    }

    /**
     * A read-only descriptor over what the delegate serves now. The bytes go to a temporary file that is
     * unlinked once opened, so only the descriptor's reader sees them.
     */
    fun openDescriptor(delegate: ProviderDelegate): ParcelFileDescriptor {
        val file = File.createTempFile("proto-message", null)
        try {
            file.writeBytes(delegate.read())
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        } finally {
            file.delete()
        }
    }
}
