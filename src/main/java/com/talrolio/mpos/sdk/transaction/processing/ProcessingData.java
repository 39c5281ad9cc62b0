package com.talrolio.mpos.sdk.transaction.processing;

import com.gardatia.verification.VerificationFlags;
import com.lorlatec.storage.ContainerRecord;
import com.lorlatec.values.DateValue;
import com.s.bd.CardFlagsReader;
import com.s.bd.QualifierBytes;
import com.s.dq.ByteInfo;
import com.s.status.StatusInfo;
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.storage.ContainerContent;
import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.storage.ContainerStorage;
import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * What a transaction has gathered while the kernel processes it: the data objects of the card
 * and the terminal, the selected application, the qualifiers and the results of the checks. The
 * kernel fills it in; the steps read and mark it.
 */
public class ProcessingData {

    /** The selected application. */
    public static final class Application {
        private final byte[] dedicatedFileName;

        public Application(byte[] dedicatedFileName) {
            this.dedicatedFileName = dedicatedFileName;
        }

        public byte[] getDedicatedFileName() {
            return dedicatedFileName;
        }
    }

    /** Flags the processing restriction checks set. */
    public static final class Outcome {
        /** Bit 5: the application's DF name is one of the candidates'. */
        public final ByteInfo selectionFlags = new ByteInfo();
        /** Bit 7: the application is effective; bit 6: it has not expired. */
        public final ByteInfo applicationFlags = new ByteInfo();
        private final ProcessingData data;

        Outcome(ProcessingData data) {
            this.data = data;
        }

        /** The terminal country code (9F1A) and the transaction currency code (5F2A) are both present. */
        public boolean hasCountryAndCurrencyCodes() {
            return data.getTlv(EmvTag.TERMINAL_COUNTRY_CODE.getTag()) != null
                    && data.getTlv(EmvTag.TRANSACTION_CURRENCY_CODE.getTag()) != null;
        }
    }

    /** Terminal Verification Results as the checks mark them; byte 2 is {@link #parentSession}. */
    public static final class TerminalVerificationResults {
        /** Byte 2: bit 8 is set when the card's and the terminal's application versions differ. */
        public final ByteInfo parentSession;

        TerminalVerificationResults(ByteInfo parentSession) {
            this.parentSession = parentSession;
        }
    }

    /** Transaction flags the CVM steps set: bit 8 marks a failed cardholder verification. */
    public static final class TransactionFlags {
        public final ByteInfo flags = new ByteInfo();
    }

    /** The card's data storage: where its data containers are. */
    public static final class DataStorageContext {
        private final List<ContainerRecord> containerRecords = new ArrayList<>();

        public List<ContainerRecord> containerRecords() {
            return containerRecords;
        }
    }

    /** The card's data storage settings. */
    public static final class StorageSettings {
        /** The short file identifier of the data container records. */
        public int sfi;
    }

    /** What Entry Point hands the kernel; {@code model} stays null until Entry Point sets it. */
    public static final class EntryPointHandler {
        public com.talrolio.mpos.sdk.cardreader.entrypoint.model.EntryPointModel model;
    }

    public final EntryPointHandler handler = new EntryPointHandler();

    /** The result of Entry Point pre-processing: the combinations with their indicators. */
    public Connect transaction;

    /** The Entry Point candidate list of the card's applications. */
    public com.talrolio.mpos.sdk.cardreader.entrypoint.model.CandidateList You;

    /** What the card answered to the SELECT of the application chosen in final selection. */
    public com.gardatia.application.SelectApplicationResponseContent scheduler;

    /** The raw data of the card the session was activated with. */
    public byte[] Build_3;

    /** Entry Point restarts (an outcome asked for it): the candidate list of the former selection stays. */
    public boolean Dashboard_3;

    /** Tearing recovery is on: commands are recorded so a torn transaction can be recovered. */
    public boolean development;

    /** A torn transaction is recovered: the recorded command is sent again instead of a new one. */
    public boolean Stripe;

    /** Extended logging is on: the POS gives data the GET PROCESSING OPTIONS sends after the PDOL data. */
    public boolean experience;

    /** The PDOL's data objects, each with the length the card asks for: the data of GET PROCESSING OPTIONS. */
    public com.sdk.tlv.TlvDatabase pdolData = new com.sdk.tlv.TlvDatabase(new ArrayList<>());

