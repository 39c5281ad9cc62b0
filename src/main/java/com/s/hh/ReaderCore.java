/*
 * Base reader that connects the SDK's handlers to one hub and exposes the public reader API. The
 * constructor creates every flow handler with the shared connection, shares each flow's data
 * object between its init and process handlers, lets the subclass add its own handler, and starts
 * the hub last. The API methods look up message factories by address from the connection and post
 * the messages they build. createStateMachine and createMessageFactory supply this component's own
 * state machine and a factory addressed at its own address.
 */
package com.s.hh;

import com.s.api.ReaderApi;
import com.s.apierror.ReaderApiException;
import com.s.bus.Component;
import com.s.bus.DispatchMode;
import com.s.gw.Hub;
import com.s.context.ReaderContext;
import com.s.devices.TlvMap;
import com.s.message.Message;
import com.s.messaging.MessageFactory;
import com.s.process.ProcessIds;
import com.s.process.ProcessKey;
import com.s.session.ReaderBase;
import com.s.spi.AidFilter;
import com.s.er.Coder;
import com.s.spi.DeviceLifecycle;
import com.s.spi.ReaderBlacklisting;
import com.s.spi.ReaderCallbacks;
import com.s.spi.ReaderHandler;
import com.s.state.DefaultStateMachine;
import com.s.state.InitialState;
import com.s.state.StateMachine;
import com.s.terminal.ConnectHandler;

import java.util.List;

public abstract class ReaderCore extends ReaderBase implements ReaderApi {

    public ReaderCore(Hub hub, ReaderContext connection, Coder keyStore, DeviceLifecycle deviceLifecycle, ReaderHandler handler, ReaderCallbacks readerCallbacks, ReaderBlacklisting readerBlacklisting, AidFilter filteredAids, DispatchMode syncBus) {
        // Registers this core under the connection's core address. The two nulls are passed as
        // given to ReaderBase.
        super(hub, connection.coreAddress(), null, null, syncBus);
        // These fields are assigned before any handler is created, and before registerSdkHandler
        // runs, which reads handler and keyStore.
        this.connection = connection;
        this.handler = handler;
        this.keyStore = keyStore;
        // Handler instances are not stored in fields here. Each one gets the hub, the connection
        // and its dispatch mode, which is SYNC only for device control, connect and API callbacks.
        new com.s.aidfilter.AidFilterHandler(hub, connection, filteredAids, DispatchMode.ASYNC);
        new com.s.control.DeviceControlHandler(hub, connection, deviceLifecycle, DispatchMode.SYNC);
        new ConnectHandler(hub, connection, DispatchMode.SYNC);
        new com.s.outcome.OutcomeHandler(hub, connection, DispatchMode.ASYNC);
        new com.s.transaction.TransactionHandler(hub, connection, DispatchMode.ASYNC);
        new com.s.contactless.session.ContactlessSession(hub, connection, keyStore, DispatchMode.ASYNC);
        new com.s.connect.ReaderConnector(hub, connection, readerBlacklisting, DispatchMode.ASYNC);
        new com.s.aids.AidHandler(hub, connection, filteredAids, DispatchMode.ASYNC);
        new com.s.status.StatusHandler(hub, connection, DispatchMode.ASYNC);
        // One PaymentConfig instance is shared by the payment init and process handlers, so both
        // work on the same flow data. The CVM, USART and revocation flows below follow the same
        // pattern.
        com.s.config2.PaymentConfig paymentFlowData = new com.s.config2.PaymentConfig();
        com.s.payment.PaymentFlowConfig paymentFlowConfig = new com.s.payment.PaymentFlowConfig(paymentFlowData, connection.paymentSettings());
        new com.s.paymentinit.PaymentInitHandler(hub, connection, paymentFlowData, paymentFlowConfig, DispatchMode.ASYNC);
        new com.s.paymentproc.PaymentProcessHandler(hub, connection, paymentFlowData, paymentFlowConfig, DispatchMode.ASYNC);
        com.s.cvm.CvmFlowData mobileCvmFlowData = new com.s.cvm.CvmFlowData();
        com.s.cvm.CvmFlowConfig mobileCvmFlowConfig = new com.s.cvm.CvmFlowConfig(mobileCvmFlowData, this.connection.cvmSettings());
        new com.s.cvminit.CvmInitHandler(hub, connection, mobileCvmFlowData, mobileCvmFlowConfig, DispatchMode.ASYNC);
        new com.s.cvmproc.CvmProcessHandler(hub, connection, mobileCvmFlowData, mobileCvmFlowConfig, DispatchMode.ASYNC);
        com.s.usart.UsartFlowData usartFlowData = new com.s.usart.UsartFlowData();
        com.s.usart.UsartFlowConfig usartFlowConfig = new com.s.usart.UsartFlowConfig(usartFlowData, connection.usartSettings());
        new com.s.fk.ReadRecordFlow(hub, connection, usartFlowData, usartFlowConfig, DispatchMode.ASYNC);
        new com.s.transaction3.UsartProcessHandler(hub, connection, usartFlowData, usartFlowConfig, DispatchMode.ASYNC);
        // This is a virtual call made during construction, so a subclass override runs before the
        // subclass's own fields are initialized and may rely only on fields set above.
        registerSdkHandler();
        new com.s.publicapi.ApiCallbackHandler(hub, connection, readerCallbacks, DispatchMode.SYNC);
        com.s.revocation.RevocationData revocationFlowData = new com.s.revocation.RevocationData();
        com.s.revocation.RevocationConfig revocationFlowConfig = new com.s.revocation.RevocationConfig(revocationFlowData, connection.revocationSettings());
        new com.s.revocationflow.RevocationHandler(hub, connection, revocationFlowData, revocationFlowConfig, DispatchMode.ASYNC);
        // The hub starts only after every handler, including the subclass's, has been created.
        this.hub.start();
    }

