/*
 * Holds six message headers fixed at construction: two that head a flow's requests and four that
 * serve as keys naming builders. MessageHeader compares by source and destination, so a key given
 * here finds a builder stored under an equal pair, not only under the same object.
 */
package com.s.header;

/** The headers of a flow's requests and the keys of the builders of its messages. */
public final class Headers {

    private final MessageHeader requestHeader;
    private final MessageHeader processHeader;
    private final MessageHeader outcomeBuilderKey;
    private final MessageHeader completionBuilderKey;
    private final MessageHeader resultBuilderKey;
    private final MessageHeader displayBuilderKey;

    /**
     * Every argument is stored as given and nothing is checked, so a null header is returned as
     * null by its accessor.
     */
    public Headers(MessageHeader requestHeader, MessageHeader processHeader, MessageHeader outcomeBuilderKey,
            MessageHeader completionBuilderKey, MessageHeader resultBuilderKey, MessageHeader displayBuilderKey) {
        this.requestHeader = requestHeader;
        this.processHeader = processHeader;
        this.outcomeBuilderKey = outcomeBuilderKey;
        this.completionBuilderKey = completionBuilderKey;
        this.resultBuilderKey = resultBuilderKey;
        this.displayBuilderKey = displayBuilderKey;
    }

    public MessageHeader requestHeader() {
        return requestHeader;
    }

    public MessageHeader processHeader() {
        return processHeader;
    }

    public MessageHeader outcomeBuilderKey() {
        return outcomeBuilderKey;
    }

    public MessageHeader completionBuilderKey() {
        return completionBuilderKey;
    }

    public MessageHeader resultBuilderKey() {
        return resultBuilderKey;
    }

    public MessageHeader displayBuilderKey() {
        return displayBuilderKey;
    }
}
