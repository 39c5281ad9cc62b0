/*
 * Turns one TransactionSession into EMV TLV groups, a card-read UI request and a data-storage
 * update outcome. The builder copies the session's processing data, transaction data and reader
 * configuration into fields when it is made. Each build method reads those fields and returns a
 * new list or TlvCollection. The one state change shown here is in buildCardDataTlvs: the first
 * time it finds no cryptogram, it computes one and writes it back into the shared processing data,
 * so later calls and other holders of that object see the same value. buildStorageOutcome reads
 * the session's properties directly instead of the copied fields.
 */
package com.gardatia.transaction

import com.talrolio.mpos.sdk.cardreader.entrypoint.model.WriteDataStorageUpdate
import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import com.talrolio.mpos.sdk.transaction.outcome.external.WriteDataStorageUpdateOutcome
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import com.gardatia.data.TlvCollection
import com.gardatia.session.TransactionSession
import com.s.dv.DateFormats

internal class EmvDataBuilder(
    private val session: TransactionSession
) {
    /**
     * Read once from the session at construction, so if session.processing is later replaced, this
     * builder keeps using the earlier object.
     */
    val processingData: ProcessingData = session.processing
    /**
     * Supplies the amounts, date and transaction type for the TLVs, and the currency code of the
     * UI request.
     */
    private val transactionData = session.transactionData
    /**
     * Supplies terminal capabilities, country code, terminal type and application version.
     */
    private val readerConfig = session.config


    /* Transaction status, verification results and form factor indicator */
    fun buildStatusTlvs(): List<Tlv> = listOf(
        Tlv(tag = EmvTag.TRANSACTION_STATUS_INFORMATION.tag, v = processingData.transactionStatusInformation()),
        Tlv(tag = EmvTag.TERMINAL_VERIFICATION_RESULTS.tag, v = processingData.terminalVerificationResults()),
        Tlv(tag = EmvTag.FORM_FACTOR_IDENTIFIER.tag, v = processingData.selectResponse?.tlvs?.proprietaryTemplate?.fciTemplate?.tlv?.content)
    )

    /**
     *  Build Ui request reporting a successful card read, with the balance when one is known
     */
    internal fun buildUiRequest(
        identifier: UiRequest.MessageIdentifier
    ): UiRequest = with(processingData) {
        // Read once so that qualifier and value agree: a null balance gives a request with
        // neither, and any non-null balance gives qualifier BALANCE carrying that same value.
        val balance = balanceValue
        UiRequest(
            messageIdentifier = identifier,
            status = UiRequest.Status.CARD_READ_SUCCESSFULLY,
            valueQualifier = if (balance == null) null else UiRequest.ValueQualifier.BALANCE,
            value = balance,
            currencyCode = transactionData.currency.numericCode
        )
    }

    fun buildStorageOutcome(): WriteDataStorageUpdateOutcome {
        // When no combination is configured for this transaction type and application, the update
        // carries null. Otherwise it carries a copy whose adfName is taken from the selected
        // application, or an empty name when no application is selected.
        val combinationConfiguration = session.config.getCombination(session.transactionData.type, session.processing.applicationSelection.application)?.copy(
            adfName = session.processing.applicationSelection.application?.adfName ?: ""
        )

        // The update bundles that combination with the session's transaction and processing data.
        return WriteDataStorageUpdateOutcome(WriteDataStorageUpdate(combinationConfiguration, session.transactionData, session.processing))
    }
    /* Terminal capabilities, amounts, date, type and terminal location data */
    internal fun buildAmountTlvs(): TlvCollection =
        TlvCollection()
            .add(
                Tlv(
                    tag = EmvTag.TERMINAL_CAPABILITIES.tag,
                    v = readerConfig.terminalConfiguration.capabilities
                )
            )
            .addAll(
                TlvCollection()
                    .add(
                        Tlv(
                            tag = EmvTag.AMOUNT_AUTHORISED_NUMERIC.tag,
                            v = transactionData.emvAmountAuthorized
                        )
                    )
                    .add(
                        Tlv(
                            tag = EmvTag.AMOUNT_OTHER_NUMERIC.tag,
                            v = transactionData.emvCashbackAuthorized
                        )
                    )
                    .add(
                        Tlv(
                            tag = EmvTag.TRANSACTION_DATE.tag,
                            v = DateFormats.formatDate(transactionData.transactionDate)
                        )
                    )
                    .add(
                        Tlv(
                            tag = EmvTag.TRANSACTION_TYPE.tag,
                            v = transactionData.type.emvValue
                        )
                    )
            )
            .addAll(
                TlvCollection()
                    .add(
                        Tlv(
                            tag = EmvTag.TERMINAL_COUNTRY_CODE.tag,
                            v = readerConfig.terminalConfiguration.countryCode
                        )
                    )
                    .add(
                        Tlv(
                            tag = EmvTag.TERMINAL_TYPE.tag,
                            v = readerConfig.terminalConfiguration.terminalType.emvValue
                        )
                    )
            )
    /* Terminal AID, unpredictable number and terminal application version */
    internal fun buildTerminalDataTlvs(): TlvCollection =
        TlvCollection()
            .add(
                Tlv(
                    tag = EmvTag.APPLICATION_IDENTIFIER_AID_TERMINAL.tag,
                    v = processingData.aid
                )
            )
            .add(
                Tlv(
                    tag = EmvTag.UNPREDICTABLE_NUMBER.tag,
                    v = processingData.generateUnpredictableNumber()
                )
            )
            .add(
                Tlv(
                    tag = EmvTag.APPLICATION_VERSION_NUMBER_TERMINAL.tag,
                    v = readerConfig.terminalConfiguration.applicationVersionNumber
                )
            )
    /* Card data read during the transaction; the cryptogram is computed once on first use */
    internal fun buildCardDataTlvs(): TlvCollection = with(processingData) {
        // The cryptogram is computed only while the shared value is null, and the result is stored
        // on processingData, so repeat calls reuse it. A null result leaves it null, so the next
        // call computes it again.
        if (processingData.cryptogram == null) processingData.cryptogram = processingData.computeCryptogram()
        // Entries are added in a fixed order: the cryptogram first, then values found in the
        // processing data, and last the payment account reference.
        TlvCollection()
            .add(Tlv(tag = EmvTag.APPLICATION_CRYPTOGRAM.tag, v = processingData.cryptogram))
            .add(processingData.findTlvBytes(EmvTag.APPLICATION_INTERCHANGE_PROFILE.tag))
            .add(processingData.findTlv(EmvTag.APPLICATION_PRIMARY_ACCOUNT_NUMBER_PAN_SEQUENCE_NUMBER.tag))
            .add(processingData.findTlvBytes(EmvTag.APPLICATION_TRANSACTION_COUNTER_ATC.tag))
            .add(processingData.findTlv(EmvTag.APPLICATION_USAGE_CONTROL.tag))
            .add(processingData.findTlvData(EmvTag.CARDHOLDER_NAME.tag))
            .add(processingData.findTlvBytes(EmvTag.CRYPTOGRAM_INFORMATION_DATA.tag))
            .add(processingData.findTlvData(EmvTag.DEDICATED_FILE_DF_NAME.tag))
            .add(Tlv(tag = EmvTag.DEDICATED_FILE_DF_NAME.tag, v = processingData.dedicatedFileName))
            .add(processingData.findTlvBytes(EmvTag.ISSUER_APPLICATION_DATA.tag))
            .add(processingData.findTlv(EmvTag.TRACK_1_DISCRETIONARY_DATA.tag))
            .add(processingData.findTlv(EmvTag.TRACK_2_EQUIVALENT_DATA.tag))
            .add(buildPaymentAccountReference())
    }


    // A payment account reference is only passed on with a length of 29, otherwise an empty one is sent.
    internal fun buildPaymentAccountReference(): Tlv? = processingData.findTlv(EmvTag.PAYMENT_ACCOUNT_REFERENCE.tag).takeIf {
        // A missing TLV has a null length and, like one of any other length such as 28, falls to
        // the elvis branch, so this never actually returns null despite its nullable type.
        it?.length == 29
    } ?: Tlv(EmvTag.PAYMENT_ACCOUNT_REFERENCE.tag, null)

}
