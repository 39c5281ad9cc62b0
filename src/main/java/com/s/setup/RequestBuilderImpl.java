/*
 * Collects SDK settings through chained setters that each return this, and execute turns them into
 * a running terminal manager. execute checks the required parts and publishes the environment into
 * SdkHolder. It then wires the services from TerminalComponents into a DefaultSdkManager over a
 * new Connection, starts it with the items, and returns it wrapped in a TerminalProvider.
 */
package com.s.setup;

import com.s.api.Callback;
import com.s.er.Coder;
import com.s.er.Environment;
import com.s.api.Headers;
import com.s.er.Notifier;
import com.s.er.RequestBuilder;
import com.s.api.RequestFilter;
import com.s.api.TerminalInfo;
import com.s.er.TerminalSource;
import com.s.api.TlvItem;
import com.s.bootstrap.Bootstrap;
import com.s.cache.SessionCache;
import com.s.channel.Channel;
import com.s.core.DefaultSdkManager;
import com.s.devices.TlvMap;
import com.s.errors.SdkException;
import com.s.hp.ExecutorHolder;
import com.s.hp.TaskExecutor;
import com.s.go.SdkHolder;
import com.s.go.TerminalProvider;
import com.s.terminal.SdkManager;
import com.s.gz.TerminalComponents;
import com.s.terminal.TerminalEvents;
import com.s.transport.Connection;
import com.s.transport.DispatchMode;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public final class RequestBuilderImpl implements RequestBuilder {
    private Headers headers;
    private Notifier notifier;
    private Coder context;
    private RequestFilter listener;
    private Callback logger;
    private List<TlvItem> items;
    private Environment environment;
    private TerminalInfo terminal;

    @Override
    public final RequestBuilder withEnvironment(Environment environment) {
        this.environment = environment;
        return this;
    }

    @Override
    public final RequestBuilder withCoder(Coder coder) {
        this.context = coder;
        return this;
    }

    @Override
    public final RequestBuilder withHeaders(Headers headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public final RequestBuilder withNotifier(Notifier notifier) {
        this.notifier = notifier;
        return this;
    }

    @Override
    public final RequestBuilder withItems(List<TlvItem> list) {
        this.items = list;
        return this;
    }

    @Override
    public final RequestBuilder withExecutor(TaskExecutor executor) {
        // Unlike the other setters, hands the executor to ExecutorHolder at once rather than
        // keeping it on this builder, so it takes effect even if execute is never called.
        ExecutorHolder.set(executor);
        return this;
    }

    @Override
    public final RequestBuilder withCallback(Callback callback) {
        this.logger = callback;
        return this;
    }

    @Override
    public final RequestBuilder withFilter(RequestFilter filter) {
        this.listener = filter;
        return this;
    }

    @Override
    public final TerminalSource execute() throws SdkException {
        // Coder, notifier, headers, environment and a non-empty item list are required; callback,
        // filter and terminal may stay null.
        if (this.context == null || this.items == null || this.notifier == null || this.headers == null || this.environment == null || this.items.isEmpty()) {
            throw new IllegalArgumentException();
        }
        // Each item, and the environment below, must really be a TlvMap instance, or the casts
        // throw ClassCastException.
        List tlvMaps = this.items.stream().map(item -> (TlvMap) item).collect(Collectors.toList());
        SdkHolder.INSTANCE.config = (TlvMap) this.environment;
        SdkManager manager;
        try {
            TerminalComponents terminalComponents = new TerminalComponents(this.notifier, this.context, this.terminal, this.headers, this.logger, this.listener);
            // Bootstrap.init runs before SessionCache gets a fresh empty map, so any earlier
            // session entries are dropped for the new manager.
            Bootstrap.init();
            SessionCache.entries = new HashMap<>();
            Connection connection = new Connection(new Channel());
            manager = new DefaultSdkManager(connection, new TerminalEvents(), terminalComponents.readerService, terminalComponents.sessionService, terminalComponents.messageService, terminalComponents.requestService, terminalComponents.eventService, terminalComponents.terminalService, DispatchMode.ASYNC);
        } catch (SecurityException e) {
            throw new SdkException("Failed to initialize the SDK");
        }
        // start is called outside the try, so its exceptions are not wrapped.
        manager.start((TlvMap) this.environment, tlvMaps);
        return new TerminalProvider(manager);
    }
}
