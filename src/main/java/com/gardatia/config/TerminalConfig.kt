/*
 * Groups the transaction qualifiers, reader options, settings and parameters into one immutable
 * value whose string form comes from toStringOf.
 */
package com.gardatia.config

import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers
import com.gardatia.parameters.TerminalParameters
import com.gardatia.settings.TerminalSettings
import com.gardatia.util.toStringOf

data class TerminalConfig(val qualifiers: TerminalTransactionQualifiers,
                   val readerOptions: ReaderOptions,
                   val settings: TerminalSettings,
                   val parameters: TerminalParameters) {

    override fun toString(): String {
        return toStringOf(this)
    }
}