    protected abstract void registerSdkHandler();

    @Override
    public final void deliverOutcome(TlvMap outcomeData, List<TlvMap> uiRequestData) {
        // Casts the component at the outcome address. The outcome message is posted before the UI
        // request message built from the same factory.
        com.s.outcome.OutcomeMessageFactory cmd = (com.s.outcome.OutcomeMessageFactory) getComponent(this.connection.outcomeAddress());
        Message progress = cmd.createOutcome(getAddress(), outcomeData);
        Message data = cmd.createUiRequests(getAddress(), uiRequestData);
        this.hub.post(progress);
        this.hub.post(data);
    }

    @Override
    public final void startTransaction(TlvMap outcomeData) throws ReaderApiException {
        // Any failure, whether a missing component, a wrong type or a failed post, is reported to
        // the caller as a ReaderApiException with a busy message.
        try {
            com.s.api.TerminalBuilderFactory cmd = (com.s.api.TerminalBuilderFactory) getComponent(connection.transactionAddress());
            Message cmdBuild = cmd.createStart(getAddress(), outcomeData);
            this.hub.post(cmdBuild);
        } catch (Exception e) {
            throw new ReaderApiException("SDK is currently busy.");
        }
    }

    @Override
    public final void stopTransaction() throws ReaderApiException {
        try {
            com.s.api.TerminalBuilderFactory cmd = (com.s.api.TerminalBuilderFactory) getComponent(connection.transactionAddress());
            // As with start, any exception here becomes a ReaderApiException.
            this.hub.post(cmd.createStop(getAddress()));
        } catch (Exception e) {
            throw new ReaderApiException("Unable to stop ongoing transaction");
        }
    }

    @Override
    public final StateMachine createStateMachine() {
        Component key = new Component() {};
        // ProcessIds.next is called twice, so the machine and its initial state get different ids;
        // only the machine's key has a name.
        StateMachine connect = new DefaultStateMachine(key, new ProcessKey(ProcessIds.next(), "API_MEDIATOR_STATE_MACHINE"));
        connect.setState(new InitialState(new ProcessKey(ProcessIds.next())));
        return connect;
    }

    @Override
    public final MessageFactory createMessageFactory() {
        // The anonymous factory is built with this core's address and returns the inherited
        // address field as its own.
        return new MessageFactory(getAddress()) {
            @Override
            public final ProcessKey getAddress() {
                return address;
            }
        };
    }

    public ReaderHandler handler;

    public Coder keyStore;

    public ReaderContext connection;
}
