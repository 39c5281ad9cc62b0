package com.dalvaria.pos.payment.zvt

/**
 * Verbindung zum ZVT-Terminal.
 *
 * @property host IP/Host des Terminals.
 * @property port Terminal-Port, Standard 20007.
 * @property password ZVT-Betriebspasswort, 6 Ziffern.
 * @property configByte Konfig-Byte, Standard 0x18.
 * @property transactionTimeoutMs Timeout pro Transaktion, Standard 180 s.
 * @property ackTimeoutMs Timeout pro Protokollnachricht (ACK), Standard 5 s.
 */
data class ZvtConfig(
    val host: String,
    val port: Int = 20007,
    val password: String,
    val configByte: Int = 0x18,
    val transactionTimeoutMs: Int = 180_000,
    val ackTimeoutMs: Int = 5_000,
)
