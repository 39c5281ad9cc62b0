package com.gardatia.parser;

import com.sdk.parser.Parser;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

import java.util.List;

/** Parses a template's value, handing a nested template's value to its child parser. */
public abstract class BaseTemplateParser implements ChildParser, Parser<Object> {

    private final ChildParser childParser;

    protected BaseTemplateParser() {
        this(null);
    }

    protected BaseTemplateParser(ChildParser childParser) {
        this.childParser = childParser;
    }

    @Override
    public Object parse(byte[] bytes) {
        return parseContent(bytes);
    }

    /** The first object with the tag, or an empty one carrying the tag. */
    protected static Tlv findTlv(List<Tlv> tlvs, String tag) {
        for (Tlv tlv : tlvs) {
            if (tlv.getTag().equals(tag)) {
                return tlv;
            }
        }
        return new Tlv(tag);
    }

    /** Null when there is no child parser. */
    protected Object parseChild(byte[] content) {
        return childParser != null ? childParser.parseContent(content) : null;
    }
}
