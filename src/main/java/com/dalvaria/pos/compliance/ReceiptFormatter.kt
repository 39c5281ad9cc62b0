/*
 * Builds a German fiscal receipt from a payment transaction, an optional order and an optional TSE
 * record, and returns the structured fields together with a fixed-width plain-text rendering. TSE
 * values come from the record when one is given and otherwise from the transaction. The record
 * counts as usable only when it is signed and not offline-buffered; otherwise the text shows a
 * failure block instead of signature data. VAT is taken from the order, scaled by the share
 * actually paid, or is derived from a single 19 % line when there are no order items. The local
 * helpers row and wrap lay out the text at the clamped width.
 */
package com.dalvaria.pos.compliance

import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.PaymentTransaction
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ReceiptFormatter {

    /**
     * Pads to at least seven characters before the euro sign so that amounts line up in the item
     * column; callers that print in a row trim this padding.
     */
    private fun eur(v: Double) = String.format(Locale.GERMANY, "%7.2f €", v)

    /**
     * Maps a rate label to the letter shown after each item total; A and B match the VAT rows
     * printed further down, and any other label gets C.
     */
    private fun taxCode(lbl: String) =
        when {
            lbl.startsWith("19") -> "A"
            lbl.startsWith("7") -> "B"
            else -> "C"
        }

    /** Builds a structured receipt with the § 6 KassenSichV fields and its plain-text form. */
    fun formatCompliantReceipt(
        businessName: String = MerchantProfile.businessName,
        businessAddress: String = MerchantProfile.businessAddress,
        taxNumber: String = MerchantProfile.taxNumber,
        vatId: String = MerchantProfile.vatId,
        cashRegisterSerial: String = MerchantProfile.cashRegisterSerial,
        transaction: PaymentTransaction,
        order: Order? = null,
        tseRecord: TseTransactionRecord? = null,
        tseFailureNotice: String? = null,
        lineWidth: Int = 40
    ): FormattedReceiptData {
        // Every layout computation below depends on this clamped width, so a caller asking for 10
        // still gets 28 columns.
        val w = lineWidth.coerceIn(28, 64)
        // This formatter uses the device's default time zone, while the ISO formatter below is
        // pinned to Europe/Berlin.
        val dateFmt = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY)
        val isoFmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.GERMANY).apply {
            timeZone = TimeZone.getTimeZone("Europe/Berlin")
        }
        val timestampStr = dateFmt.format(Date(transaction.timestamp))

        // The signature data is printed only when a record exists, is not offline-buffered and has
        // a non-blank signature; every other case falls through to the failure block.
        val tseOk = tseRecord != null && !tseRecord.isOfflineBuffered && !tseRecord.signatureValue.isNullOrBlank()
        // A start or finish time of zero or less gives an empty string rather than the epoch date.
        val tseStart = tseRecord?.startTime?.takeIf { it > 0 }?.let { isoFmt.format(Date(it)) } ?: ""
        val tseEnd = tseRecord?.finishTime?.takeIf { it > 0 }?.let { isoFmt.format(Date(it)) } ?: ""
        // Record values take precedence and the transaction's own TSE fields act as fallbacks;
        // fields with no transaction counterpart fall back to empty or zero.
        val tseSerial = tseRecord?.tseSerialNumber ?: transaction.tseSerialNumber
        val bsiCert = tseRecord?.bsiCertId ?: ""
        val tseTxNum = tseRecord?.transactionNumber ?: 0L
        val tseCounter = tseRecord?.signatureCounter ?: transaction.tseCounter
        val tseSig = tseRecord?.signatureValue ?: transaction.tseSignature
        val tsePubKey = tseRecord?.publicKey ?: ""
        val tseAlgo = tseRecord?.signatureAlgorithm ?: ""
        // A blank client serial on the record also falls back to the merchant's register serial,
        // and this value is the one returned as cashRegisterSerial.
        val clientSerial = tseRecord?.clientSerialNumber?.takeIf { it.isNotBlank() } ?: cashRegisterSerial
        val qrData = when {
            // The non-null assertion holds because tseOk already requires tseRecord to be
            // non-null.
            tseOk -> tseRecord!!.qrCodeString
            else -> ""
        }

        // Build item lines
        val itemLines = mutableListOf<ReceiptItemLine>()
        var tax19 = 0.0
        var tax7 = 0.0

        if (order != null && order.activeItems.isNotEmpty()) {
            order.activeItems.forEach { itm ->
                itemLines.add(
                    ReceiptItemLine(
                        quantity = itm.quantity,
                        name = itm.name,
                        unitPrice = itm.unitPrice,
                        totalPrice = itm.totalPrice,
                        taxRateLabel = itm.taxRate.label
                    )
                )
            }
            // Scales the order's VAT to the part actually paid, which handles split bills; for
            // example, paying 30.00 of a 60.00 subtotal gives a ratio of 0.5 and halves both tax
            // amounts, while overpaying is capped at 1.0.
            val ratio = if (order.discountedSubtotal > 0)
                (transaction.amount / order.discountedSubtotal).coerceIn(0.0, 1.0) else 1.0
            tax19 = order.tax19Amount * ratio
            tax7 = order.tax7Amount * ratio
        } else {
            // Without order items, the whole amount is printed as one 19 % line, which taxCode
            // maps to A.
            itemLines.add(
                ReceiptItemLine(1, "Umsatz", transaction.amount, transaction.amount, "19%")
            )
            // 19 % VAT share of a gross amount (0.19 / 1.19)
            tax19 = 0.15966386554621848 * transaction.amount
        }
        // Net is gross minus both VAT shares, floored at zero.
        val netTotal = (transaction.amount - (tax19 + tax7)).coerceAtLeast(0.0)

        val sep = "=".repeat(w)
        val dashed = "-".repeat(w)
        fun row(left: String, right: String): String {
            // For example, with w = 40, "Datum/Zeit:" (11 characters) and a 19-character
            // timestamp, the padding is 10 spaces. If there is no room for even one space, the
            // right part moves to the following lines, right-aligned in chunks of w.
            val pad = w - left.length - right.length
            return if (pad >= 1) "$left${" ".repeat(pad)}$right" else "$left\n${right.chunked(w).joinToString("\n") { it.padStart(w) }}"
        }
        fun wrap(text: String) = text.chunked(w)

        val sb = StringBuilder()
        sb.appendLine(sep)
        wrap(businessName.ifBlank { "!! UNTERNEHMENSNAME FEHLT !!" }).forEach { sb.appendLine(it) }
        businessAddress.ifBlank { "!! ANSCHRIFT FEHLT !!" }
            .split(",", "\n")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .forEach { line -> wrap(line).forEach { sb.appendLine(it) } }
        if (taxNumber.isNotBlank()) sb.appendLine("St.-Nr.: $taxNumber")
        if (vatId.isNotBlank()) sb.appendLine("USt-IdNr.: $vatId")
        sb.appendLine(sep)
        sb.appendLine(row("Beleg-Nr.:", transaction.id.take(8).uppercase()))
        sb.appendLine(row("Datum/Zeit:", timestampStr))
        sb.appendLine(row("Tisch:", if (transaction.tableNumber > 0) transaction.tableNumber.toString() else "Theke"))
        if (transaction.waiterName.isNotBlank()) sb.appendLine(row("Bedienung:", transaction.waiterName))
        sb.appendLine(dashed)

        // The columns add up to exactly w: 3 for the quantity, 3 for " x ", nameW, and 12 for the
        // total; at w = 40 that leaves 22 characters for the name.
        val nameW = (w - 18).coerceAtLeast(8)
        for (item in itemLines) {
            val code = taxCode(item.taxRateLabel)
            val qty = item.quantity.toString().padStart(3)
            // Names that are too long are cut to one less than the column width and end in a dot,
            // so that the total column stays aligned.
            val name = if (item.name.length > nameW) item.name.take(nameW - 1) + "." else item.name.padEnd(nameW)
            val total = "${eur(item.totalPrice)} $code".padStart(12)
            sb.appendLine("$qty x $name$total")
        }
        sb.appendLine(dashed)
        sb.appendLine(row("Netto:", eur(netTotal).trim()))
        if (tax19 > 0) sb.appendLine(row("A USt. 19 %:", eur(tax19).trim()))
        if (tax7 > 0) sb.appendLine(row("B USt. 7 %:", eur(tax7).trim()))
        // The tip is listed separately, and GESAMT below uses totalCharged rather than amount, so
        // it includes the tip.
        if (transaction.tipAmount > 0) sb.appendLine(row("Trinkgeld (nicht steuerbar):", eur(transaction.tipAmount).trim()))
        sb.appendLine(dashed)
        sb.appendLine(row("GESAMT:", eur(transaction.totalCharged).trim()))
        sb.appendLine(row("Zahlart:", transaction.method.label))
        if (transaction.cardLast4.isNotBlank()) {
            sb.appendLine(
                row("Karte:", "${transaction.cardAppName.ifBlank { transaction.cardBrand }} **** ${transaction.cardLast4}")
            )
            if (transaction.cardAid.isNotBlank()) sb.appendLine(row("AID:", transaction.cardAid))
            if (transaction.cardAuthCode.isNotBlank()) sb.appendLine(row("Autorisierung:", transaction.cardAuthCode))
            if (transaction.cardReference.isNotBlank()) {
                // Only the last 14 characters of the reference are kept.
                sb.appendLine(row("Zahlungs-Ref.:", transaction.cardReference.takeLast(14)))
            }
        }
        // The tendered and change lines appear only for cash payments, that is, when cashReceived
        // is positive.
        if (transaction.cashReceived > 0) {
            sb.appendLine(row("Gegeben:", eur(transaction.cashReceived).trim()))
            sb.appendLine(row("Rückgeld:", eur(transaction.cashChange).trim()))
        }
        sb.appendLine(sep)
        sb.appendLine("TSE-Daten (§ 6 KassenSichV)")
        if (!tseOk) {
            sb.appendLine("*** TSE AUSGEFALLEN ***")
            // The reason is chosen in this order: the caller's notice, then the record's own
            // failure reason, then a generic text.
            val reason = tseFailureNotice ?: tseRecord?.tseFailureReason ?: "Keine Signatur vorhanden"
            wrap(reason).forEach { sb.appendLine(it) }
            if (tseRecord != null && tseRecord.transactionNumber > 0L) {
                sb.appendLine(row("Transaktionsnr.:", tseRecord.transactionNumber.toString()))
            }
        } else {
            sb.appendLine("Kassen-Seriennr.:")
            wrap(clientSerial).forEach { sb.appendLine(it) }
            sb.appendLine("TSE-Seriennr.:")
            wrap(tseSerial).forEach { sb.appendLine(it) }
            sb.appendLine(row("Transaktionsnr.:", tseTxNum.toString()))
            sb.appendLine(row("Signaturzähler:", tseCounter.toString()))
            sb.appendLine(row("Start:", tseStart))
            sb.appendLine(row("Ende:", tseEnd))
            // The assertion is guaranteed by tseOk, as at the QR payload above.
            sb.appendLine(row("Zeitformat:", tseRecord!!.timestampFormat))
            sb.appendLine("Algorithmus:")
            wrap(tseAlgo).forEach { sb.appendLine(it) }
            sb.appendLine("Signatur:")
            wrap(tseSig).forEach { sb.appendLine(it) }
            sb.appendLine("Prüfwert (öffentl. Schlüssel):")
            wrap(tsePubKey).forEach { sb.appendLine(it) }
        }
        sb.appendLine(sep)

        val receiptText = sb.toString()

        // The structured result repeats the printed values, such as the 8-character receipt number
        // and the resolved serials. totalGross is the transaction amount before the tip, and
        // totalPaid is the amount actually charged.
        return FormattedReceiptData(
            businessName = businessName,
            businessAddress = businessAddress,
            taxNumber = taxNumber,
            vatId = vatId,
            cashRegisterSerial = clientSerial,
            tseSerialNumber = tseSerial,
            bsiCertId = bsiCert,
            receiptNumber = transaction.id.take(8).uppercase(),
            transactionNumber = tseTxNum,
            signatureCounter = tseCounter,
            receiptDateFormatted = timestampStr,
            startTimeIso = tseStart,
            finishTimeIso = tseEnd,
            signatureAlgorithm = tseAlgo,
            signatureHash = tseSig,
            publicKey = tsePubKey,
            qrCodePayload = qrData,
            itemsSummary = itemLines,
            subtotalNet = netTotal,
            vat19Amount = tax19,
            vat7Amount = tax7,
            totalGross = transaction.amount,
            tipAmount = transaction.tipAmount,
            totalPaid = transaction.totalCharged,
            paymentMethodName = transaction.method.label,
            cashGiven = transaction.cashReceived,
            cashChange = transaction.cashChange,
            waiterName = transaction.waiterName,
            tableNumber = transaction.tableNumber,
            plainTextReceipt = receiptText
        )
    }
}