    /** The card's GET PROCESSING OPTIONS reply as the kernel reads it: the AFL, its records and the other data objects. */
    public com.gardatia.readrecord.ProcessingOptionsData processingOptions;

    /**
     * The card's Card Feature Descriptor and Card Feature Version Number, which the snapshot of a
     * recorded command keeps; no data object carries them (their tag numbers are given nowhere).
     */
    public com.s.codec.ByteData cardFeatureDescriptor;
    public Tlv cardFeatureVersionNumber;

    private boolean built;

    /** The data objects the cryptogram's tag checks look at, or null: the checks are skipped. */
    public com.gardatia.tags.TagDataList dataList;

    /** The data storage the POS gave, or null. */
    public com.talrolio.mpos.sdk.data.readdatarecord.DataStorage dataStorage;

    /** The reader shows messages: a message's hold time is waited for before the next one. */
    public boolean displayEnabled;

    /** The card's records: some are still to be read, all were read, a read failed. */
    public boolean recordPending;
    public boolean recordComplete;
    public boolean recordFailed;

    /** The applets the applet steps enabled: both the card and the selected application support them. */
    public boolean primaryEnabled;
    public boolean secondaryEnabled;
    public boolean tertiaryEnabled;

    /** The card's data storage is to be written: the record update steps run. */
    public boolean storageUpdateRequired;

    /** Which applets the selected application can run. */
    public com.lorlatec.appdata.SelectedAppData selectedAppData;

    public com.lorlatec.appdata.SelectedAppData getSelectedAppData() {
        return selectedAppData;
    }

    /** The records the kernel read, one list of replies for each AFL entry. */
    public final List<com.lorlatec.readrecord.ConnectionList> recordResponses = new ArrayList<>();

    /** The data objects of the card and the terminal, in the order they were added. */
    public final List<Tlv> tlvs = new ArrayList<>();

    /** The DF names of the candidate applications. */
    public final List<byte[]> dedicatedFileNames = new ArrayList<>();

    public Application application;

    /** The reply of the last card command. */
    public com.gardatia.apdu.ApduResponse lastResponse;

    /** The outcome the CVM steps set. */
    public OutcomeParameters outcomeParameters;

    /** The outcome the kernel decided, which it sends once its stages have run. */
    public com.talrolio.mpos.sdk.transaction.outcome.OutcomeType outcomeType;

    public TerminalTransactionQualifiers terminalTransactionQualifiers;

    /** The card's qualifiers (two bytes) the CVM steps read. */
    public QualifierBytes qualifierBytes;

    /** The card's flags (eight bytes) the mobile-only CVM reads. */
    public CardFlagsReader cardFlags;

    private final DataStorageContext dataStorageContext = new DataStorageContext();
    private final StorageSettings storageSettings = new StorageSettings();

    /** The data containers read from the card. */
    public final ContainerStorage containerStorage = new ContainerStorage();

    private final Outcome outcome = new Outcome(this);
    private final VerificationFlags verificationFlags = new VerificationFlags();
    private final com.gardatia.tvr.TerminalVerificationResults verificationResults = new com.gardatia.tvr.TerminalVerificationResults();
    private final TerminalVerificationResults terminalVerificationResults = new TerminalVerificationResults(verificationResults.flagsSecondary);
    private final TransactionFlags transactionFlags = new TransactionFlags();
    private final com.gardatia.card.CardRequirements cardRequirements = new com.gardatia.card.CardRequirements();
    private final StatusInfo statusInfo = new StatusInfo();
    private final com.gardatia.status.TransactionStatus transactionStatus = new com.gardatia.status.TransactionStatus(statusInfo.flags);
    private final com.gardatia.account.TerminalSetting terminal = new com.gardatia.account.TerminalSetting();

    /** Transaction Status Information as the indicator steps mark it (the bits of {@link #Stripe()}). */
    public com.gardatia.status.TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    /** The terminal's setting the account selection reads. */
    public com.gardatia.account.TerminalSetting getTerminal() {
        return terminal;
    }

    /** The kernel has processed the card: its data is complete. */
    public boolean built() {
        return built;
    }

    public void setBuilt(boolean built) {
        this.built = built;
    }

    /** Readies the data for the kernel's steps: no record read yet, the card's data not complete. */
    public void prepare() {
        recordPending = false;
        recordComplete = false;
        recordFailed = false;
        built = false;
    }

