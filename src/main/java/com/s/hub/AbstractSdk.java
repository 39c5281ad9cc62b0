/*
 * Base for SDK components that register themselves with a hub during construction. The constructor
 * stores the hub, terminal and key, creates a fresh INIT process key, and builds the connect layer
 * through the subclass hook. It then registers with the hub and calls allow for each listed
 * manager key with this SDK's key. Each incoming message is passed straight to the connect layer.
 */
package com.s.hub;

import com.s.binding.ComponentLoggers;
import com.s.logging.AppLogger;
import com.s.message.Message;
import com.s.process.ProcessIds;
import com.s.process.ProcessKey;
import com.s.transport.ConnectLayer;

import java.util.List;

public abstract class AbstractSdk implements Sdk
{
    private ProcessKey                  key;

    private AppLogger                        logger;

    private ProcessKey                initId;

    public Hub                       hub;

    private DeliveryMode             config;
    
    public TerminalContext                  terminal;
    
    private List<ProcessKey>               ids;
    
    public ConnectLayer           connectLayer;

    /**
     * This is called from the base constructor before subclass field initialisers run, so
     * implementations must not rely on their own instance state.
     */
    protected abstract ConnectLayer createConnectLayer();

    public AbstractSdk(final Hub kernel, final ProcessKey key,
        final TerminalContext terminal, final List<ProcessKey> managerSDKsKeys, final DeliveryMode config) {
        
        super();

        this.hub = kernel;
        
        this.terminal = terminal;
        
        this.key = key;

        this.logger = ComponentLoggers.loggerFor(this);
        
        this.initId = new ProcessKey(ProcessIds.next(), "INIT");

        this.connectLayer = this.createConnectLayer();
        
        this.ids = managerSDKsKeys;
        
        kernel.register(this);

        // A null manager list means no allow calls are made.
        if (this.ids != null) {
            for (ProcessKey managerSDKKey : this.ids) {
                kernel.allow(managerSDKKey, key);
            }
        }
        
        this.config = config;
        
    }
    
    @Override
    public final void receive(final Message message) {
        this.connectLayer.onMessage(message);
    }
    
    @Override
    public final ProcessKey getKey() {
        return this.key;
    }

    @Override
    public final ProcessKey getInitId() {
        return this.initId;
    }

    @Override
    public final DeliveryMode getDeliveryMode() {
        return this.config;
    }

}
