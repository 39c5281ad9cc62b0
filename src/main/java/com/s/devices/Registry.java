/*
 * Builds the node object for a BER-TLV tag number, choosing between a typed tag class and a plain
 * TlvNode. The static TYPED map pairs tag numbers with constructors of the typed classes, and
 * create looks there first. When no constructor is found, it falls back to the TagRegistry
 * dictionary entry, or to TagInfo.unknown. Every byte[] and shortened overload funnels into the
 * three-argument create, with a missing value passed on as null so the chosen class applies its
 * own default. reservedTags and getKnownTags instead walk TagRegistry.all() and return fresh lists
 * in that iteration order.
 */
package com.s.devices;

import com.s.codec.ByteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Creates the node for a tag: the typed tag class when the package has one (with its default value
 * when none is given), else a plain {@link TlvNode} carrying the tag's dictionary entry.
 */
public final class Registry {

    /**
     * Keys are tag numbers as int, written in decimal or hex; for example, 40757 is 0x9F35, the
     * tag StatusTagSet reads. Only the static block below writes to this map.
     */
    private static final Map<Integer, BiFunction<ByteData, TlvNode, TlvNode>> TYPED = new HashMap<>();

    static {
        TYPED.put(40711, (v, p) -> new BitFlagsConfig(v, p));
        TYPED.put(0x5F2D, (v, p) -> new AsciiTag(v, p));
        TYPED.put(40814, (v, p) -> new ConnectionPair(v, p));
        // Some lambdas, like this one, drop p, so the node they build has no parent even when
        // create was given one.
        TYPED.put(0xFF000001, (v, p) -> new ContainerNode(v));
        TYPED.put(14647576, (v, p) -> new CpuTimeConfig(v));
        TYPED.put(40743, (v, p) -> new CryptogramInfo(v, p));
        TYPED.put(143, (v, p) -> new MaxMemoryConfig(v, p));
        TYPED.put(40822, (v, p) -> new MemoryCounterCache(v, p));
        TYPED.put(40787, (v, p) -> new TransactionCategoryCode(v));
        TYPED.put(40735, (v, p) -> new Track1DiscretionaryData(v, p));
        TYPED.put(86, (v, p) -> new Track1Data(v, p));
        TYPED.put(40729, (v, p) -> new TokenRequestorId(v, p));
        TYPED.put(14647591, (v, p) -> new ProfileConfigB(v));
        TYPED.put(40736, (v, p) -> new Track2DiscretionaryData(v, p));
        TYPED.put(24362, (v, p) -> new TransactionCurrencyCode(v));
        TYPED.put(40811, (v, p) -> new Track2Data(v, p));
        TYPED.put(40809, (v, p) -> new Udol(v, p));
        TYPED.put(154, (v, p) -> new TransactionDate(v));
        TYPED.put(40737, (v, p) -> new TransactionTime(v));
        TYPED.put(24374, (v, p) -> new TransactionCurrencyExponent(v));
        TYPED.put(40821, (v, p) -> new UnprotectedDataEnvelope1(v, p));
        TYPED.put(40823, (v, p) -> new UnprotectedDataEnvelope3(v, p));
        TYPED.put(40759, (v, p) -> new UnpredictableNumber(v));
        TYPED.put(40810, (v, p) -> new UnpredictableNumberNumeric(v));
        TYPED.put(40824, (v, p) -> new UnprotectedDataEnvelope4(v, p));
        TYPED.put(40825, (v, p) -> new UnprotectedDataEnvelope5(v, p));
        TYPED.put(14647592, (v, p) -> new IdsStatus(v));
        TYPED.put(40776, (v, p) -> new IccPublicKeyRemainder(v, p));
        TYPED.put(140, (v, p) -> new Cdol1(v, p));
        TYPED.put(14647575, (v, p) -> new CardDataInputCapability(v));
        TYPED.put(14647559, (v, p) -> new Cdol1RelatedData(v));
        TYPED.put(40775, (v, p) -> new StartTimeCache(v, p));
        TYPED.put(14648065, (v, p) -> new TerminalRelayResistanceEntropy(v));
        TYPED.put(40795, (v, p) -> new Dsdol(v, p));
        TYPED.put(144, (v, p) -> new IssuerPublicKeyCertificate(v, p));
        TYPED.put(57187, (v, p) -> new ShippedSession(v));
        TYPED.put(14647565, (v, p) -> new SubscriptionSession(v));
        TYPED.put(14647563, (v, p) -> new DsSummaryStatus(v));
        TYPED.put(40796, (v, p) -> new DsRequestedOperatorId(v));
        // Four-byte tags starting with FF set the int's sign bit, so their keys are negative:
        // -16777200 is 0xFF000010.
        TYPED.put(-16777200, (v, p) -> new ThemSession(v));
        TYPED.put(48908, (v, p) -> new FileControlInformationIssuerDiscretionaryData(v, p));
        TYPED.put(40813, (v, p) -> new MagStripeApplicationVersionNumberReader(v));
        TYPED.put(14647582, (v, p) -> new VariantSelector(v));
        TYPED.put(40781, (v, p) -> new LogEntry(v, p));
        TYPED.put(0xA5, (v, p) -> new FileControlInformationProprietaryTemplate(v, p));
        TYPED.put(14647600, (v, p) -> new HoldTimeValue(v));
        TYPED.put(14648070, (v, p) -> new MeasuredRelayResistanceProcessingTime(v));
        TYPED.put(40706, (v, p) -> new com.zaldanix.devices.AmountTag(v, p));
        TYPED.put(130, (v, p) -> new com.zaldanix.devices.BitFlagSet(v, p));
        TYPED.put(142, (v, p) -> new com.zaldanix.devices.TransactionState(v, p));
        TYPED.put(40756, (v, p) -> new com.zaldanix.devices.Outcome(v, p));
        TYPED.put(14647579, (v, p) -> new FlagsTransaction(v, p));
        TYPED.put(14647574, (v, p) -> new UiRequestData(v));
        TYPED.put(149, (v, p) -> new FlagTagSet(v, p));
        TYPED.put(40755, (v, p) -> new ByteTagSet(v, p));
        TYPED.put(40757, (v, p) -> new StatusTagSet(v, p));
        TYPED.put(40768, (v, p) -> new OutcomeFlags(v, p));
        TYPED.put(40707, (v, p) -> new IdentifierValue(v, p));
        TYPED.put(-16777197, (v, p) -> new ContactlessFlags(v, p));
        TYPED.put(40778, (v, p) -> new FooterRecord(v, p));
        TYPED.put(156, (v, p) -> new TransactionTypeChecks(v));
        TYPED.put(14647577, (v, p) -> new InstoreConfigAo(v));
        TYPED.put(14647593, (v, p) -> new OutcomeParameterSet(v));
        TYPED.put(14647573, (v, p) -> new com.s.outcome.ErrorIndication(v));
    }