    /** Drops what the selection of a former application left, for Entry Point to select again. */
    public void compliance() {
        scheduler = null;
        application = null;
        lastResponse = null;
        processingOptions = null;
        tlvs.clear();
    }

    /** Wipes everything the transaction gathered. */
    public void clear() {
        compliance();
        transaction = null;
        if (You != null) {
            You.clear();
        }
        Build_3 = null;
        dedicatedFileNames.clear();
        recordResponses.clear();
        containerStorage.clear();
        pdolData = new com.sdk.tlv.TlvDatabase(new ArrayList<>());
        outcomeParameters = null;
        outcomeType = null;
        built = false;
    }

    public List<Tlv> getTlvs() {
        return tlvs;
    }

    /** The data objects of the card and the terminal as one store. */
    public com.sdk.tlv.TlvStore getTlvEntries() {
        return new com.sdk.tlv.TlvStore(tlvs);
    }

    /** How many records the kernel read. */
    public int getRecordCount() {
        int count = 0;
        for (com.lorlatec.readrecord.ConnectionList replies : recordResponses) {
            count += replies.getConnections().size();
        }
        return count;
    }

    /** The first data object with the tag, or null. */
    public Tlv getTlv(String tag) {
        return com.s.dx.ByteUtils.find(tlvs, tag);
    }

    public DataStorageContext dataStorageContext() {
        return dataStorageContext;
    }

    public StorageSettings storageSettings() {
        return storageSettings;
    }

    public void addContainerContent(ContainerContent content) {
        containerStorage.add(content);
    }

    public List<byte[]> getDedicatedFileNames() {
        return dedicatedFileNames;
    }

    public Application getApplication() {
        return application;
    }

    public Outcome getOutcome() {
        return outcome;
    }

    /** Application Effective Date (5F25), null when the card gave none. */
    public DateValue getEffectiveDate() {
        return dateOf(EmvTag.APPLICATION_EFFECTIVE_DATE);
    }

    /** Application Expiration Date (5F24), null when the card gave none. */
    public DateValue getExpirationDate() {
        return dateOf(EmvTag.APPLICATION_EXPIRATION_DATE);
    }

    private DateValue dateOf(EmvTag tag) {
        Tlv tlv = getTlv(tag.getTag());
        return tlv != null && tlv.getContent() != null ? new DateValue(tlv.getContent()) : null;
    }

    public VerificationFlags getVerificationFlags() {
        return verificationFlags;
    }

    public TerminalVerificationResults releaseSession() {
        return terminalVerificationResults;
    }

    public TransactionFlags getTransactionFlags() {
        return transactionFlags;
    }

    public QualifierBytes getQualifierBytes() {
        return qualifierBytes;
    }

    /** The terminal's CVM settings (CVM Capability – CVM Required, DF8118), or null. */
    public com.s.devices.CpuTimeConfig cvmSettings;

    public com.s.devices.CpuTimeConfig getCvmSettings() {
        return cvmSettings;
    }

    public TerminalTransactionQualifiers getTerminalTransactionQualifiers() {
        return terminalTransactionQualifiers;
    }

    public CardFlagsReader getCardFlags() {
        return cardFlags;
    }

    /** The Terminal Verification Results: byte 1 the results of the offline data authentication. */
    public com.gardatia.tvr.TerminalVerificationResults You() {
        return verificationResults;
    }

    /** The PDOL data: what GET PROCESSING OPTIONS sends in its command template. */
    public com.sdk.tlv.TlvDatabase Dashboard() {
        return pdolData;
    }

    public com.s.codec.ByteData building() {
        return cardFeatureDescriptor;
    }

    public Tlv business() {
        return cardFeatureVersionNumber;
    }

    /** The kind of cryptogram the card generated (its Cryptogram Information Data, 9F27). */
    public com.gardatia.cryptogram.CryptogramDecision accounts() {
        Tlv cid = getTlv(EmvTag.CRYPTOGRAM_INFORMATION_DATA.getTag());
        return new com.gardatia.cryptogram.CryptogramDecision(cid != null ? cid.getContent() : null);
    }

    /** The terminal's options for terminal action analysis. */
    public com.gardatia.card.CardRequirements Terminal() {
        return cardRequirements;
    }

    /** Transaction Status Information. */
    public StatusInfo Stripe() {
        return statusInfo;
    }
}
