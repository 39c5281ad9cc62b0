/*
 * Passes an incoming message's payload on through the hub under the message key fixed at
 * construction. It uses the builder registered for the session's process route and then reports
 * completion to the step callback.
 */
package com.s.exchange;

import com.s.api.TerminalBuilderFactory;
import com.s.context.TransactionContext;
import com.s.gw.Hub;
import com.s.hub.TerminalContext;
import com.s.handlers.MessageHandler;

public final class ForwardStep implements MessageHandler {

  private com.s.process.ProcessKey messageKey;
  private Hub hub;
  private TransactionContext session;

  public ForwardStep(Hub hub, TransactionContext session, com.s.process.ProcessKey messageKey) {
    this.hub = hub;
    this.session = session;
    this.messageKey = messageKey;
  }

  @Override
  public final void handle(com.s.message.Message message, TerminalContext terminal, com.s.callbacks.StepCallback callback) {
    com.s.process.ProcessKey builderKey = this.session.routes.getProcessRoute();
    // The callback is notified only after a successful send. A missing builder throws before
    // onDone runs, so the step is never marked done.
    if (com.s.registry.BuilderRegistry.BUILDERS.containsKey(builderKey)) {
      this.hub.send(
          ((TerminalBuilderFactory) com.s.registry.BuilderRegistry.BUILDERS.get(builderKey))
              .buildFromPayload(this.messageKey, message.getPayload()));
      callback.onDone();
      return;
    }
    throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
  }
}
