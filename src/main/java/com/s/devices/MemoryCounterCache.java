package com.s.devices;

/**
 * The type Memory counter cache.
 */
public class MemoryCounterCache extends TlvValue {


  /**
   * Instantiates a new Memory counter cache.
   *
   * @param value  the value
   * @param parent the parent
   */
  public MemoryCounterCache(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to 0b11000000, which is 192 bytes.
    super(TagRegistry.lookup(40822), value != null ? value : com.s.codec.ByteData.ofLength(0b11000000), parent);
  }


  public static int callCount = 0;
  public static int cachedMaxMemory = 0;

  /**
   * Returns the maximum heap size, read again only once every 5003823 calls.
   *
   * @return the cached maximum heap size
   */
  public static int maxMemory() {
    // Refreshes on the first call (count 0), then every 5,003,823rd call; other calls return the
    // stored value.
    if (callCount++ %5_003_823 != 0)
      return cachedMaxMemory;
    cachedMaxMemory = (int)Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
    return cachedMaxMemory;
  }
}
