/*
 * Exposes a TLS diagnostic run as an observable lifecycle state and keeps an in-memory,
 * hash-chained log of signed transactions. testTlsConnection sets INITIALIZING_TLS, awaits the
 * handshake test from tlsConfig, then settles the state from the result. appendAuditLog and
 * auditLog share auditEntries and lastAuditHash under one lock, so each new hash covers its
 * predecessor's.
 */
package com.dalvaria.pos.compliance.smaers

import com.dalvaria.pos.compliance.BsiSystemAuditLog
import com.dalvaria.pos.compliance.fiskaly.Cents
import java.security.MessageDigest
import java.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State-Controller, der die Lifecycle-Transitionen des TLS-Diagnosetests
 * als StateFlow bereitstellt.
 */
public class SmaersSecurityApplication(
    public val tlsConfig: SmaersTlsConfiguration = SmaersTlsConfiguration()
) {
    private val _smaersState = MutableStateFlow(SmaersLifecycleState.UNINITIALIZED)
    public val smaersState: StateFlow<SmaersLifecycleState> = _smaersState.asStateFlow()

    /**
     * Startet den TLS-Testlauf und setzt die Zustandsänderungen transparent um.
     */
    public suspend fun testTlsConnection(): TlsHandshakeDiagnosticResult {
        _smaersState.value = SmaersLifecycleState.INITIALIZING_TLS
        
        val result = tlsConfig.performTlsHandshakeTest()
        
        // Only two outcomes are set here: success gives CONNECTED_TLS and any other result gives
        // OFFLINE_BUFFERED.
        _smaersState.value = if (result.isSuccess) {
            SmaersLifecycleState.CONNECTED_TLS
        } else {
            SmaersLifecycleState.OFFLINE_BUFFERED
        }
        
        return result
    }

    /** Hash-verkettetes Protokoll der über die TSE signierten Vorgänge. */
    private val auditEntries = mutableListOf<BsiSystemAuditLog>()
    private var lastAuditHash = "0000000000000000000000000000000000000000000000000000000000000000"
    /**
     * Returns a copy taken under the lock, so callers can iterate it while appends continue.
     */
    public val auditLog: List<BsiSystemAuditLog>
        get() = synchronized(auditEntries) { auditEntries.toList() }

    /** Hängt einen signierten Vorgang an das Protokoll an; jeder Eintrag verkettet den Vorgänger-Hash. */
    public fun appendAuditLog(
        eventType: String,
        amountInCents: Long,
        tseTransactionNumber: Long,
        partnerId: String,
        orderNumber: String?
    ) {
        synchronized(auditEntries) {
            val now = System.currentTimeMillis()
            // A null orderNumber appears as "-" in the description.
            val description = "TSE-Nr. $tseTransactionNumber, Vorgang ${orderNumber ?: "-"}, " +
                "${Cents(amountInCents).toApiString()} EUR"
            // Hashes the previous hash, timestamp, event type, partner id and description joined
            // by "|", as 64 lowercase hex characters, so altering any earlier entry changes every
            // later hash.
            val hash = MessageDigest.getInstance("SHA-256")
                .digest("$lastAuditHash|$now|$eventType|$partnerId|$description".toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
            auditEntries.add(
                BsiSystemAuditLog(
                    timestamp = now,
                    timestampIso = Instant.ofEpochMilli(now).toString(),
                    eventType = eventType,
                    description = description,
                    operatorId = partnerId,
                    hash = hash
                )
            )
            // Updated inside the same lock as the add, so two concurrent appends cannot chain onto
            // the same predecessor.
            lastAuditHash = hash
        }
    }
}
