/*
 * Converts an Order, with its items, sizes and options, to a JSON object and back using org.json.
 * encode and toJson write each order field and pass every item through the private
 * OrderItem.toJson extension. decode and fromJson reverse this, mapping each element of "items"
 * through itemFromJson. Enum names are read through enumOr, which falls back to a default. Missing
 * numbers and text get defaults on decode, but order id, tableNumber, item id, item name,
 * unitPrice and size or option names use get* calls and throw JSONException when absent.
 */
package com.dalvaria.pos.data.local

import com.dalvaria.pos.data.model.DiningMode
import com.dalvaria.pos.data.model.ItemOption
import com.dalvaria.pos.data.model.ItemSize
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.OrderStatus
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.TaxRate
import org.json.JSONArray
import org.json.JSONObject

/**
 * Serializes an [Order] (with its nested [OrderItem]/[ItemSize]/[ItemOption] list) to a JSON
 * string, and rebuilds the [Order] from that string.
 *
 * Covers the whole [OrderItem] schema (station, diningMode, storno, printed flags, …). Enums are
 * stored by name and parsed defensively: an unknown value falls back to a default instead of
 * throwing.
 *
 * [VERSION] is embedded in the JSON as `"v"`.
 */
object OrderSnapshotCodec {

    /**
     * Written as "v" by toJson, but fromJson never reads it, so changing this value does not
     * change how stored snapshots are decoded.
     */
    const val VERSION = 1

    fun encode(order: Order): String = toJson(order).toString()

    /**
     * Nullable values are mapped to JSONObject.NULL because org.json's put with a null value
     * removes the key instead of storing it.
     */
    fun toJson(order: Order): JSONObject = JSONObject()
        .put("v", VERSION)
        .put("id", order.id)
        .put("tableNumber", order.tableNumber)
        .put("waiterId", order.waiterId)
        .put("waiterName", order.waiterName)
        .put("status", order.status.name)
        .put("discountPercent", order.discountPercent)
        .put("discountFixed", order.discountFixed)
        .put("tipAmount", order.tipAmount)
        .put("createdAt", order.createdAt)
        .put("closedAt", order.closedAt ?: JSONObject.NULL)
        // Both nullable; stored as JSON null when absent and decoded back to null.
        .put("paymentMethod", order.paymentMethod?.name ?: JSONObject.NULL)
        .put("tseSignatureId", order.tseSignatureId ?: JSONObject.NULL)
        .put("items", JSONArray().apply { order.items.forEach { put(it.toJson()) } })

    private fun OrderItem.toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("menuItemId", menuItemId)
        .put("name", name)
        .put("unitPrice", unitPrice)
        .put("quantity", quantity)
        .put("taxRate", taxRate.name)
        .put("notes", notes)
        .put("seatNumber", seatNumber)
        .put("seatLabel", seatLabel)
        .put("size", selectedSize?.let {
            // A missing size becomes JSON null; itemFromJson reads it with optJSONObject, which
            // returns null for JSON null, so "no size" round-trips to null.
            JSONObject()
                .put("id", it.id)
                .put("name", it.name)
                .put("priceModifier", it.priceModifier)
                .put("isDefault", it.isDefault)
        } ?: JSONObject.NULL)
        .put("options", JSONArray().apply {
            // Options keep list order in the array, and itemFromJson rebuilds them by index in
            // that same order.
            selectedOptions.forEach { o ->
                put(JSONObject().put("id", o.id).put("name", o.name).put("priceModifier", o.priceModifier))
            }
        })
        .put("diningMode", diningMode.name)
        .put("station", station.name)
        .put("isStorno", isStorno)
        .put("stornoReason", stornoReason ?: JSONObject.NULL)
        .put("isPrintedKitchen", isPrintedKitchen)
        .put("isPrintedBar", isPrintedBar)
        .put("timestamp", timestamp)

    /**
     * The JSONObject constructor throws JSONException on malformed text; nothing here catches it.
     */
    fun decode(json: String): Order = fromJson(JSONObject(json))

