/*
 * Bundles the matched connection candidates, the combination configuration and the application
 * entry with a mutable label that readLabel returns as last assigned.
 */
package com.gardatia.candidate

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration
import com.gardatia.select.ApplicationEntry
import com.gardatia.util.toHex
import com.gardatia.util.toStringOf

internal data class Candidate(val connections: List<com.talrolio.mpos.sdk.cardreader.entrypoint.model.Candidate>,
                   val configuration: CombinationConfiguration,
                   val application: ApplicationEntry) {
    var label: String? = null
    
    fun readLabel(): String? {
        return label
    }
    
    fun contentText(): String {
        // Gives hex text of the entry's content, or an empty string when the content is null.
        return application.value.content?.toHex() ?: ""
    }
    
    fun isExtendedSelectionSupported() : Boolean {
        // A null flag counts as unsupported, because only an exact true passes.
        return configuration.extendedSelectionSupportFlag == true
    }

    override fun toString(): String {
        return toStringOf(this)
    }
}