    private Registry() {
    }

    /**
     * The node for the tag holding value inside parent (null at the top); a null value gives the
     * tag's default.
     */
    public static TlvNode create(int tag, ByteData value, TlvNode parent) {
        // A typed constructor wins over the dictionary, so a tag present in both gets its class's
        // default and accessors.
        BiFunction<ByteData, TlvNode, TlvNode> typed = TYPED.get(tag);
        if (typed != null) {
            // With a null value, the class picks the default; TokenRequestorId, for example, gets
            // six bytes from ByteData.ofLength(6).
            return typed.apply(value, parent);
        }
        // For a tag without a typed class, a null value ends up as a zero-length value, because
        // TlvNode substitutes ByteData.ofLength(0).
        TagInfo info = TagRegistry.lookup(tag);
        // A tag the dictionary lacks still gets a node, carrying Source.UNKNOWN and the single
        // category UNKNOWN.
        return new TlvNode(info != null ? info : TagInfo.unknown(tag), value, parent);
    }

    public static TlvNode create(int tag, byte[] value, TlvNode parent) {
        // Null stays null so the default applies, while an empty array wraps to a zero-length
        // value; TlvMap.addEmptyTag relies on that difference.
        return create(tag, value != null ? ByteData.wrap(value) : null, parent);
    }

    public static TlvNode create(int tag, ByteData value) {
        return create(tag, value, null);
    }

    public static TlvNode create(int tag, byte[] value) {
        return create(tag, value, null);
    }

    /** The tag with its default value. */
    public static TlvNode create(int tag) {
        // The cast picks the ByteData overload; a bare null would match the byte[] overload too
        // and fail to compile as ambiguous.
        return create(tag, (ByteData) null);
    }

    /**
     * of, parse, fromBytes and createNode all pass straight to create(tag, value); none reads or
     * checks the bytes itself.
     */
    public static TlvNode of(int tag, byte[] value) {
        return create(tag, value);
    }

    public static TlvNode parse(int tag, byte[] value) {
        return create(tag, value);
    }

    public static TlvNode fromBytes(int tag, byte[] value) {
        return create(tag, value);
    }

    public static TlvNode createNode(int tag, byte[] value) {
        return create(tag, value);
    }

    /**
     * empty and defaultProfile both yield the class default, which for a typed tag may be a filled
     * buffer rather than an empty value.
     */
    public static TlvNode empty(int tag) {
        return create(tag);
    }

    public static TlvNode defaultProfile(int tag) {
        return create(tag);
    }

    /** The dictionary's tags that only the card may supply. */
    public static List<Integer> reservedTags() {
        // A new list is built on each call, so callers may change it without touching the
        // dictionary.
        List<Integer> tags = new ArrayList<>();
        for (TagInfo info : TagRegistry.all()) {
            if (info.getSource() == TagInfo.Source.CARD) {
                tags.add(info.getTag());
            }
        }
        return tags;
    }

    /**
     * Tags that appear only in TYPED and not in the dictionary are not listed here.
     */
    public static List<Integer> getKnownTags() {
        List<Integer> tags = new ArrayList<>();
        for (TagInfo info : TagRegistry.all()) {
            tags.add(info.getTag());
        }
        return tags;
    }
}
