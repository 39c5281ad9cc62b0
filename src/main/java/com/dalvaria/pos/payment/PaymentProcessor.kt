/*
 * Carries out one order payment: it validates the amounts and the method, opens a TSE transaction,
 * charges the card terminal or Tap to Pay when either is chosen, then builds and signs the fiscal
 * receipt and wraps a PaymentTransaction in a PaymentExecutionResult. All validation runs before
 * the TSE transaction starts, so rejected input never opens one. A card or Tap to Pay failure
 * after the start cancels that transaction before returning. A signing failure does not fail the
 * payment and is reported through tseFailureNotice instead. Every early exit goes through
 * failed(), which keeps only the order, amount, tip, method and waiter fields.
 */
package com.dalvaria.pos.payment

import com.dalvaria.pos.compliance.FiscalReceiptBuilder
import com.dalvaria.pos.compliance.TseSecurityService
import com.dalvaria.pos.compliance.fiskaly.TseNotConfiguredException
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.payment.taptopay.TapToPayAvailability
import com.dalvaria.pos.payment.taptopay.TapToPayGateway
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * tapToPay is optional; when it is null, a TAP_TO_PAY request is rejected before any TSE
 * transaction is opened.
 */
class PaymentProcessor(
    private val tseService: TseSecurityService,
    private val cardTerminalHandler: CardTerminalHandler,
    private val tapToPay: TapToPayGateway? = null
) {
    /**
     * Runs the full payment + TSE flow. Returns a result with either a
     * TSE-signed transaction or an error status.
     */
    suspend fun executePayment(
        order: Order,
        paymentMethod: PaymentMethod,
        chargeAmount: Double,
        tipAmount: Double = 0.0,
        cashGiven: Double = 0.0,
        waiterName: String = "",
        waiterId: String = "",
        clientId: String = ""
    ): PaymentExecutionResult = withContext(Dispatchers.Default) {
        val baseChargeAmount = chargeAmount
        // Tip is added and the sum is rounded to whole cents, so a floating sum such as 21.9999999
        // becomes 2200 / 100 = 22.0; every later check and charge uses this rounded value.
        val totalAmount = Math.round((baseChargeAmount + tipAmount) * 100.0) / 100.0
        var returnedChange = 0.0

        // Defensive validation.
        if (chargeAmount < 0 || tipAmount < 0) {
            // The raw chargeAmount, not totalAmount, is passed on, so a failed result records the
            // amount without tip.
            return@withContext failed(
                order, chargeAmount, tipAmount, paymentMethod, waiterId, waiterName,
                "Negative Beträge sind unzulässig (Storno über Stornobeleg)."
            )
        }
        if (paymentMethod == PaymentMethod.CASH) {
            // The 1e-4 tolerance absorbs floating error: cashGiven 22.00 against total 22.0
            // passes, while 21.99 gives 21.9901 < 22.0 and fails.
            if (cashGiven + 1e-4 < totalAmount) {
                return@withContext failed(
                    order, chargeAmount, tipAmount, paymentMethod, waiterId, waiterName,
                    "Gegebener Barbetrag (%.2f €) ist kleiner als der fällige Betrag (%.2f €)."
                        .format(Locale.GERMANY, cashGiven, totalAmount)
                )
            }
            // Change is rounded to cents as well, e.g. cashGiven 50.0 and total 22.0 give 28.0;
            // for non-cash methods it stays 0.0.
            returnedChange = Math.round((cashGiven - totalAmount) * 100.0) / 100.0
        }
        // Tap to Pay is a card payment — validate availability before the
        // TSE transaction starts.
        if (paymentMethod == PaymentMethod.TAP_TO_PAY) {
            // A missing gateway ends the call here, which is what lets the later tapToPay!! rely
            // on a non-null value.
            val gateway = tapToPay ?: return@withContext failed(
                order, chargeAmount, tipAmount, paymentMethod, waiterId, waiterName,
                "Tap to Pay ist auf diesem Gerät nicht eingerichtet."
            )
            // Only the Unavailable case blocks the payment, and its reason becomes the error
            // message.
            val availability = gateway.availability()
            if (availability is TapToPayAvailability.Unavailable) {
                return@withContext failed(
                    order, chargeAmount, tipAmount, paymentMethod, waiterId, waiterName,
                    availability.reason
                )
            }
        }

        // 1. Open TSE transaction FIRST.
        val transactionNumber = try {
            // The returned number ties together the later cancelTransaction or finishReceipt call
            // for this same payment.
            tseService.startTransaction(clientId)
        } catch (e: TseNotConfiguredException) {
            // The specific exception is caught before the generic one, so its own message is used;
            // any other start failure is reported with a prefix.
            return@withContext failed(order, chargeAmount, tipAmount, paymentMethod, waiterId, waiterName, e.message ?: "TSE nicht eingerichtet")
        } catch (e: Exception) {
            return@withContext failed(order, chargeAmount, tipAmount, paymentMethod, waiterId, waiterName, "TSE-Fehler beim Vorgangsbeginn: ${e.message}")
        }

        // 2. Attempt payment.
        var cardPaymentSuccess: CardPaymentStatus.Success? = null
        // Only CARD_TERMINAL and TAP_TO_PAY charge anything here; every other method, cash
        // included, goes straight to signing with cardPaymentSuccess left null.
        when (paymentMethod) {
            PaymentMethod.CARD_TERMINAL -> {
                // The terminal takes integer cents, e.g. totalAmount 22.0 becomes 2200.
                val priceInCents = Math.round(totalAmount * 100.0)
                when (val cardStatus = cardTerminalHandler.processCardPaymentCents(priceInCents)) {
                    is CardPaymentStatus.Success -> cardPaymentSuccess = cardStatus
                    is CardPaymentStatus.Failed -> {
                        try {
                            // Cancelling is best-effort: any Throwable is swallowed so the failed
                            // result is always returned, even when the TSE cannot be reached.
                            tseService.cancelTransaction(transactionNumber, clientId, "Kartenzahlung fehlgeschlagen: ${cardStatus.errorReason}")
                        } catch (_: Throwable) { /* best-effort */ }
                        return@withContext failed(
                            order, chargeAmount, tipAmount, paymentMethod, waiterId, waiterName,
                            "Kartenzahlung fehlgeschlagen: ${cardStatus.errorReason}"
                        )
                    }
                    else -> {
                        // Any CardPaymentStatus other than Success or Failed is treated as a
                        // failure, and the open transaction is cancelled as well.
                        try {
                            tseService.cancelTransaction(transactionNumber, clientId, "Kartenzahlung ohne Ergebnis")
                        } catch (_: Throwable) { /* best-effort */ }
                        return@withContext failed(order, chargeAmount, tipAmount, paymentMethod, waiterId, waiterName, "Kartenzahlung ohne Ergebnis")
                    }
                }
            }
            PaymentMethod.TAP_TO_PAY -> {
                // The charge uses the same rounded cents as the terminal path and also passes the
                // order id and table number.
                val priceInCents = Math.round(totalAmount * 100.0)
                // Non-null: checked above before the TSE transaction started.
                when (val tapStatus = tapToPay!!.charge(priceInCents, order.id, order.tableNumber)) {
                    is CardPaymentStatus.Success -> cardPaymentSuccess = tapStatus
                    is CardPaymentStatus.Failed -> {
                        try {
                            // This mirrors the terminal path: the TSE transaction is cancelled
                            // before the failure is returned, so no transaction stays open after a
                            // declined tap.
                            tseService.cancelTransaction(transactionNumber, clientId, "Tap to Pay fehlgeschlagen: ${tapStatus.errorReason}")
                        } catch (_: Throwable) { /* best-effort */ }
                        return@withContext failed(
                            order, chargeAmount, tipAmount, paymentMethod, waiterId, waiterName,
                            "Tap to Pay fehlgeschlagen: ${tapStatus.errorReason}"
                        )
                    }
                    else -> {
                        try {
                            // An unknown Tap to Pay status is handled like a failure and cancels
                            // the transaction.
                            tseService.cancelTransaction(transactionNumber, clientId, "Tap to Pay ohne Ergebnis")
                        } catch (_: Throwable) { /* best-effort */ }
                        return@withContext failed(order, chargeAmount, tipAmount, paymentMethod, waiterId, waiterName, "Tap to Pay ohne Ergebnis")
                    }
                }
            }
            else -> Unit
        }

        // 3. Build fiscal receipt + sign it.
        val fiscalReceipt = FiscalReceiptBuilder.build(order, chargeAmount, tipAmount, paymentMethod)
        val tseSignature = try {
            // A signing exception becomes null instead of failing the call, because at this point
            // a card may already have been charged.
            tseService.finishReceipt(transactionNumber, fiscalReceipt, order.id)
        } catch (_: Exception) {
            null
        }

        // Two cases are reported: a null signature means signing threw, and isOfflineBuffered
        // means the TSE returned a record without a live signature; in both the receipt is flagged
        // as unsigned.
        val warning = when {
            tseSignature == null -> "TSE ausgefallen – Beleg ohne Signatur (Fehler bei der Signierung)"
            tseSignature.isOfflineBuffered -> "TSE ausgefallen – Beleg ohne Signatur"
            else -> null
        }
        // 4. Persist the transaction.
        val transaction = PaymentTransaction(
            id = UUID.randomUUID().toString(),
            orderId = order.id,
            tableNumber = order.tableNumber,
            amount = chargeAmount,
            tipAmount = tipAmount,
            totalCharged = totalAmount,
            method = paymentMethod,
            cashReceived = cashGiven,
            cashChange = returnedChange,
            timestamp = System.currentTimeMillis(),
            waiterId = waiterId,
            waiterName = waiterName,
            tseSignature = tseSignature?.signatureValue.orEmpty(),
            tseProcessData = tseSignature?.processData.orEmpty(),
            tseSerialNumber = tseSignature?.tseSerialNumber.orEmpty(),
            tseCounter = tseSignature?.signatureCounter ?: 0,
            cardBrand = cardPaymentSuccess?.cardBrand.orEmpty(),
            cardLast4 = cardPaymentSuccess?.last4.orEmpty(),
            cardAuthCode = cardPaymentSuccess?.authCode.orEmpty(),
            cardAid = cardPaymentSuccess?.aid.orEmpty(),
            cardAppName = cardPaymentSuccess?.appName.orEmpty(),
            cardReference = if (paymentMethod == PaymentMethod.TAP_TO_PAY) {
                // For Tap to Pay the trace number (the PaymentIntent id) is stored as the card
                // reference. The card terminal path stores its receipt number there instead.
                cardPaymentSuccess?.traceNumber.orEmpty()
            } else {
                // Cash and other non-card payments have no cardPaymentSuccess, so this and all the
                // other card fields are stored as empty strings.
                cardPaymentSuccess?.receiptNumber.orEmpty()
            }
        )

        // isSuccess is true even when tseSignature is null. Callers must check tseFailureNotice to
        // see that the receipt is unsigned.
        PaymentExecutionResult(
            isSuccess = true,
            transaction = transaction,
            tseRecord = tseSignature,
            changeAmount = returnedChange,
            tseFailureNotice = warning,
            cardResult = cardPaymentSuccess
        )
    }

    /**
     * Every caller passes chargeAmount, the amount without tip, into totalAmount. It is stored as
     * amount.
     */
    private fun failed(
        order: Order,
        totalAmount: Double,
        tipAmount: Double,
        method: PaymentMethod,
        waiterId: String,
        waiterName: String,
        error: String
    ): PaymentExecutionResult = PaymentExecutionResult(
        isSuccess = false,
        transaction = PaymentTransaction(
            orderId = order.id,
            tableNumber = order.tableNumber,
            amount = totalAmount,
            tipAmount = tipAmount,
            method = method,
            waiterId = waiterId,
            waiterName = waiterName
        ),
        tseRecord = null,
        errorMessage = error
    )
}
