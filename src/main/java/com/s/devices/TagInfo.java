package com.s.devices;

import java.util.Collections;
import java.util.List;

/**
 * Dictionary entry of one tag: its number, label, the templates it may appear in, whether the
 * terminal or the card supplies it, and the categories it belongs to. {@link TagRegistry} holds
 * the known entries.
 */
public final class TagInfo {

    /** Who supplies the value; UNKNOWN for tags the dictionary does not hold. */
    public enum Source {
        TERMINAL, CARD, UNKNOWN
    }

    public enum Category {
        ALL, CARD_RESPONSE, DATA_EXCHANGE, TRANSACTION_PARAMS, UNKNOWN
    }

    /** The sources under the name some callers use. */
    public static final class Origin {
        public static final Source TERMINAL = Source.TERMINAL;
        public static final Source CARD = Source.CARD;
        public static final Source UNKNOWN = Source.UNKNOWN;

        private Origin() {
        }
    }

    /** The sources under the name some callers use. */
    public static final class Kind {
        public static final Source TERMINAL = Source.TERMINAL;
        public static final Source CARD = Source.CARD;

        private Kind() {
        }
    }

    /** The categories under the name some callers use. */
    public static final class Usage {
        public static final Category TRANSACTION_PARAMS = Category.TRANSACTION_PARAMS;

        private Usage() {
        }
    }

    /** The categories under the name some callers use. */
    public static final class Capability {
        public static final Category DATA_EXCHANGE = Category.DATA_EXCHANGE;

        private Capability() {
        }
    }

    private final int tag;
    private final String label;
    private final String description;
    private final List<Integer> parents;
    private final Source source;
    private final List<Category> categories;

    public TagInfo(int tag, String label, String description, List<Integer> parents, Source source,
            List<Category> categories) {
        this.tag = tag;
        this.label = label;
        this.description = description;
        this.parents = parents;
        this.source = source;
        this.categories = categories;
    }

    /** Entry for a tag the dictionary does not hold. */
    static TagInfo unknown(int tag) {
        return new TagInfo(tag, "", "", Collections.emptyList(), Source.UNKNOWN,
                Collections.singletonList(Category.UNKNOWN));
    }

    public int getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public Source getSource() {
        return source;
    }

    public Source getKind() {
        return source;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Category> usages() {
        return categories;
    }

    public List<Category> getCapabilities() {
        return categories;
    }

    @Override
    public String toString() {
        return Integer.toHexString(tag).toUpperCase() + " " + label;
    }
}
