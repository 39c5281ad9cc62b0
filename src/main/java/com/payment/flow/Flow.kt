package com.payment.flow

/** The context of a pre-processing step: the transaction's context of the chain engine. */
typealias StepContext = com.gardatia.transaction.TransactionContext<*>

/** A pre-processing step: a step of the chain engine. */
typealias TransactionStep = com.gardatia.transaction.TransactionStep

/** Gives the data a pre-processing chain runs on, from the context it is started from. */
typealias StepMapper<T> = com.gardatia.transaction.ContextMapper<T>
