/*
 * Candidate AID, feature descriptor and version number checked against a stored tearing recovery
 * snapshot.
 */
package com.sdk.card

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.sdk.feature.CardFeatureDescriptor

data class TearingRecoveryLogMatchingData(
        val candidateAid: String?,
        val cardFeatureDescriptor: CardFeatureDescriptor?,
        val cardVersionNumber: Tlv?
)
