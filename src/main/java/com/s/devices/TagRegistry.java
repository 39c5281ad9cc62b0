/*
 * Builds a fixed table, once at class load, that maps integer tag numbers to TagInfo records, and
 * answers reads against it. The static initializer runs in a set order. It first sets the XOR key,
 * then fills the map entry by entry, passing one label through decode along the way. Last, it
 * seeds the mode counter. lookup reads one entry by number and advances the shared count and mode
 * counters around the read. all exposes every record as a read-only view. Both public methods
 * share the one map, and only the static initializer writes to it, so the set of tags is fixed
 * once loading ends.
 */
package com.s.devices;

import android.view.ViewConfiguration;

import com.sdk.cipher.CipherState;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Registry of tag metadata keyed by tag number.
 *
 * <p>Each entry records the tag's label, its parent templates, whether the
 * value comes from the terminal or the card, and the categories it belongs to.</p>
 */
public class TagRegistry {
    /**
     * XOR constant that decode folds into every character it produces. The field holds 0 until
     * initCipherKey runs, so that call has to come before the first decode. The static initializer
     * guarantees this by calling initCipherKey on its first line, well ahead of the decode call
     * further down.
     */
    private static long cipherKey;

    /**
     * Scratch counter that only the static initializer and lookup touch. It starts at 0, and the
     * initializer reads that starting value when it computes mode. After that, each lookup call
     * overwrites it with an even value derived from mode.
     */
    private static int count = 0;

    /**
     * Single store behind both lookup and all, keyed by the boxed tag number. In every entry the
     * key equals the number passed as the first TagInfo argument, so a record's own tag and its
     * map key agree. Positive keys and the negative keys near -16777215 fall in separate ranges
     * and cannot collide. A second put with an existing key would silently replace the earlier
     * record, because HashMap keeps one value per key.
     */
    private static HashMap<Integer, TagInfo> tags;

    /**
     * Parity state for the counter arithmetic in lookup. The value 1 holds only while the class is
     * still being initialized, because the static initializer overwrites it with 25. From an odd
     * starting value, each lookup call writes another odd value here.
     */
    private static int mode = 1;

    /**
     * Every member is static, so the private constructor stops any instance from being created.
     * All access goes through lookup or all.
     */
    private TagRegistry() {}

