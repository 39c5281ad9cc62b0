package com.dalvaria.pos.ui.components

import android.content.Context
import android.net.Uri

/**
 * Writes a freshly built TAR archive into the URI chosen by the user via the
 * Storage Access Framework and reports whether the write succeeded.
 *
 * @param context Receiver context used to open the output stream.
 * @param uri     Destination URI handed out by `ActivityResultContracts.CreateDocument`.
 * @param bytes   Raw TAR archive bytes to persist.
 * @return `true` on success, `false` if opening the stream or writing failed.
 */
internal fun writeTarArchive(
    context: Context,
    uri: Uri,
    bytes: ByteArray
): Boolean {
    return runCatching {
        // A null stream throws at the non-null assertion, which runCatching turns into false. use
        // closes the stream even when write fails.
        context.contentResolver.openOutputStream(uri)!!.use { it.write(bytes) }
    }.isSuccess
}
