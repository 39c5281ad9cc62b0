package com.payment.chain

/** The chain a [Link] is run in. */
typealias Chain = com.gardatia.chain.Chain

/** A link of the candidate checks: hands the candidate on or stops. */
typealias Link = com.gardatia.chain.ChainLink
