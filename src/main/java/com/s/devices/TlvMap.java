package com.s.devices;

import com.s.codec.ByteData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The reader's data objects keyed by tag, in the order they were added. */
public class TlvMap {

    private final Map<Integer, TlvNode> nodes = new LinkedHashMap<>();

    public TlvMap() {
    }

    public TlvNode get(int tag) {
        return nodes.get(tag);
    }

    public TlvNode find(int tag) {
        return get(tag);
    }

    public TlvNode getNode(int tag) {
        return get(tag);
    }

    public boolean has(int tag) {
        return nodes.containsKey(tag);
    }

    public boolean hasTag(int tag) {
        return has(tag);
    }

    /** Adds the node, replacing any node of the same tag. */
    public void put(TlvNode node) {
        nodes.put(node.getTag(), node);
    }

    public void add(TlvNode node) {
        put(node);
    }

    public void put(int tag, ByteData value) {
        put(Registry.create(tag, value));
    }

    public void putTag(int tag, byte[] value) {
        put(Registry.create(tag, value));
    }

    /** Adds the tag with a zero-length value. */
    public void addEmptyTag(int tag) {
        put(Registry.create(tag, new byte[0]));
    }

    public List<Integer> tags() {
        return new ArrayList<>(nodes.keySet());
    }

    public Collection<TlvNode> content() {
        return nodes.values();
    }

    /** A copy holding the same nodes. */
    public TlvMap snapshot() {
        TlvMap copy = new TlvMap();
        copy.nodes.putAll(nodes);
        return copy;
    }

    @Override
    public String toString() {
        return nodes.values().toString();
    }
}
