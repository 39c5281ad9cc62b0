/*
 * Stores a finished payment as a journal row and reads it back. encode fills a few flat columns,
 * with amount and tip converted to cents through Cents.of. It also serializes the whole
 * transaction into payloadJson, plus the order's discounts and a reduced copy of its line items
 * when an order is passed. decodeTransaction reads only payloadJson. decodeOrder takes the order
 * id and table number from the row's columns and everything else from payloadJson.
 */
package com.dalvaria.pos.data.local

import com.dalvaria.pos.compliance.fiskaly.Cents
import com.dalvaria.pos.data.local.entities.PaymentJournalEntity
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.OrderStatus
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.TaxRate
import org.json.JSONArray
import org.json.JSONObject

/**
 * Encodes a finalized payment into a [PaymentJournalEntity]: flat columns plus a JSON
 * payloadJson snapshot (tx + optional order discount and line items) for read-back via
 * [decodeTransaction]/[decodeOrder].
 */
object PaymentJournalCodec {

    /**
     * items replaces order.items when given; it is ignored when order is null, because items are
     * only written inside the order block.
     */
    fun encode(tx: PaymentTransaction, order: Order?, items: List<OrderItem>? = null): PaymentJournalEntity {
        val snap = JSONObject().apply {
            // These keys must match the ones decodeTransaction reads; id, orderId, tableNumber,
            // amount and timestamp are required there.
            put("id", tx.id); put("orderId", tx.orderId); put("tableNumber", tx.tableNumber)
            put("amount", tx.amount); put("tipAmount", tx.tipAmount); put("totalCharged", tx.totalCharged)
            put("method", tx.method.name); put("cashReceived", tx.cashReceived); put("cashChange", tx.cashChange)
            put("timestamp", tx.timestamp); put("waiterId", tx.waiterId); put("waiterName", tx.waiterName)
            put("tseSignature", tx.tseSignature); put("tseProcessData", tx.tseProcessData)
            put("tseSerialNumber", tx.tseSerialNumber); put("tseCounter", tx.tseCounter)
            put("isCompleted", tx.isCompleted)
            // Card data of the payment.
            put("cardBrand", tx.cardBrand); put("cardLast4", tx.cardLast4); put("cardAuthCode", tx.cardAuthCode)
            put("cardAid", tx.cardAid); put("cardAppName", tx.cardAppName); put("cardReference", tx.cardReference)
            // Line items (explicit list or the order's own) and the order-level discount.
            // Rows without "items" → decodeOrder() returns null for those.
            if (order != null) {
                put("discountPercent", order.discountPercent)
                put("discountFixed", order.discountFixed)
                // Each line keeps only id, menuItemId, name, price, quantity, taxRate and the
                // storno fields. The value of effectiveUnitPrice is stored as "unitPrice" and
                // becomes the decoded item's unitPrice, and selectedSize and selectedOptions are
                // not written. A null stornoReason is stored as "", which decodeOrder maps back to
                // null.
                put("items", JSONArray().apply {
                    (items ?: order.items).forEach { li ->
                        put(
                            JSONObject()
                                .put("id", li.id).put("menuItemId", li.menuItemId)
                                .put("name", li.name).put("unitPrice", li.effectiveUnitPrice)
                                .put("quantity", li.quantity).put("taxRate", li.taxRate.name)
                                .put("isStorno", li.isStorno).put("stornoReason", li.stornoReason ?: "")
                        )
                    }
                })
            }
        }
        // Only amount and tip get cent columns; totalCharged, cash and TSE data exist only inside
        // payloadJson.
        return PaymentJournalEntity(
            id = tx.id,
            orderId = tx.orderId,
            tableNumber = tx.tableNumber,
            timestamp = tx.timestamp,
            amountCents = Cents.of(tx.amount).value,
            tipCents = Cents.of(tx.tipAmount).value,
            method = tx.method.name,
            payloadJson = snap.toString()
        )
    }

    /** Rebuild a [PaymentTransaction] from the journal row's JSON snapshot. */
    fun decodeTransaction(e: PaymentJournalEntity): PaymentTransaction {
        // Throws JSONException on malformed payload or missing required keys. A missing
        // totalCharged falls back to amount, so amount 12.5 with no totalCharged gives 12.5. A
        // missing isCompleted reads as true.
        val j = JSONObject(e.payloadJson)
        return PaymentTransaction(
            id = j.getString("id"),
            orderId = j.getString("orderId"),
            tableNumber = j.getInt("tableNumber"),
            amount = j.getDouble("amount"),
            tipAmount = j.optDouble("tipAmount", 0.0),
            totalCharged = j.optDouble("totalCharged", j.getDouble("amount")),
            method = PaymentMethod.fromStored(j.optString("method")),
            cashReceived = j.optDouble("cashReceived", 0.0),
            cashChange = j.optDouble("cashChange", 0.0),
            timestamp = j.getLong("timestamp"),
            waiterId = j.optString("waiterId"),
            waiterName = j.optString("waiterName"),
            tseSignature = j.optString("tseSignature"),
            tseProcessData = j.optString("tseProcessData"),
            tseSerialNumber = j.optString("tseSerialNumber"),
            tseCounter = j.optLong("tseCounter", 0L),
            isCompleted = j.optBoolean("isCompleted", true),
            cardBrand = j.optString("cardBrand"),
            cardLast4 = j.optString("cardLast4"),
            cardAuthCode = j.optString("cardAuthCode"),
            cardAid = j.optString("cardAid"),
            cardAppName = j.optString("cardAppName"),
            cardReference = j.optString("cardReference")
        )
    }

    /** Rebuild a completed [Order] from a journal row, or null if the snapshot has no line items. */
    fun decodeOrder(e: PaymentJournalEntity): Order? {
        // Like decodeTransaction, this parses the JSON snapshot again from scratch on each call.
        val j = JSONObject(e.payloadJson)
        // Rows written without an order have no "items" key, so they decode to null here instead
        // of an order with no items.
        val arr = j.optJSONArray("items") ?: return null
        val items = (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            // quantity is required here, unlike OrderSnapshotCodec, which defaults it to 1. An
            // unknown taxRate name falls back to REGULAR_19, and any blank stornoReason becomes
            // null.
            OrderItem(
                id = o.optString("id"),
                menuItemId = o.optString("menuItemId"),
                name = o.getString("name"),
                unitPrice = o.getDouble("unitPrice"),
                quantity = o.getInt("quantity"),
                taxRate = runCatching { TaxRate.valueOf(o.getString("taxRate")) }.getOrDefault(TaxRate.REGULAR_19),
                isStorno = o.optBoolean("isStorno", false),
                stornoReason = o.optString("stornoReason").ifBlank { null }
            )
        }
        // Waiter, timestamps, payment method and TSE fields are not passed, so they take the Order
        // constructor's defaults; the status is always COMPLETED.
        return Order(
            id = e.orderId,
            tableNumber = e.tableNumber,
            items = items,
            discountPercent = j.optDouble("discountPercent", 0.0),
            discountFixed = j.optDouble("discountFixed", 0.0),
            status = OrderStatus.COMPLETED
        )
    }
}
