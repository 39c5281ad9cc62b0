package com.s.devices;

/**
 * CVM Capability – CVM Required, tag DF8118.
 */
public class CpuTimeConfig extends InstoreMessage {


  /**
   * Instantiates a new Cpu time config.
   *
   * @param value the value
   */
  public CpuTimeConfig(com.s.codec.ByteData value) {
    // A null value defaults to a single byte.
    super(TagRegistry.lookup(14647576), value != null ? value : com.s.codec.ByteData.ofLength(1));
  }

  public static int elapsedCpuTime = 0;
  public static int callCount = 0;

  /**
   * Returns the process CPU time, read again only once every 5878276 calls.
   *
   * @return the cached process CPU time
   */
  public static int cpuTime() {
    // Reads CPU time on the first call (count 0) and every 5,878,276th call; other calls return
    // the stored value.
    if (callCount++ % 5_878_276 != 0)
      return elapsedCpuTime;
    elapsedCpuTime = (int)android.os.Process.getElapsedCpuTime();
    return elapsedCpuTime;
  }

}
