package com.sdk.parser;

/** A template parser that reads its value's data objects; a nested template goes to the child parser. */
public abstract class TlvResponseParser extends NestedParser<Object, Object> implements DataParser {

    protected TlvResponseParser() {
        super();
    }

    protected TlvResponseParser(DataParser childParser) {
        super(childParser);
    }

    public abstract Object parseResponse(byte[] response);

    @Override
    public Object parse(byte[] bytes) {
        return parseResponse(bytes);
    }

    /** Null when there is no child parser. */
    protected final Object parseNested(byte[] bytes) {
        return parseChild(bytes);
    }
}