    static {
        // Must run before any entry is built, so that cipherKey is set when decode runs further
        // down. Moved below the decode call, it would leave cipherKey at 0 during decoding and
        // give that entry a different label.
        initCipherKey();
        // Each put below builds one TagInfo from the tag number, a label, an empty third string, a
        // list of parent tag numbers, a Source and a list of categories. The parent lists name
        // only tags that also get their own entries here (112, 119, 165, 111, 97 and 48908), so
        // any parent can be resolved through lookup. Every entry includes Category.ALL.
        // Card-sourced entries mostly add CARD_RESPONSE, and terminal values exchanged during a
        // transaction add TRANSACTION_PARAMS and DATA_EXCHANGE.
        tags = new HashMap<>();
        // Tag 40705 - Acquirer Identifier
        tags.put(40705, new TagInfo(
                40705,
                "Acquirer Identifier",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40706 - Amount, Authorized (Numeric)
        tags.put(40706, new TagInfo(
                40706,
                "Amount, Authorized (Numeric)",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40707 - Amount, Other (Numeric)
        tags.put(40707, new TagInfo(
                40707,
                "Amount, Other (Numeric)",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40711 - Application Usage Control
        tags.put(40711, new TagInfo(
                40711,
                "Application Usage Control",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40712 - Application Version Number (Card)
        tags.put(40712, new TagInfo(
                40712,
                "Application Version Number (Card)",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40713 - Application Version Number (Reader)
        tags.put(40713, new TagInfo(
                40713,
                "Application Version Number (Reader)",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 48908 - File Control Information Issuer Discretionary Data
        tags.put(48908, new TagInfo(
                48908,
                "File Control Information Issuer Discretionary Data",
                "",
                Arrays.asList(165),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40717 - Issuer Action Code - Default
        tags.put(40717, new TagInfo(
                40717,
                "Issuer Action Code - Default",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40718 - Issuer Action Code - Denial
        tags.put(40718, new TagInfo(
                40718,
                "Issuer Action Code - Denial",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40719 - Issuer Action Code - Online
        tags.put(40719, new TagInfo(
                40719,
                "Issuer Action Code - Online",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40720 - Issuer Application Data
        tags.put(40720, new TagInfo(
                40720,
                "Issuer Application Data",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40721 - Issuer Code Table Index
        tags.put(40721, new TagInfo(
                40721,
                "Issuer Code Table Index",
                "",
                Arrays.asList(165),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40722 - Application Preferred Name
        tags.put(40722, new TagInfo(
                40722,
                "Application Preferred Name",
                "",
                Arrays.asList(165),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40725 - Merchant Category Code
        tags.put(40725, new TagInfo(
                40725,
                "Merchant Category Code",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40726 - Merchant Identifier
        tags.put(40726, new TagInfo(
                40726,
                "Merchant Identifier",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40730 - Terminal Country Code
        tags.put(40730, new TagInfo(
                40730,
                "Terminal Country Code",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40732 - Terminal Identification
        tags.put(40732, new TagInfo(
                40732,
                "Terminal Identification",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40733 - Terminal Risk Management Data
        tags.put(40733, new TagInfo(
                40733,
                "Terminal Risk Management Data",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40734 - Interface Device Serial Number
        tags.put(40734, new TagInfo(
                40734,
                "Interface Device Serial Number",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40735 - Track 1 Discretionary Data
        tags.put(40735, new TagInfo(
                40735,
                "Track 1 Discretionary Data",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40736 - Track 2 Discretionary Data
        tags.put(40736, new TagInfo(
                40736,
                "Track 2 Discretionary Data",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40737 - Transaction Time
        tags.put(40737, new TagInfo(
                40737,
                "Transaction Time",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 24356 - Application Expiration Date
        tags.put(24356, new TagInfo(
                24356,
                "Application Expiration Date",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40740 - Payment Account Reference
        tags.put(40740, new TagInfo(
                40740,
                "Payment Account Reference",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 24357 - Application Effective Date
        tags.put(24357, new TagInfo(
                24357,
                "Application Effective Date",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40742 - Application Cryptogram
        tags.put(40742, new TagInfo(
                40742,
                "Application Cryptogram",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40743 - Cryptogram Information Data
        tags.put(40743, new TagInfo(
                40743,
                "Cryptogram Information Data",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 24360 - Issuer Country Code
        tags.put(24360, new TagInfo(
                24360,
                "Issuer Country Code",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 24362 - Transaction Currency Code
        tags.put(24362, new TagInfo(
                24362,
                "Transaction Currency Code",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 24365 - Language Preference
        tags.put(24365, new TagInfo(
                24365,
                "Language Preference",
                "",
                Arrays.asList(165),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 24368 - Service Code
        tags.put(24368, new TagInfo(
                24368,
                "Service Code",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40754 - Issuer Public Key Exponent
        tags.put(40754, new TagInfo(
                40754,
                "Issuer Public Key Exponent",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40755 - Terminal Capabilities
        tags.put(40755, new TagInfo(
                40755,
                "Terminal Capabilities",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40756 - CVM Results
        tags.put(40756, new TagInfo(
                40756,
                "CVM Results",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 24372 - Application PAN Sequence Number
        tags.put(24372, new TagInfo(
                24372,
                "Application PAN Sequence Number",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40757 - Terminal Type
        tags.put(40757, new TagInfo(
                40757,
                "Terminal Type",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 24374 - Transaction Currency Exponent
        tags.put(24374, new TagInfo(
                24374,
                "Transaction Currency Exponent",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40758 - Application Transaction Counter
        tags.put(40758, new TagInfo(
                40758,
                "Application Transaction Counter",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40759 - Unpredictable Number
        tags.put(40759, new TagInfo(
                40759,
                "Unpredictable Number",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40760 - PDOL
        tags.put(40760, new TagInfo(
                40760,
                "PDOL",
                "",
                Arrays.asList(165),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40768 - Additional Terminal Capabilities
        tags.put(40768, new TagInfo(
                40768,
                "Additional Terminal Capabilities",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40770 - Application Currency Code
        tags.put(40770, new TagInfo(
                40770,
                "Application Currency Code",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40772 - Application Currency Exponent
        tags.put(40772, new TagInfo(
                40772,
                "Application Currency Exponent",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40774 - ICC Public Key Certificate
        tags.put(40774, new TagInfo(
                40774,
                "ICC Public Key Certificate",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40775 - ICC Public Key Exponent
        tags.put(40775, new TagInfo(
                40775,
                "ICC Public Key Exponent",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40776 - ICC Public Key Remainder
        tags.put(40776, new TagInfo(
                40776,
                "ICC Public Key Remainder",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40778 - Static Data Authentication Tag List
        tags.put(40778, new TagInfo(
                40778,
                "Static Data Authentication Tag List",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 57163 - POS Cardholder Interaction Information
        tags.put(57163, new TagInfo(
                57163,
                "POS Cardholder Interaction Information",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40779 - Signed Dynamic Application Data
        tags.put(40779, new TagInfo(
                40779,
                "Signed Dynamic Application Data",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40780 - ICC Dynamic Number
        tags.put(40780, new TagInfo(
                40780,
                "ICC Dynamic Number",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40781 - Log Entry
        tags.put(40781, new TagInfo(
                40781,
                "Log Entry",
                "",
                Arrays.asList(48908),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40782 - Merchant Name and Location
        tags.put(40782, new TagInfo(
                40782,
                "Merchant Name and Location",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 80 - Application Label
        tags.put(80, new TagInfo(
                80,
                "Application Label",
                "",
                Arrays.asList(165, 97),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40784 - Offline Accumulator Balance
        tags.put(40784, new TagInfo(
                40784,
                "Offline Accumulator Balance",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40787 - Transaction Category Code
        tags.put(40787, new TagInfo(
                40787,
                "Transaction Category Code",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40788 - "" 
        tags.put(40788, new TagInfo(
                40788,
                "",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 86 - Track 1 Data
        tags.put(86, new TagInfo(
                86,
                "Track 1 Data",
                "",
                Arrays.asList(112),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 24407 - Account Type
        tags.put(24407, new TagInfo(
                24407,
                "Account Type",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 87 - Track 2 Equivalent Data
        tags.put(87, new TagInfo(
                87,
                "Track 2 Equivalent Data",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 90 - Application PAN
        tags.put(90, new TagInfo(
                90,
                "Application PAN",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40795 - DSDOL
        tags.put(40795, new TagInfo(
                40795,
                "DSDOL",
                "",
                Arrays.asList(112),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40796 - DS Requested Operator ID
        tags.put(40796, new TagInfo(
                40796,
                "DS Requested Operator ID",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40797 - Application Capabilities Information
        tags.put(40797, new TagInfo(
                40797,
                "Application Capabilities Information",
                "",
                Arrays.asList(48908),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40798 - "" 
        tags.put(40798, new TagInfo(
                40798,
                "",
                "",
                Arrays.asList(48908),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40799 - DS Slot Availability
        tags.put(40799, new TagInfo(
                40799,
                "DS Slot Availability",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40800 - CVC3 (Track1)
        tags.put(40800, new TagInfo(
                40800,
                "CVC3 (Track1)",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 57184 - DS Input (Card)
        tags.put(57184, new TagInfo(
                57184,
                "DS Input (Card)",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40801 - CVC3 (Track2)
        tags.put(40801, new TagInfo(
                40801,
                "CVC3 (Track2)",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 57185 - DS Digest H
        tags.put(57185, new TagInfo(
                57185,
                "DS Digest H",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40802 - "" 
        tags.put(40802, new TagInfo(
                40802,
                "",
                "",
                Arrays.asList(112),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 57186 - "" 
        tags.put(57186, new TagInfo(
                57186,
                "",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40803 - PUNATC(Track1)
        tags.put(40803, new TagInfo(
                40803,
                "PUNATC(Track1)",
                "",
                Arrays.asList(112),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 57187 - "" 
        tags.put(57187, new TagInfo(
                57187,
                "",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40804 - NATC(Track1)
        tags.put(40804, new TagInfo(
                40804,
                "NATC(Track1)",
                "",
                Arrays.asList(112),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40805 - "" 
        tags.put(40805, new TagInfo(
                40805,
                "",
                "",
                Arrays.asList(112),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40806 - PUNATC(Track2)
        tags.put(40806, new TagInfo(
                40806,
                "PUNATC(Track2)",
                "",
                Arrays.asList(112),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40807 - NATC(Track2)
        tags.put(40807, new TagInfo(
                40807,
                "NATC(Track2)",
                "",
                Arrays.asList(112),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40809 - UDOL
        tags.put(40809, new TagInfo(
                40809,
                "UDOL",
                "",
                Arrays.asList(112),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40810 - Unpredictable Number (Numeric)
        tags.put(40810, new TagInfo(
                40810,
                "Unpredictable Number (Numeric)",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40811 - Track 2 Data
        tags.put(40811, new TagInfo(
                40811,
                "Track 2 Data",
                "",
                Arrays.asList(112),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40813 - Mag-stripe Application Version Number (Reader)
        tags.put(40813, new TagInfo(
                40813,
                "Mag-stripe Application Version Number (Reader)",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40814 - Third Party Data
        tags.put(40814, new TagInfo(
                40814,
                "Third Party Data",
                "",
                Arrays.asList(48908, 97, 112),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 111 - File Control Information Template
        tags.put(111, new TagInfo(
                111,
                "File Control Information Template",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40815 - DS Slot Management Control
        tags.put(40815, new TagInfo(
                40815,
                "DS Slot Management Control",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40816 - Protected Data Envelope 1
        tags.put(40816, new TagInfo(
                40816,
                "Protected Data Envelope 1",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.CARD_RESPONSE, TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 112 - READ RECORD Response Message Template
        tags.put(112, new TagInfo(
                112,
                "READ RECORD Response Message Template",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40817 - Protected Data Envelope 2
        tags.put(40817, new TagInfo(
                40817,
                "Protected Data Envelope 2",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.CARD_RESPONSE, TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40818 - Protected Data Envelope 3
        tags.put(40818, new TagInfo(
                40818,
                "Protected Data Envelope 3",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.CARD_RESPONSE, TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40819 - Protected Data Envelope 4
        tags.put(40819, new TagInfo(
                40819,
                "Protected Data Envelope 4",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.CARD_RESPONSE, TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40820 - Protected Data Envelope 5
        tags.put(40820, new TagInfo(
                40820,
                "Protected Data Envelope 5",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.CARD_RESPONSE, TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40821 - Unprotected Data Envelope 1
        tags.put(40821, new TagInfo(
                40821,
                "Unprotected Data Envelope 1",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.CARD_RESPONSE, TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40822 - Unprotected Data Envelope 2
        tags.put(40822, new TagInfo(
                40822,
                "Unprotected Data Envelope 2",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.CARD_RESPONSE, TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 119 - Response Message Template Format 2
        tags.put(119, new TagInfo(
                119,
                "Response Message Template Format 2",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40823 - Unprotected Data Envelope 3
        tags.put(40823, new TagInfo(
                40823,
                "Unprotected Data Envelope 3",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.CARD_RESPONSE, TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40824 - Unprotected Data Envelope 4
        tags.put(40824, new TagInfo(
                40824,
                "Unprotected Data Envelope 4",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.CARD_RESPONSE, TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40825 - Unprotected Data Envelope 5
        tags.put(40825, new TagInfo(
                40825,
                "Unprotected Data Envelope 5",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.CARD_RESPONSE, TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40828 - Merchant Custom Data
        tags.put(40828, new TagInfo(
                40828,
                "Merchant Custom Data",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 40829 - DS Summary 1
        tags.put(40829, new TagInfo(
                40829,
                "DS Summary 1",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 40830 - Mobile Support Indicator
        tags.put(40830, new TagInfo(
                40830,
                "Mobile Support Indicator",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40831 - DS Unpredictable Number
        tags.put(40831, new TagInfo(
                40831,
                "DS Unpredictable Number",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 128 - Response Message Template Format 1
        tags.put(128, new TagInfo(
                128,
                "Response Message Template Format 1",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 130 - Application Interchange Profile
        tags.put(130, new TagInfo(
                130,
                "Application Interchange Profile",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 132 - DF Name
        tags.put(132, new TagInfo(
                132,
                "DF Name",
                "",
                Arrays.asList(111),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 135 - Application Priority Indicator
        tags.put(135, new TagInfo(
                135,
                "Application Priority Indicator",
                "",
                Arrays.asList(165, 97),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 140 - CDOL1
        tags.put(140, new TagInfo(
                140,
                "CDOL1",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 142 - "" 
        tags.put(142, new TagInfo(
                142,
                "",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 143 - CA Public Key Index (Card)
        tags.put(143, new TagInfo(
                143,
                "CA Public Key Index (Card)",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 144 - Issuer Public Key Certificate
        tags.put(144, new TagInfo(
                144,
                "Issuer Public Key Certificate",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 146 - Issuer Public Key Remainder
        tags.put(146, new TagInfo(
                146,
                "Issuer Public Key Remainder",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 148 - Application File Locator
        tags.put(148, new TagInfo(
                148,
                "Application File Locator",
                "",
                Arrays.asList(119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 149 - Terminal Verification Results
        tags.put(149, new TagInfo(
                149,
                "Terminal Verification Results",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 40729 - Token Requestor ID
        tags.put(40729, new TagInfo(
                40729,
                "Token Requestor ID",
                "",
                Arrays.asList(112, 119),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 154 - Transaction Date
        tags.put(154, new TagInfo(
                154,
                "Transaction Date",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 156 - Transaction Type
        tags.put(156, new TagInfo(
                156,
                "Transaction Type",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 165 - File Control Information Proprietary Template
        tags.put(165, new TagInfo(
                165,
                "File Control Information Proprietary Template",
                "",
                Arrays.asList(111),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 14647583 - Security Capability
        tags.put(14647583, new TagInfo(
                14647583,
                "Security Capability",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647582 - Mag-stripe CVM Capability - CVM Required
        tags.put(14647582, new TagInfo(
                14647582,
                "Mag-stripe CVM Capability - CVM Required",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647579 - Kernel Configuration
        tags.put(14647579, new TagInfo(
                14647579,
                "Kernel Configuration",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647578 - Default UDOL
        tags.put(14647578, new TagInfo(
                14647578,
                "Default UDOL",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647577 - CVM Capability - No CVM Required
        tags.put(14647577, new TagInfo(
                14647577,
                "CVM Capability - No CVM Required",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647576 - CVM Capability - CVM Required
        tags.put(14647576, new TagInfo(
                14647576,
                "CVM Capability - CVM Required",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647575 - Card Data Input Capability
        tags.put(14647575, new TagInfo(
                14647575,
                "Card Data Input Capability",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647574 - User Interface Request Data
        tags.put(14647574, new TagInfo(
                14647574,
                "User Interface Request Data",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647573 - Error Indication
        tags.put(14647573, new TagInfo(
                14647573,
                "Error Indication",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647572 - Reference Control Parameter
        tags.put(14647572, new TagInfo(
                14647572,
                "Reference Control Parameter",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647570 - Tags To Read
        tags.put(14647570, new TagInfo(
                14647570,
                "Tags To Read",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 14647569 - PDOL Related Data
        tags.put(14647569, new TagInfo(
                14647569,
                "PDOL Related Data",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647568 - Proceed To First Write Flag
        tags.put(14647568, new TagInfo(
                14647568,
                "Proceed To First Write Flag",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 14647567 - Pre-Gen AC Put Data Status
        tags.put(14647567, new TagInfo(
                14647567,
                "Pre-Gen AC Put Data Status",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647566 - Post-Gen AC Put Data Status
        tags.put(14647566, new TagInfo(
                14647566,
                "Post-Gen AC Put Data Status",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647565 - "" 
        tags.put(14647565, new TagInfo(
                14647565,
                "",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647564 - Kernel ID
        tags.put(14647564, new TagInfo(
                14647564,
                "Kernel ID",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647563 - DS Summary Status
        tags.put(14647563, new TagInfo(
                14647563,
                "DS Summary Status",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647562 - DS ODS Info For Reader
        tags.put(14647562, new TagInfo(
                14647562,
                "DS ODS Info For Reader",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 14647561 - DS Input (Term)
        tags.put(14647561, new TagInfo(
                14647561,
                "DS Input (Term)",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 14647560 - "" 
        tags.put(14647560, new TagInfo(
                14647560,
                "",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 14648071 - RRP Counter
        tags.put(14648071, new TagInfo(
                14648071,
                "RRP Counter",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647559 - CDOL1 Related Data
        tags.put(14647559, new TagInfo(
                14647559,
                "CDOL1 Related Data",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647558 - Data Needed
        tags.put(14647558, new TagInfo(
                14647558,
                "Data Needed",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14648070 - Measured Relay Resistance Processing Time
        tags.put(14648070, new TagInfo(
                14648070,
                "Measured Relay Resistance Processing Time",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14648069 - Device Estimated Transmission Time For Relay Resistance R-APDU
        tags.put(14648069, new TagInfo(
                14648069,
                "Device Estimated Transmission Time For Relay Resistance R-APDU",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 14648068 - Max Time For Processing Relay Resistance APDU
        tags.put(14648068, new TagInfo(
                14648068,
                "Max Time For Processing Relay Resistance APDU",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 14648067 - Min Time For Processing Relay Resistance APDU
        tags.put(14648067, new TagInfo(
                14648067,
                "Min Time For Processing Relay Resistance APDU",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 14648066 - Device Relay Resistance Entropy
        tags.put(14648066, new TagInfo(
                14648066,
                "Device Relay Resistance Entropy",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 14647554 - DS Summary 3
        tags.put(14647554, new TagInfo(
                14647554,
                "DS Summary 3",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 14648065 - Terminal Relay Resistance Entropy
        tags.put(14648065, new TagInfo(
                14648065,
                "Terminal Relay Resistance Entropy",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647553 - DS Summary 2
        tags.put(14647553, new TagInfo(
                14647553,
                "DS Summary 2",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.CARD_RESPONSE)
        ));
        // Tag 14647607 - Relay Resistance Transmission Time Mismatch Threshold
        tags.put(14647607, new TagInfo(
                14647607,
                "Relay Resistance Transmission Time Mismatch Threshold",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647606 - Relay Resistance Accuracy Threshold
        tags.put(14647606, new TagInfo(
                14647606,
                "Relay Resistance Accuracy Threshold",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647605 - Terminal Expected Transmission Time For Relay Resistance R-APDU
        tags.put(14647605, new TagInfo(
                14647605,
                "Terminal Expected Transmission Time For Relay Resistance R-APDU",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647604 - Terminal Expected Transmission Time For Relay Resistance C-APDU
        tags.put(14647604, new TagInfo(
                14647604,
                "Terminal Expected Transmission Time For Relay Resistance C-APDU",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647603 - Maximum Relay Resistance Grace Period
        tags.put(14647603, new TagInfo(
                14647603,
                "Maximum Relay Resistance Grace Period",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647602 - Minimum Relay Resistance Grace Period
        tags.put(14647602, new TagInfo(
                14647602,
                "Minimum Relay Resistance Grace Period",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647601 - Phone Message Table
        tags.put(14647601, new TagInfo(
                14647601,
                "Phone Message Table",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647600 - Hold Time Value
        tags.put(14647600, new TagInfo(
                14647600,
                "Hold Time Value",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647597 - Message Hold Time
        tags.put(14647597, new TagInfo(
                14647597,
                "Message Hold Time",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647596 - Mag-stripe CVM Capability - No CVM Required
        tags.put(14647596, new TagInfo(
                14647596,
                "Mag-stripe CVM Capability - No CVM Required",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647595 - DD Card (Track2)
        tags.put(14647595, new TagInfo(
                14647595,
                "DD Card (Track2)",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647594 - DD Card (Track1)
        tags.put(14647594, new TagInfo(
                14647594,
                "DD Card (Track1)",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647593 - Outcome Parameter Set
        tags.put(14647593, new TagInfo(
                14647593,
                "Outcome Parameter Set",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647592 - IDS Status
        tags.put(14647592, new TagInfo(
                14647592,
                "IDS Status",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647591 - Time Out Value
        tags.put(14647591, new TagInfo(
                14647591,
                "Time Out Value",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647590 - Reader CVM Required Limit
        tags.put(14647590, new TagInfo(
                14647590,
                "Reader CVM Required Limit",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 16744710 - Discretionary Data
        tags.put(16744710, new TagInfo(
                16744710,
                "Discretionary Data",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647589 - Reader Contactless Transaction Limit (On-device CVM)
        tags.put(14647589, new TagInfo(
                14647589,
                "Reader Contactless Transaction Limit (On-device CVM)",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 16744709 - Data Record
        tags.put(16744709, new TagInfo(
                16744709,
                "Data Record",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647588 - Reader Contactless Transaction Limit (No On-device CVM)
        tags.put(14647588, new TagInfo(
                14647588,
                "Reader Contactless Transaction Limit (No On-device CVM)",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 16744708 - Data To Send
        tags.put(16744708, new TagInfo(
                16744708,
                "Data To Send",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647587 - Reader Contactless Floor Limit
        tags.put(14647587, new TagInfo(
                14647587,
                "Reader Contactless Floor Limit",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 16744707 - Tags To Write After Gen AC
        tags.put(16744707, new TagInfo(
                16744707,
                "Tags To Write After Gen AC",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 14647586 - Terminal Action Code - Online
        tags.put(14647586, new TagInfo(
                14647586,
                "Terminal Action Code - Online",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 16744706 - Tags To Write Before Gen AC
        tags.put(16744706, new TagInfo(
                16744706,
                "Tags To Write Before Gen AC",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS, TagInfo.Category.DATA_EXCHANGE)
        ));
        // Tag 14647585 - Terminal Action Code - Denial
        tags.put(14647585, new TagInfo(
                14647585,
                "Terminal Action Code - Denial",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 14647584 - Terminal Action Code - Default
        tags.put(14647584, new TagInfo(
                14647584,
                "Terminal Action Code - Default",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777215 - BRAND_IDENTIFIER
        tags.put(-16777215, new TagInfo(
                -16777215,
                "BRAND_IDENTIFIER",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777214 - READER_CONTACTLESS_TRANSACTION_LIMIT
        tags.put(-16777214, new TagInfo(
                -16777214,
                "READER_CONTACTLESS_TRANSACTION_LIMIT",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777213 - RELAY_RESISTANCE_SUPPORTED
        tags.put(-16777213, new TagInfo(
                -16777213,
                "RELAY_RESISTANCE_SUPPORTED",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 131 - GPO_TEMPLATE
        tags.put(131, new TagInfo(
                131,
                "GPO_TEMPLATE",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777212 - MAGSTRIPE_SUPPORTED
        tags.put(-16777212, new TagInfo(
                -16777212,
                "MAGSTRIPE_SUPPORTED",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777211 - CDCVM_SUPPORTED
        tags.put(-16777211, new TagInfo(
                -16777211,
                "CDCVM_SUPPORTED",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777210 - SELECT_FIRST
        tags.put(-16777210, new TagInfo(
                -16777210,
                "SELECT_FIRST",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.CARD,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777209 - "" 
        tags.put(-16777209, new TagInfo(
                -16777209,
                "",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777208 - DIRECTORY_NAME
        tags.put(-16777208, new TagInfo(
                -16777208,
                "DIRECTORY_NAME",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777207 - label decoded at runtime
        String decoded = "";
        // Key for decoding the label stored under -16777207. The int returned by
        // getMinimumFlingVelocity is shifted right by 16, which yields 0 for any value from 0 to
        // 65535, so in that case the key is exactly 41221. A larger value would add its upper bits
        // to the key. That would change every decoded character except the first, because at index
        // 0 the key is multiplied by zero.
        int decodeKey = 41221 + (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        // One-slot array that decode fills in place of a return value. decode writes slot 0 after
        // its loop, so when decode completes normally the cast two lines down reads a String, not
        // null.
        Object[] decodeOut = new Object[1];
        // Has to follow initCipherKey, because the output depends on both decodeKey and cipherKey.
        // The input is the local literal declared just above, and the result arrives through
        // decodeOut rather than a return value.
        decode(decoded, decodeKey, decodeOut);
        // decode stores its result as an Object, so the cast restores the String type. intern
        // returns the pooled canonical instance, so the label held by this entry is identical (==)
        // to any other interned string with the same characters.
        String resolved = ((String) decodeOut[0]).intern();
        // Every other entry that carries TRANSACTION_PARAMS also carries DATA_EXCHANGE, but this
        // one omits it. Code that filters records on DATA_EXCHANGE will therefore skip this tag,
        // while a filter on TRANSACTION_PARAMS will include it.
        tags.put(-16777207, new TagInfo(
                -16777207,
                resolved,
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL, TagInfo.Category.TRANSACTION_PARAMS)
        ));
        // Tag 40714 - APP_SELECTION_REGISTERED_PROPRIETARY_DATA
        tags.put(40714, new TagInfo(
                40714,
                "APP_SELECTION_REGISTERED_PROPRIETARY_DATA",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777206 - TASK_STATUS
        tags.put(-16777206, new TagInfo(
                -16777206,
                "TASK_STATUS",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777205 - POWER_ON_RESPONSE
        tags.put(-16777205, new TagInfo(
                -16777205,
                "POWER_ON_RESPONSE",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777204 - AC_TYPE
        tags.put(-16777204, new TagInfo(
                -16777204,
                "AC_TYPE",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777203 - ACTIVE_AFL
        tags.put(-16777203, new TagInfo(
                -16777203,
                "ACTIVE_AFL",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777202 - TERMINAL_PROVIDED_DATA
        tags.put(-16777202, new TagInfo(
                -16777202,
                "TERMINAL_PROVIDED_DATA",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 79 - "" 
        tags.put(79, new TagInfo(
                79,
                "",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777201 - ACTIVE_TAG
        tags.put(-16777201, new TagInfo(
                -16777201,
                "ACTIVE_TAG",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777200 - "" 
        tags.put(-16777200, new TagInfo(
                -16777200,
                "",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777199 - NEXT_CMD
        tags.put(-16777199, new TagInfo(
                -16777199,
                "NEXT_CMD",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777198 - "" 
        tags.put(-16777198, new TagInfo(
                -16777198,
                "",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777197 - ODA_STATUS
        tags.put(-16777197, new TagInfo(
                -16777197,
                "ODA_STATUS",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777196 - PDOL_VALUES
        tags.put(-16777196, new TagInfo(
                -16777196,
                "PDOL_VALUES",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777195 - STATIC_DATA_TO_BE_AUTHENTICATED
        tags.put(-16777195, new TagInfo(
                -16777195,
                "STATIC_DATA_TO_BE_AUTHENTICATED",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777194 - TAGS_TO_READ_YET
        tags.put(-16777194, new TagInfo(
                -16777194,
                "TAGS_TO_READ_YET",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777193 - TAGS_TO_WRITE_YET_AFTER_GEN_AC
        tags.put(-16777193, new TagInfo(
                -16777193,
                "TAGS_TO_WRITE_YET_AFTER_GEN_AC",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777192 - TAGS_TO_WRITE_YET_BEFORE_GEN_AC
        tags.put(-16777192, new TagInfo(
                -16777192,
                "TAGS_TO_WRITE_YET_BEFORE_GEN_AC",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777191 - "" 
        tags.put(-16777191, new TagInfo(
                -16777191,
                "",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777190 - RECORD_NUMBER
        tags.put(-16777190, new TagInfo(
                -16777190,
                "RECORD_NUMBER",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777189 - RANDOM_NUMBER
        tags.put(-16777189, new TagInfo(
                -16777189,
                "RANDOM_NUMBER",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777188 - IS_ISSUER_CERT_REVOKED
        tags.put(-16777188, new TagInfo(
                -16777188,
                "IS_ISSUER_CERT_REVOKED",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag -16777187 - IS_CA_PUBLIC_KEY_PRESENT
        tags.put(-16777187, new TagInfo(
                -16777187,
                "IS_CA_PUBLIC_KEY_PRESENT",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));
        // Tag 97 - DIRECTORY_ENTRY
        tags.put(97, new TagInfo(
                97,
                "DIRECTORY_ENTRY",
                "",
                Collections.<Integer>emptyList(),
                TagInfo.Source.TERMINAL,
                Arrays.asList(TagInfo.Category.ALL)
        ));

        // Counter scrambling; the trap branch is never reached with these values.
        int next = count + 25;
        // count is still 0 here, because only lookup changes it, and other threads calling lookup
        // wait until class initialization completes. So next is 0 + 25 = 25, and mode becomes 25 %
        // 128 = 25. That odd value is the starting point for all later lookup arithmetic.
        mode = next % 128;
        // 25 is odd, so this test fails and the initializer finishes normally. If the 25, or
        // count's starting value, gave an even next, the test would pass on every load of the
        // class.
        if (next % 2 == 0) {
            // throw null raises a NullPointerException. Thrown from a static initializer, it
            // reaches the first user of the class as an ExceptionInInitializerError, and later
            // attempts to use the class then fail with NoClassDefFoundError.
            throw null;
        }
    }

    /**
     * Returns the record stored for the given number, or null when the number has no entry, since
     * HashMap.get returns null for absent keys. Callers must pass the same integer form used as
     * keys above. Parents can be followed by repeated calls: lookup(40781) gives the Log Entry
     * record, whose parent is 48908. 48908's parent is 165, 165's parent is 111, and 111 has an
     * empty parent list, which ends the walk.
     */
    public static TagInfo lookup(int tag) {
        int zero = 2 % 2;
        // Counter scrambling around the lookup; the parity keeps the trap branch unreachable.
        int opValue = mode + 65;
        // When mode is odd, mode + 65 is even, and reducing modulo 128 keeps it even. On the first
        // call after loading, 25 + 65 = 90, so count becomes 90.
        count = opValue % 128;
        int parity = opValue % 2;
        // The map is only read here, never written, so any number of lookups leaves the registry
        // unchanged. The int argument is boxed to Integer, matching how the keys were stored, so
        // negative keys such as -16777215 are found the same way as positive ones.
        TagInfo result = tags.get(tag);
        // count is even at this point, so count + 55 is odd. Continuing the first-call example, 90
        // + 55 = 145.
        int opValue2 = count + 55;
        // 145 % 128 = 17, which is odd again. The next call follows the same pattern: 17 + 65 =
        // 82, then 82 + 55 = 137, leaving mode at 9.
        mode = opValue2 % 128;
        // The value tested is odd whenever mode was odd on entry, so the remainder is 1 and this
        // block is skipped.
        if (opValue2 % 2 == 0) {
            // Integer division by zero throws ArithmeticException at run time. If this line
            // executed, the exception would propagate out of lookup instead of returning the
            // record.
            int trap = 45 / 0;
        }
        // result was read before the second counter update, so the returned record depends only on
        // the tag argument, not on count or mode.
        return result;
    }

    /** Every entry of the dictionary. */
    public static java.util.Collection<TagInfo> all() {
        // The view reflects the live map rather than a snapshot. Because the map is not changed
        // after initialization, it always shows the full set. Removing through the view or its
        // iterator throws UnsupportedOperationException. Iteration follows HashMap's internal
        // order, not the order of the puts above, so callers that need a stable order must sort,
        // for example by tag number.
        return Collections.unmodifiableCollection(tags.values());
    }

    // Decodes an obfuscated string using the shared cipher state.
    private static void decode(String input, int key, Object[] out) {
        char[] carr;
        // The input must be non-null. A null leaves carr null, and the later read of carr.length
        // throws NullPointerException.
        if (input == null) {
            carr = null;
        } else {
            // toCharArray returns a fresh array, so the loop below reads a private copy of the
            // characters.
            carr = input.toCharArray();
        }
        // Assigned inside the locked block and handed to the caller only after the lock is
        // released.
        String result;
        // CipherState.key and CipherState.index are static fields shared with any other code that
        // uses CipherState. Holding CipherState.lock for the whole loop stops another holder of
        // the lock from replacing the key or moving the index partway through, either of which
        // would corrupt the output.
        synchronized(CipherState.lock) {
            // The key stays in the shared field after decode returns. The next code to take the
            // lock overwrites it, so decode never reads a key it did not set itself.
            CipherState.key = key;
            // The output has one character for each input character. The loop never reads or
            // writes past carr.length, so out2 needs exactly that size.
            char[] out2 = new char[carr.length];
            // The loop counter lives in the shared CipherState.index rather than in a local
            // variable, which is why the whole loop runs under the lock. When the loop ends, index
            // equals the input length.
            for (CipherState.index = 0; CipherState.index < carr.length; CipherState.index += 1) {
                // Each character is XORed with index times key and with cipherKey. The expression
                // widens to long because cipherKey is a long, and the char cast keeps only the low
                // 16 bits. At index 0 the product is 0, so the first character depends only on
                // cipherKey. The int product may overflow, but overflow wraps, so its low 16 bits
                // match those of the exact product. Running decode again with the same key
                // restores the input, because XOR undoes itself.
                out2[CipherState.index] = (char) (carr[CipherState.index]
                                                ^ CipherState.index * CipherState.key
                                                ^ cipherKey);
            }
            // The String is built from the local out2 while the lock is still held, so later
            // writes to CipherState by other callers cannot change it.
            result = new String(out2);
        }
        // Writes slot 0 of the caller's array. The array must have at least one element, otherwise
        // this throws ArrayIndexOutOfBoundsException after all the decoding work is done.
        out[0] = result;
    }

    /**
     * Sets the long constant that decode XORs into every character. It is called once, at the top
     * of the static initializer; calling it again only rewrites the same value.
     */
    static void initCipherKey() {
        cipherKey = -7181432231926524575L;
    }
}
