package com.dalvaria.pos.data.local

import android.util.Log

import com.dalvaria.pos.data.local.dao.OpenOrderDao
import com.dalvaria.pos.data.local.entities.OpenOrderEntity
import com.dalvaria.pos.data.local.entities.SyncOutboxEntity
import com.dalvaria.pos.data.model.Order

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import org.json.JSONObject

/**
 * Mirror des Arbeitszustands (offene Bestellungen pro Tisch) in die lokale Datenbank.
 *
 * - Jede lokale Änderung ([persist]/[remove]) wird zusammen mit einem Outbox-Eintrag
 *   für den Sync-Client geschrieben, sofern Sync aktiv ist.
 * - Revisionen zählen lokal pro Tisch hoch.
 * - Eingehende Geräte-Snapshots werden über [applyRemote] übernommen.
 */
class OpenOrderStore(
    private val dao: OpenOrderDao,
    private val deviceId: String,
    /** Ob Outbox-Ereignisse erzeugt werden sollen. */
    private val syncEnabled: () -> Boolean = { false },
    private val clock: () -> Long = System::currentTimeMillis
) {

    private val lock = Any()
    private val revisions = HashMap<Int, Long>()
    private val lastPayload = HashMap<Int, String>() // tableNumber -> stableJson (Entprellung)

    /** Liest den persistierten Arbeitszustand inklusive Revisionen, um den Zähler fortzusetzen. */
    fun restoreAll(): Map<Int, Order> = synchronized(lock) {
        val rows = runBlocking(Dispatchers.IO) { dao.getAll() }
        val result = LinkedHashMap<Int, Order>()
        for (row in rows) {
            runCatching { OrderSnapshotCodec.decode(row.payloadJson) }
                .onSuccess { order ->
                    result[row.tableNumber] = order
                    // Only rows that decode successfully seed the revision counter and the payload
                    // cache.
                    revisions[row.tableNumber] = row.revision
                    lastPayload[row.tableNumber] = row.payloadJson
                }
                .onFailure { Log.e("OpenOrderStore", "Tisch ${row.tableNumber} nicht lesbar", it) }
        }
        result
    }

    /**
     * Vergleicht den neuen Zustand mit dem alten und persistiert/entfernt nur die Tische,
     * die sich tatsächlich geändert haben.
     */
    fun applyDiff(before: Map<Int, Order>, after: Map<Int, Order>) {
        for ((tableNumber, order) in after) {
            // This relies on Order equality. Tables missing from `after` are removed without an
            // order id.
            if (before[tableNumber] != order) persist(order)
        }
        for (tableNumber in before.keys) {
            if (tableNumber !in after) remove(tableNumber)
        }
    }

    /** Speichert eine Bestellung idempotent und erzeugt bei einer echten Änderung ein Outbox-Ereignis. */
    fun persist(order: Order) {
        synchronized(lock) {
            val payload = OrderSnapshotCodec.encode(order)
            // Unchanged tables are skipped: an identical encoded snapshot writes nothing, bumps no
            // revision and queues no outbox event.
            if (lastPayload[order.tableNumber] == payload) return@synchronized

            val nextRevision = (revisions[order.tableNumber] ?: 0L) + 1L
            val now = clock()
            val entity = OpenOrderEntity(order.tableNumber, order.id, payload, now, nextRevision, deviceId)
            val event = if (syncEnabled()) outbox(order.tableNumber, order.id, nextRevision, now, payload, deleted = false) else null

            runBlocking(Dispatchers.IO) { dao.upsertAndEnqueue(entity, event) }
            // The cached revision and payload are updated only after the database write returns,
            // so if the write throws, the next attempt reuses the same revision.
            revisions[order.tableNumber] = nextRevision
            lastPayload[order.tableNumber] = payload
        }
    }

    /** Entfernt eine Bestellung und erzeugt bei einer echten Löschung ein Lösch-Ereignis. */
    fun remove(tableNumber: Int, orderId: String? = null) {
        synchronized(lock) {
            // A table with no cached payload and no given id only has its row deleted, with no
            // revision bump and no delete event.
            if (tableNumber !in lastPayload && orderId == null) {
                runBlocking(Dispatchers.IO) { dao.delete(tableNumber) }
                return@synchronized
            }

            val nextRevision = (revisions[tableNumber] ?: 0L) + 1L
            // The order id comes from the cached snapshot's "id" field. If that field is missing
            // or the JSON is unreadable, it falls back to an empty string.
            val id = orderId ?: lastPayload[tableNumber]?.let {
                runCatching { JSONObject(it).getString("id") }.getOrDefault("")
            } ?: ""
            val event = if (syncEnabled()) outbox(tableNumber, id, nextRevision, clock(), "{}", deleted = true) else null

            runBlocking(Dispatchers.IO) { dao.deleteAndEnqueue(tableNumber, event) }
            revisions[tableNumber] = nextRevision
            lastPayload.remove(tableNumber)
        }
    }

    /**
     * Spiegelt ein Geräte-Snapshot-Event direkt in Datenbank und Revision.
     */
    fun applyRemote(tableNumber: Int, payload: String?, revision: Long, updatedAt: Long, originDeviceId: String): Any? =
        synchronized(lock) {
            runBlocking(Dispatchers.IO) {
                if (payload == null) {
                    dao.delete(tableNumber)
                } else {
                    // A payload that cannot be decoded throws here before anything is written, and
                    // the cached state stays untouched.
                    val order = OrderSnapshotCodec.decode(payload)
                    dao.upsert(OpenOrderEntity(tableNumber, order.id, payload, updatedAt, revision, originDeviceId))
                }
            }
            // max keeps a lower remote revision from rolling the local counter back. With local 5
            // and remote 3 it stays 5, and the next local persist writes 6.
            revisions[tableNumber] = max(revisions[tableNumber] ?: 0L, revision)
            if (payload == null) {
                lastPayload.remove(tableNumber)
            } else {
                lastPayload[tableNumber] = payload
            }
        }

    /** Letzter lokal bekannter `updated_at`-Wert. */
    fun localUpdatedAt(tableNumber: Int): Long? = runBlocking(Dispatchers.IO) { dao.get(tableNumber)?.updatedAt }

    private fun outbox(
        tableNumber: Int,
        orderId: String,
        revision: Long,
        now: Long,
        payload: String,
        deleted: Boolean
    ): SyncOutboxEntity {
        val body = JSONObject()
            .put("tableNumber", tableNumber)
            .put("orderId", orderId)
            .put("order", if (deleted) JSONObject.NULL else JSONObject(payload))
            .toString()
        return SyncOutboxEntity(
            kind = KIND_OPEN_ORDER,
            entityId = tableNumber.toString(),
            revision = revision,
            payloadJson = body,
            deleted = deleted,
            createdAt = now
        )
    }

    companion object {
        const val KIND_OPEN_ORDER = "open_order"
        const val KIND_JOURNAL = "journal"
    }
}
