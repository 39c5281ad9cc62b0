package com.sdk.provider

import android.net.Uri

/**
 * Static configuration for the communication channel between clients and the provider.
 *
 * @param [uri] URI returned from inserts and on which changes are notified.
 * @param [insertKey] String key used for embedding the request within a ContentValues object.
 */
data class ProtoContentProviderConfig(
    val uri: Uri,
    val insertKey: String?
)
