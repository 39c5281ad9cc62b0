package com.dalvaria.pos

import android.util.Base64
import com.dalvaria.pos.data.local.OrderSnapshotCodec
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.domain.SelfOrderStatus

/**
 * Guest order QR codes of the table self-order: an [Order] as compact text for a QR code and
 * back. The text is "[QR_PREFIX]:" followed by the order snapshot JSON ([OrderSnapshotCodec]) in
 * URL-safe Base64. The same prefix names the secret-store keys of a table's QR payload
 * ("<QR_PREFIX>.<table>") and of its self-order state ([stateKey]).
 */
object OrderQrCodec {
    const val QR_PREFIX = "qrorder"

    private const val FLAGS = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING

    fun stateKey(tableId: Int): String = "$QR_PREFIX.$tableId.state"

    fun encode(order: Order): String =
        "$QR_PREFIX:" + Base64.encodeToString(OrderSnapshotCodec.encode(order).toByteArray(Charsets.UTF_8), FLAGS)

    /** The order in a guest order QR; null for an empty, foreign or unreadable payload. */
    fun decode(payload: String?): Order? {
        val body = payload?.trim()?.takeIf { it.startsWith("$QR_PREFIX:") }?.substringAfter(':') ?: return null
        return runCatching {
            OrderSnapshotCodec.decode(String(Base64.decode(body, FLAGS), Charsets.UTF_8))
        }.getOrNull()
    }

    /** A stored self-order state by its name; null when unset or unknown. */
    fun decodeState(raw: String?): SelfOrderStatus? =
        SelfOrderStatus.entries.firstOrNull { it.name == raw?.trim() }
}
