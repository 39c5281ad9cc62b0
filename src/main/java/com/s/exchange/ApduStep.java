package com.s.exchange;

import com.s.apdu.Apdu;
import com.s.apdubuilders.ApduMessageBuilder;
import com.s.commandbuilders.CommandBuilders;
import com.s.commands.ApduCommand;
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

  protected final void dispatch(ApduCommand apduCommand, com.s.routing.Route origin,
      TransactionContext context, com.s.routing.Route route, TlvMap map) {
    if (CommandBuilders.INSTANCE.builders.containsKey(apduCommand)) {
      Apdu apdu =
          CommandBuilders.INSTANCE.builders.get(apduCommand).build(map);
      com.s.routing.Route builderKey = context.routes.getApduRoute();
      if (com.s.registry.BuilderRegistry.BUILDERS.containsKey(builderKey)) {
        this.hub.send(((ApduMessageBuilder) com.s.registry.BuilderRegistry.BUILDERS.get(builderKey)).build(route, apdu, origin));
        return;
      }
      throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
    }
    throw new RuntimeException("Failed to get ApduCommandBuilder");
  }
}
