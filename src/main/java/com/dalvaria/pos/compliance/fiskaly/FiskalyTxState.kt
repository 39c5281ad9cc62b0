package com.dalvaria.pos.compliance.fiskaly

/**
 * Zustand einer Transaktion.
 */
enum class FiskalyTxState { ACTIVE, FINISHED, CANCELLED }
