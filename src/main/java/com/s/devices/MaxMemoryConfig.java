package com.s.devices;

/**
 * The type Max memory config.
 */
public class MaxMemoryConfig extends TlvValue {


  /**
   * Instantiates a new Max memory config.
   *
   * @param value  the value
   * @param parent the parent
   */
  public MaxMemoryConfig(com.s.codec.ByteData value, TlvNode parent) {
    super(TagRegistry.lookup(143), value != null ? value : com.s.codec.ByteData.ofLength(1), parent);
  }

  /**
   * Both fields are static, so every instance shares one cache and counter.
   */
  public static int cachedMaxMemory = 0;
  public static int callCount = 0;

  /**
   * Returns the maximum heap size, read again only once every 7012567 calls.
   *
   * @return the cached maximum heap size
   */
  public static int maxMemory() {
    // Reads the limit on the first call (count 0) and then every 7,012,567th call; other calls
    // return the stored value.
    if (callCount++ %7_012_567 != 0)
      return cachedMaxMemory;
    cachedMaxMemory = (int)Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
    return cachedMaxMemory;
  }
}
