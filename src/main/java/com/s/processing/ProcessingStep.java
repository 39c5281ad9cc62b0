/*
 * Serves as a base for process handlers that read configuration and transaction values and write
 * results into the primary reader's session. The constructor takes the config, primary and
 * transaction handles and the settings from the hub's controller once. The send helpers route a
 * process message through the builder registered for a key. The flags and transactionFlags fields
 * are not set here, so a subclass must assign them before sendFlagStatus is called.
 */
package com.s.processing;

import com.s.api.TerminalBuilderFactory;
import com.s.gg.ReaderController;
import com.s.devices.FlagsTransaction;
import com.s.devices.ReaderFlags;
import com.s.devices.Registry;
import com.s.devices.TlvMap;
import com.s.gw.Hub;

public abstract class ProcessingStep implements com.s.handlers.MessageHandler {

  public com.s.gg.ReaderHandle readerHandle;
  public ReaderFlags flags;
  public com.s.logging.Logger logger =
      com.s.logging.Logger.create(
          "ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
  private Hub hub;
  private com.s.gg.ReaderHandle sdkSession;
  public com.s.gg.ReaderHandle secondaryHandle;
  public FlagsTransaction transactionFlags;
  public com.s.reader.OutcomeFactory readerSettings;

  /**
   * Shorthand for the full dispatch with no TLV map and the flag set to true.
   */
  protected final void dispatch(com.s.process.ProcessKey route, com.s.process.ProcessKey builderKey) {
    dispatch(route, builderKey, null, true);
  }

  public ProcessingStep(Hub hub) {
    this.hub = hub;
    this.readerHandle = ((ReaderController) hub.getController()).getConfigHandle();
    this.sdkSession = ((ReaderController) hub.getController()).getPrimaryReader();
    this.secondaryHandle = ((ReaderController) hub.getController()).getTransactionHandle();
    this.readerSettings = ((ReaderController) hub.getController()).settings;
  }

  /**
   * A key missing from the registry throws SecurityException instead of sending nothing. The
   * registry entry is cast to TerminalBuilderFactory, so the key must map to that builder type.
   */
  protected final void dispatch(
      com.s.process.ProcessKey route, com.s.process.ProcessKey builderKey, TlvMap tlvMap, boolean flag) {
    if (com.s.registry.BuilderRegistry.BUILDERS.containsKey(builderKey)) {
      this.hub.send(
          ((TerminalBuilderFactory) com.s.registry.BuilderRegistry.BUILDERS.get(builderKey))
              .buildProcessMessage(route, tlvMap, flag));
      return;
    }
    throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
  }

  /**
   * Copies one of two transaction values into the same session slot. When flag bit 2 is set and
   * the transaction flags are active, the first value is used; otherwise the second is. The chosen
   * entry must exist in the transaction handle, because its value is read without a null check.
   */
  protected final void sendFlagStatus() {
    if (this.flags.isBit2Set() && this.transactionFlags.isActive()) {
      this.sdkSession.put(
          Registry.create(
              -16777214,
              this.secondaryHandle.get(Integer.valueOf(14647589))
                  .getValue()
                  .getBytes()));
    } else {
      this.sdkSession.put(
          Registry.create(
              -16777214,
              this.secondaryHandle.get(Integer.valueOf(14647588))
                  .getValue()
                  .getBytes()));
    }
  }

  /**
   * Reads the config block, strips a four-byte prefix when the subclass reports one, and stores
   * the rest in the session.
   */
  protected final void sendBlock() {
    com.s.buffers.Bytes block =
        this.readerHandle.get(Integer.valueOf(148))
            .getValue();
    // A block reported by checkBlock loses its first 4 bytes.
    boolean hasPrefix = checkBlock(block);
    // Example: a 10-byte block with a prefix gives a 6-byte payload copied from offset 4. A block
    // with a prefix must therefore be at least 4 bytes long.
    com.s.buffers.Bytes payload =
        hasPrefix
            ? com.s.buffers.Bytes.allocate(block.length() - 4)
            : com.s.buffers.Bytes.allocate(block.length());
    if (hasPrefix) {
      System.arraycopy(block.getBytes(), 4, payload.getBytes(), 0, payload.length());
    } else {
      System.arraycopy(block.getBytes(), 0, payload.getBytes(), 0, payload.length());
    }
    this.sdkSession.put(Registry.create(-16777203, payload.getBytes()));
  }

  /**
   * Subclasses decide from the raw block whether its first four bytes are a prefix to drop.
   */
  protected abstract boolean checkBlock(com.s.buffers.Bytes block);
}
