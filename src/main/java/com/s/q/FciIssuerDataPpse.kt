/*
 * Wraps an optional list of directory entries; clear wipes each entry, then drops the list.
 */
package com.s.q

import com.sdk.common.Clearable

data class FciIssuerDataPpse(
        var directoryEntries: List<DirectoryEntry>?
) : Clearable {
    private constructor() : this(null)

    override fun clear() {
        directoryEntries?.forEach { it.clear() }
        directoryEntries = null
    }
}
