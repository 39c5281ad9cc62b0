package com.s.devices;

/**
 * The type Container node.
 */
public class ContainerNode extends TlvNode {




  /**
   * Instantiates a new Container node.
   *
   * @param value the value
   */
  public ContainerNode(com.s.codec.ByteData value) {
    // Passes value as given; there is no default for null here.
    super(TagRegistry.lookup(0xFF000001), value);
  }

}
