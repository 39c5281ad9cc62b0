/*
 * Models one application candidate for selection, built either from card-reported candidate data
 * or from a terminal combination configuration, with a priority computed once at construction. The
 * data-based constructor turns extended selection off, so describe yields only the ADF name. The
 * configuration-based one reuses the application identifier as ADF name and leaves the priority
 * indicator empty, so its priority is always the default. Equality and hashing cover only the
 * naming, kernel, priority-indicator and extended-selection fields.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.model

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration
import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag.APPLICATION_PRIORITY_INDICATOR
import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag.EXTENDED_SELECTION
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.data.external.ApplicationCandidateData
import com.shared.util.objectToString
import com.shared.util.toHex
import com.shared.util.toIntValue

internal class Candidate(
        val adfName: String,
        val applicationIdentifier: String,
        val kernelId: String,
        private val priorityIndicator: Tlv,
        private val extendedSelectionSupportFlag: Boolean?,
        val extendedSelection: Tlv,
        val deferredAuthorizationSupported: Boolean,
        val dataStorageSupported: Boolean,
        val extendedLoggingSupported: Boolean,
        val tearingRecoverySupported: Boolean,
        val dataContainerReadList: List<ByteArray>?
) {
    /**
     * These fields must stay above priority because properties initialize in declaration order;
     * moved below it, both would still be 0 when priority is computed.
     */
    private val defaultPriority = 15
    /**
     * With threshold 0, an indicator whose first byte is 3 gives priority 3, while a first byte of
     * 0 or missing content gives 15.
     */
    private var threshold = 0

    // Falls back to the default when the indicator is missing or not above the threshold
    val priority = priorityIndicator.content?.firstOrNull()
            ?.toIntValue()
            ?.takeIf { it > threshold }
            ?: defaultPriority

    constructor(data: ApplicationCandidateData) : this(
            data.adfName,
            data.applicationIdentifier,
            data.kernelId,
            Tlv(APPLICATION_PRIORITY_INDICATOR.tag, data.applicationPriorityIndicator),
            false,
            Tlv(EXTENDED_SELECTION.tag),
            data.deferredAuthorizationSupported,
            data.dataStorageSupported,
            data.extendedLoggingSupported,
            data.tearingRecoverySupported,
            data.dataContainerReadList
    )

    /**
     * A null dataContainerReadList becomes an empty list here, whereas the data-based constructor
     * passes it through as is.
     */
    constructor(extendedSelection: Tlv?, config: CombinationConfiguration) : this(
            config.applicationIdentifier,
            config.applicationIdentifier,
            config.kernelId,
            Tlv(APPLICATION_PRIORITY_INDICATOR.tag),
            config.extendedSelectionSupportFlag,
            extendedSelection ?: Tlv(EXTENDED_SELECTION.tag),
            config.deferredAuthorizationSupported,
            config.dataStorageSupported,
            config.extendedLoggingSupported,
            config.tearingRecoverySupported,
            config.dataContainerReadList ?: emptyList()
    )

    fun describe(): String {
        val sb = StringBuilder(adfName)
        // The hex of the extended selection bytes is appended only when the flag is exactly true;
        // false or null leaves just the ADF name.
        if (extendedSelectionSupportFlag == true && extendedSelection.content != null) {
            sb.append(extendedSelection.content?.toHex())
        }
        return sb.toString()
    }

    /**
     * The support flags and dataContainerReadList are ignored, so candidates differing only there
     * are equal; hashCode uses the same six fields to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Candidate

        if (adfName != other.adfName) return false
        if (applicationIdentifier != other.applicationIdentifier) return false
        if (kernelId != other.kernelId) return false
        if (priorityIndicator != other.priorityIndicator) return false
        if (extendedSelectionSupportFlag != other.extendedSelectionSupportFlag) return false
        if (extendedSelection != other.extendedSelection) return false

        return true
    }

    override fun hashCode(): Int {
        var result = adfName.hashCode()
        result = 31 * result + applicationIdentifier.hashCode()
        result = 31 * result + kernelId.hashCode()
        result = 31 * result + priorityIndicator.hashCode()
        // A null flag hashes as 0, matching equals, where null equals only null.
        result = 31 * result + (extendedSelectionSupportFlag?.hashCode() ?: 0)
        result = 31 * result + extendedSelection.hashCode()
        return result
    }

    override fun toString(): String {
        return objectToString(this)
    }
}
