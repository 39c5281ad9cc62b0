/*
 * Answers a read-data request by asking the context's coder for data and posting a DataPayload
 * reply back to the requester under the same key. If the read throws, the error goes to the state
 * machine's onError and no reply is posted. The class also has a static helper that caches
 * SystemClock uptime and re-reads it only on a fixed call interval.
 */
package com.s.coder;

import android.os.SystemClock;

import com.s.hub.TerminalContext;
import com.s.gw.Hub;
import com.s.contactless.ContactlessComponent;
import com.s.contactless.SessionBuilder;
import com.s.devices.Registry;
import com.s.devices.TlvMap;
import com.s.diagnostics.ComponentLoggers;
import com.s.pipeline.Handler;
import com.s.logging.Logger;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.payloads.DataPayload;
import com.s.er.Coder;
import com.s.transport.ConnectLayer;

public final class ReadDataHandler implements Handler {
    @Override
    public final void handle(Message request, TerminalContext to, ConnectLayer stateMachine) {
        Coder factory = ((ContactlessComponent) to).coder;
        byte[] kcv;
        try {
            kcv = factory.readData();
        } catch (Exception e) {
            stateMachine.onError(request, e);
            return;
        }

        // A null read is still a success: the reply carries only FALSE, with no TLV data.
        DataPayload checkResult = new DataPayload(Boolean.FALSE);
        if (kcv != null) {
            // When data is present, it is stored as the single TLV entry under this tag, and the
            // payload is marked TRUE.
            int tag = 0xFF00000B;
            TlvMap tlvRequest = new TlvMap();
            tlvRequest.add(Registry.of(tag, kcv));
            checkResult = new DataPayload(tlvRequest, Boolean.TRUE);
        }
        MessageBuilder terminal = new MessageBuilder();
        terminal.source = request.target();
        terminal.target = request.source();
        terminal.key = request.key();
        terminal.payload = checkResult;
        Message response = terminal.build();
        this.hub.post(response);
    }

    private Hub hub;

    public ReadDataHandler(Hub hub, SessionBuilder sessionBuilder) {
        this.hub = hub;
        this.sessionBuilder = sessionBuilder;
    }

    private SessionBuilder sessionBuilder;

    // Refreshes the cached uptime only once every 7843245 calls.
    public static int cachedUptime() {
        // The remainder is taken before the counter is bumped, so the very first call (count 0)
        // refreshes. Calls 2 through 7843245 (counts 1..7843244) return the cached value, and the
        // call with count 7843245 refreshes again. Until the first call, uptime is 0.
        int count = callCount;
        int remainder = count % 7843245;
        callCount = count + 1;
        if (remainder != 0) {
            return uptime;
        }
        // The long millisecond value is narrowed to int, so only its low 32 bits are kept.
        return uptime = (int) SystemClock.uptimeMillis();
    }

    public static int uptime;

    public static int callCount;

    private Logger logger = ComponentLoggers.loggerFor(this);
}
