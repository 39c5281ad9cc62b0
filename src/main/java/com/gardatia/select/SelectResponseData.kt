package com.gardatia.select

import com.gardatia.base.ResponseContent
import com.gardatia.model.FciProprietaryTemplate
import com.s.q.FciTemplate

/** The content of the PPSE's SELECT reply: its FCI template, null when the reply held none. */
class SelectResponseData(@JvmField val fciTemplate: FciTemplate<FciProprietaryTemplate>?) : ResponseContent {

    override fun clear() {
        fciTemplate?.dfName?.clear()
        fciTemplate?.fciProprietaryTemplate?.clear()
    }

    override fun toString(): String = "SelectResponseData(fciTemplate=$fciTemplate)"
}
