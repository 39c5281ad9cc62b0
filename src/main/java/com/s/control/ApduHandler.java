/*
 * Forwards an APDU carried in a message to the device control's device and posts the parsed
 * response to the hub under the request's next key. A static helper caches the process start
 * uptime and re-reads it only on a fixed call interval.
 */
package com.s.control;

import com.s.bus.Component;
import com.s.gw.Hub;
import com.s.device.Apdu;
import com.s.device.ApduEncoder;
import com.s.handling.MessageHandler;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.payloads.ApduPayload;
import com.s.state.StateMachine;

public final class ApduHandler implements MessageHandler {
    private Hub hub;
    private com.s.logging.Logger logger;

    public ApduHandler(Hub hub) {

        this.logger = com.s.logging.Logger.create("ContactlessReaderSdk::core", this.getClass().getSimpleName(), "3.0.6");
        this.hub = hub;
    }

    @Override
    public final void handle(Message request, Component to, StateMachine stateMachine) {
        DeviceControl terminal = (DeviceControl) to;
        Apdu tlvReader = ((ApduPayload) request.payload()).apdu;
        // The exchange with the device happens before either check. A command whose check throws
        // has therefore already been sent, and nothing is posted for it.
        byte[] data = terminal.device.transceive(ApduEncoder.encode(tlvReader.data()));
        tlvReader.check();
        // The response is parsed once here for the check and again below for the payload. A failed
        // check stops the handler before anything is posted.
        Apdu.parse(data).check();
        MessageBuilder terminal1 = new MessageBuilder();
        terminal1.payload = new ApduPayload(Apdu.parse(data));
        // Source and target are copied unchanged rather than swapped, unlike a reply to the
        // sender.
        terminal1.target = request.target();
        terminal1.source = request.source();
        terminal1.key = request.nextKey();
        Message build;
        build = terminal1.build();
        this.hub.post(build);
    }

    public static int startUptime;
    public static int uptimeCounter;

    // Refreshes the cached start uptime only once every 5988616 calls.
    public static int cachedStartUptime() {
        int uptimeHighWater;
        int tStamp = uptimeCounter;
        // With counter 0 the first call refreshes. Counters 1..5988615 return the cached value,
        // and counter 5988616 refreshes again. The value stays 0 until the first call.
        boolean firstEntry = ((tStamp % 5988616) == 0);
        uptimeCounter = tStamp + 1;

        if (firstEntry) {
            uptimeHighWater = (int) android.os.Process.getStartUptimeMillis();
            return startUptime = uptimeHighWater;
        }
        return startUptime;
    }
}
