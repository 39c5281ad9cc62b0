/*
 * Concrete reader that adds one SDK bridge handler to the handlers ReaderCore creates. It relies
 * on the core's handler field also implementing MobileCvmHandler.
 */
package com.s.sdk;

import com.s.bus.DispatchMode;
import com.s.gw.Hub;
import com.s.context.ReaderContext;
import com.s.hh.ReaderCore;
import com.s.spi.AidFilter;
import com.s.er.Coder;
import com.s.spi.DeviceLifecycle;
import com.s.spi.MobileCvmHandler;
import com.s.spi.ReaderBlacklisting;
import com.s.spi.ReaderCallbacks;
import com.s.spi.ReaderHandler;

public final class SdkReader extends ReaderCore {

    @Override
    public final void registerSdkHandler() {
        // This runs inside ReaderCore's constructor, so if the handler is not a MobileCvmHandler
        // the ClassCastException stops the reader from being built.
        MobileCvmHandler mobileCvm = (MobileCvmHandler) this.handler;
        new com.s.sdkbridge.SdkBridgeHandler(this.hub, this.connection, mobileCvm, this.keyStore, DispatchMode.ASYNC);
    }

    public SdkReader(Hub hub, ReaderContext connection, Coder keyStore, ReaderHandler handler, DeviceLifecycle deviceLifecycle, ReaderCallbacks readerCallbacks, ReaderBlacklisting readerBlacklisting, AidFilter filteredAids, DispatchMode syncBus) {
        // The parameters are forwarded by name, so handler and deviceLifecycle, which this
        // constructor takes in the opposite order to ReaderCore, reach the right slots.
        super(hub, connection, keyStore, deviceLifecycle, handler, readerCallbacks, readerBlacklisting, filteredAids, syncBus);
    }
}
