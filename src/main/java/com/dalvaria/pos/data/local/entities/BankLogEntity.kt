package com.dalvaria.pos.data.local.entities

/**
 * Bank Transaction Log Entity
 */
data class BankLogEntity(
    val id: String,
    val timestamp: Long,
    val counterparty: String,
    val amount: Double,
    val purpose: String,
    val isMatched: Boolean
)