    fun fromJson(o: JSONObject): Order {
        // An absent "items" array yields an order with an empty item list rather than an error.
        val itemsArr = o.optJSONArray("items") ?: JSONArray()
        val items = (0 until itemsArr.length()).map { itemFromJson(itemsArr.getJSONObject(it)) }
        // createdAt falls back to the decode-time clock when missing, so such a snapshot gets a
        // new timestamp. isNull is true for both a missing key and JSON null, so closedAt,
        // paymentMethod and tseSignatureId become null in either case.
        return Order(
            id = o.getString("id"),
            tableNumber = o.getInt("tableNumber"),
            waiterId = o.optString("waiterId", ""),
            waiterName = o.optString("waiterName", ""),
            items = items,
            status = enumOr(o.optString("status"), OrderStatus.OPEN),
            discountPercent = o.optDouble("discountPercent", 0.0),
            discountFixed = o.optDouble("discountFixed", 0.0),
            tipAmount = o.optDouble("tipAmount", 0.0),
            createdAt = o.optLong("createdAt", System.currentTimeMillis()),
            closedAt = if (o.isNull("closedAt")) null else o.optLong("closedAt"),
            paymentMethod = if (o.isNull("paymentMethod")) null else PaymentMethod.fromStored(o.optString("paymentMethod")),
            tseSignatureId = if (o.isNull("tseSignatureId")) null else o.optString("tseSignatureId")
        )
    }

    private fun itemFromJson(o: JSONObject): OrderItem {
        // The size's name is required, and a missing "isDefault" reads as false.
        val size = o.optJSONObject("size")?.let {
            ItemSize(
                id = it.optString("id"),
                name = it.getString("name"),
                priceModifier = it.optDouble("priceModifier", 0.0),
                isDefault = it.optBoolean("isDefault")
            )
        }
        // Absent options decode to an empty list; each option still requires a name.
        val optsArr = o.optJSONArray("options") ?: JSONArray()
        val options = (0 until optsArr.length()).map {
            val oo = optsArr.getJSONObject(it)
            ItemOption(
                id = oo.optString("id"),
                name = oo.getString("name"),
                priceModifier = oo.optDouble("priceModifier", 0.0)
            )
        }
        // seatLabel defaults from seatNumber. For example, seatNumber 3 with no seatLabel gives
        // "Gast 3", and neither key present gives "Gast 1". Missing quantity becomes 1, and a
        // missing timestamp takes the current time.
        return OrderItem(
            id = o.getString("id"),
            menuItemId = o.optString("menuItemId"),
            name = o.getString("name"),
            unitPrice = o.getDouble("unitPrice"),
            quantity = o.optInt("quantity", 1),
            taxRate = enumOr(o.optString("taxRate"), TaxRate.REGULAR_19),
            notes = o.optString("notes", ""),
            seatNumber = o.optInt("seatNumber", 1),
            seatLabel = o.optString("seatLabel", "Gast ${o.optInt("seatNumber", 1)}"),
            selectedSize = size,
            selectedOptions = options,
            diningMode = enumOr(o.optString("diningMode"), DiningMode.DINE_IN),
            station = enumOr(o.optString("station"), Station.KITCHEN),
            isStorno = o.optBoolean("isStorno", false),
            stornoReason = if (o.isNull("stornoReason")) null else o.optString("stornoReason"),
            isPrintedKitchen = o.optBoolean("isPrintedKitchen", false),
            isPrintedBar = o.optBoolean("isPrintedBar", false),
            timestamp = o.optLong("timestamp", System.currentTimeMillis())
        )
    }

    /**
     * enumValueOf throws for a name with no matching constant, and runCatching turns that into the
     * default. optString returns "" for a missing key, which matches no constant. For example, a
     * missing "status" gives OrderStatus.OPEN.
     */
    private inline fun <reified E : Enum<E>> enumOr(name: String?, default: E): E =
        runCatching { enumValueOf<E>(name ?: "") }.getOrDefault(default)
}
