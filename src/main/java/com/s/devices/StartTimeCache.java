package com.s.devices;

/**
 * The type Start time cache.
 */
public class StartTimeCache extends TlvValue {

  /**
   * Instantiates a new Start time cache.
   *
   * @param value  the value
   * @param parent the parent
   */
  public StartTimeCache(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to three bytes.
    super(TagRegistry.lookup(40775), value != null ? value : com.s.codec.ByteData.ofLength(3), parent);
  }

  public static int callCount = 0;
  public static int cachedStartTime = 0;

  /**
   * Returns the process start time, read again only once every 5672969 calls.
   *
   * @return the cached process start time
   */
  public static int startTime() {
    // Reads the start time on the first call (count 0) and every 5,672,969th call after; other
    // calls return the stored value.
    if (callCount++ % 5_672_969 != 0)
      return cachedStartTime;
 
    cachedStartTime = (int)android.os.Process.getStartElapsedRealtime();
    
    return cachedStartTime;
  }
}
