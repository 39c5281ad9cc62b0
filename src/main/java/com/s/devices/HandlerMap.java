package com.s.devices;

import java.util.Map;

/**
 * Node whose value is built from its child nodes.
 */
public class HandlerMap extends TlvNode {



  /**
   * Instantiates a new Handler map.
   *
   * @param tag      the tag
   * @param entities the child nodes
   */
  public HandlerMap(TagInfo tag, Map<Integer, TlvNode> entities) {
    // The value is encoded once, from entities, before nodes is assigned; nodes keeps the same map
    // reference.
    super(tag, encode(entities));

    this.nodes = entities;
  }

  // Appends each child's tag, length field and value to a fresh buffer through the dispatcher.
  private static com.s.codec.ByteData encode(Map<Integer, TlvNode> entities) {
    com.s.codec.ByteData encoded = com.s.codec.ByteData.fromInt(0);
    entities.values().forEach(e -> {
      Object[] valueArgs = new Object[2];
      Object[] lengthArgs = new Object[2];
      // For each child, the tag number, then the length prefix of its value, then the value are
      // appended; the map's iteration order sets the child order.
      Object[] tagArgs = {encoded, com.s.codec.ByteData.fromInt(e.tagNumber())};
      int key = DispatchKey.value();
      lengthArgs[0] = (com.s.codec.ByteData) com.s.codec.ByteData.dispatch(1129539346, -1129539343,
          DispatchKey.value(), key, DispatchKey.value(), tagArgs, DispatchKey.value());
      // getConnect is called twice per child, once for the length and once for the value.
      lengthArgs[1] = com.s.codec.ByteData.fromInt(com.s.codec.ByteData.lengthPrefix(e.getConnect()).asInt());
      int key2 = DispatchKey.value();
      valueArgs[0] = (com.s.codec.ByteData) com.s.codec.ByteData.dispatch(1129539346, -1129539343,
          DispatchKey.value(), key2, DispatchKey.value(), lengthArgs, DispatchKey.value());
      valueArgs[1] = e.getConnect();
      int key3 = DispatchKey.value();
      com.s.codec.ByteData.dispatch(1129539346, -1129539343, DispatchKey.value(), key3, DispatchKey.value(),
          valueArgs, DispatchKey.value());
    });
    return encoded;
  }

  /**
   * The child nodes.
   */
  protected Map<Integer, TlvNode> nodes;
}
