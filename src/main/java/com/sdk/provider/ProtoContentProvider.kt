/*
 * A content provider that moves protobuf-encoded bytes between clients and a delegate built by the
 * subclass's delegateFactory. An insert carries request bytes in ContentValues under the key from
 * the delegate's source config and hands them to ProviderDelegates.writeRequest. Reads go through
 * openFile, which returns the descriptor from ProviderDelegates.openDescriptor. In both calls any
 * failure becomes a null result, and the other operations do nothing.
 */
package com.sdk.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor

abstract class ProtoContentProvider : ContentProvider() {
    abstract val delegateFactory: DelegateFactory

    /**
     * The delegate is built on first use rather than in onCreate, so a failure while creating it
     * is thrown inside the runCatching of openFile or insert and comes back as null.
     */
    private val delegate by lazy {
        delegateFactory.create(context)
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun getType(uri: Uri): String {
        return "application/x-protobuf"
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // Any exception here, including one from building the delegate, becomes a null descriptor.
        return runCatching {
            ProviderDelegates.openDescriptor(delegate)
        }.getOrNull()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return runCatching {
            val delegate = delegate
            // If no insertKey is configured, or values holds no bytes under it, insert returns
            // null and writes nothing.
            val requestBytes = delegate.source.insertKey
                ?.let { values?.getAsByteArray(it) } ?: return@runCatching null

            ProviderDelegates.writeRequest(delegate, requestBytes)
            // On success the caller gets the configured URI rather than the one it passed in.
            delegate.source.uri
        }.getOrNull()
    }

    /**
     * No-op functions
     */

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
