/*
 * Builds an APDU for a command and sends it through the hub for handlers that extend this class.
 * dispatch makes two registry lookups in turn: it finds the command's builder and turns the TLV
 * map into an APDU, then finds a message builder by the context's APDU route and wraps the APDU
 * with the target route and origin.
 */
package com.s.exchange;

import com.s.apdubuilders.ApduMessageBuilder;
import com.s.commandbuilders.CommandBuilders;
import com.s.eu.ApduCommand;
import com.s.context.TransactionContext;
import com.s.devices.TlvMap;
import com.s.gw.Hub;
import com.s.handlers.MessageHandler;

public abstract class ApduStep implements MessageHandler {

  public com.s.logging.Logger logger =
      com.s.logging.Logger.create(
          "ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
  public Hub hub;

  public ApduStep(Hub hub) {
    this.hub = hub;
  }

  protected final void dispatch(ApduCommand apduCommand, com.s.process.ProcessKey origin,
      TransactionContext context, com.s.process.ProcessKey route, TlvMap map) {
    // The command-builder check comes first, so an unknown command throws RuntimeException even
    // when the route builder would have been found.
    if (CommandBuilders.INSTANCE.builders.containsKey(apduCommand)) {
      com.s.apdu.ApduCommand apdu =
          CommandBuilders.INSTANCE.builders.get(apduCommand).build(map);
      com.s.process.ProcessKey builderKey = context.routes.getApduRoute();
      // The route comes from the transaction context rather than a parameter, so the same command
      // can be wrapped differently per transaction.
      if (com.s.registry.BuilderRegistry.BUILDERS.containsKey(builderKey)) {
        this.hub.send(((ApduMessageBuilder) com.s.registry.BuilderRegistry.BUILDERS.get(builderKey)).build(route, apdu, origin));
        return;
      }
      throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
    }
    throw new RuntimeException("Failed to get ApduCommandBuilder");
  }
}
