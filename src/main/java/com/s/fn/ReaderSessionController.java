/*
 * Answers a request that carries a data object list by building the data the list asks for and
 * sending it back through the hub under the request's key, sender and receiver. Before that,
 * execute fetches values from the hub for terminal tags that no store can supply and that the tag
 * registry marks for data exchange, while a TimeoutWatcher runs. If the watcher fires, onTimeout
 * sends a NoOp body instead and execute stops without sending a payload. Errors cancel the timer
 * and go to the step callback.
 */
package com.s.fn;

import com.s.bytes.ByteUtils;
import com.s.bytes.HexData;
import com.s.callbacks.StepCallback;
import com.s.devices.Entropy;
import com.s.devices.ProfileConfigB;
import com.s.devices.Registry;
import com.s.devices.TagInfo;
import com.s.devices.TagKey;
import com.s.devices.TagListHolder;
import com.s.devices.TagRegistry;
import com.s.devices.TlvNode;
import com.s.dol.DolFormatter;
import com.s.dol.DolParser;
import com.s.exchange.ExchangeBuilder;
import com.s.gw.Hub;
import com.s.hub.Terminal;
import com.s.ids.IdScope;
import com.s.ids.Identifier;
import com.s.logging.Logger;
import com.s.messages.Message;
import com.s.messages.MessageBuilder;
import com.s.gg.ReaderController;
import com.s.registry.BuilderRegistry;
import com.s.results.BytesResult;
import com.s.gk.NoOpStep;
import com.s.results.TlvResult;
import com.s.steps.Step;
import com.s.terminal.TerminalContext;

import java.util.ArrayList;
import java.util.List;

public final class ReaderSessionController implements TimeoutListener, Step {
    private ReaderController controller;
    private Hub hub;
    private Message request;
    private Logger logger = Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    /**
     * Written by onTimeout and read by the exchange loop in execute, which resets it once the
     * timeout has been handled.
     */
    private volatile boolean timedOut;
    private Terminal terminal;
    private ArrayList<TagKey> exchangeKeys = new ArrayList<>();
    private List<TagKey> tagKeys;
    private StepCallback callback;
    private TimeoutWatcher timeoutWatcher;
    /**
     * Replaced only when a tag list holder is found; otherwise the list from an earlier execute
     * stays in effect.
     */
    private List<Integer> exchangeTags;

    public ReaderSessionController(Hub hub) {
        this.hub = hub;
        this.timedOut = false;
    }

    @Override
    public final void execute(Message message, Terminal terminal, StepCallback callback) {
        this.terminal = terminal;
        this.request = message;
        this.callback = callback;
        this.exchangeKeys.clear();
        this.controller = (ReaderController) this.hub.getController();
        TlvNode node = ((TlvResult) message.getBody()).node;
        ProfileConfigB profileConfig = (ProfileConfigB) this.controller.getConfigStore().find(Integer.valueOf(14647591));
        if (profileConfig == null) {
            profileConfig = (ProfileConfigB) Registry.defaultProfile(14647591);
        }
        // The profile value is read as a hex number, so the bytes 0B B8 give "0BB8" and a timeout
        // of 3000.
        this.timeoutWatcher = new TimeoutWatcher(Long.parseLong(profileConfig.getValue().toHex(), 16), this);
        try {
            TagListHolder tagListHolder = (TagListHolder) this.controller.getConfigStore().find(Integer.valueOf(-16777202));
            if (tagListHolder != null) {
                (new Object[1])[0] = this.exchangeTags = tagListHolder.getTags();
            }
            if (node != null) {
                // Terminal tags that no store can answer are fetched through data exchange.
                for (TagKey tagKey : this.tagKeys = DolParser.parse(node.getValue())) {
                    HexData tag = tagKey.getTag();
                    if (findNode(tag) == null) {
                        TagInfo info = TagRegistry.lookup(Integer.parseInt(tag.toHex(), 16));
                        // Candidates also need a registry entry of terminal kind with the data
                        // exchange capability, and unknown tags are skipped here.
                        if (info != null && info.getKind() == TagInfo.Kind.TERMINAL && info.getCapabilities().contains(TagInfo.Capability.DATA_EXCHANGE)) {
                            this.exchangeKeys.add(tagKey);
                        }
                    }
                }
                if (!this.exchangeKeys.isEmpty()) {
                    TerminalContext context = (TerminalContext) terminal;
                    Identifier exchangeKey = context.config.exchangeKey();
                    // The builder is checked only when something must be exchanged, and a missing
                    // builder fails the request through the catch block.
                    if (!BuilderRegistry.builders.containsKey(exchangeKey)) {
                        throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
                    }
                    ExchangeBuilder exchangeBuilder = (ExchangeBuilder) BuilderRegistry.builders.get(exchangeKey);
                    this.timeoutWatcher.start();
                    for (TagKey tagKey : this.exchangeKeys) {
                        // A timeout stops any further exchanges, but an exchange already in
                        // progress is not cut short by this check.
                        if (this.timedOut) {
                            break;
                        }
                        HexData tag = tagKey.getTag();
                        List<Integer> list = this.exchangeTags;
                        // Tags are compared by integer value, and nothing is exchanged when no tag
                        // list has ever been loaded.
                        if (list != null && list.contains(ByteUtils.toInteger(tag.getBytes()))) {
                            Message exchange = exchangeBuilder.build(context.config.messageKey(), tagKey.getTag());
                            HexData data = ((BytesResult) this.hub.exchange(exchange).getBody()).data;
                            if (data == null) {
                                data = HexData.allocate(tagKey.getTag().length());
                            }
                            // Writing into the config store lets findNode, which checks that store
                            // first, pick up the exchanged value when the payload is built.
                            this.controller.getConfigStore().put(Registry.createNode(ByteUtils.toInteger(tagKey.getTag().getBytes()), data.getBytes()));
                        }
                    }
                    TimeoutWatcher watcher = this.timeoutWatcher;
                    watcher.timer.cancel();
                    watcher.timer.purge();
                    // onTimeout has already sent a NoOp reply for this request, so execute resets
                    // the flag for the next run and sends nothing more.
                    if (this.timedOut) {
                        this.timedOut = false;
                        return;
                    }
                }
            }
            String hex = node == null ? "" : node.getValue().toHex();
            (new Object[1])[0] = hex;
            HexData payload;
            if (node != null) {
                List<TagKey> list = DolParser.parse(node.getValue());
                payload = HexData.allocate(0);
                for (TagKey tagKey : list) {
                    // Only the low eight bits of the list length count, so a length of 260 becomes
                    // 4.
                    int length = tagKey.getLength().intValue() & 0xff;
                    TlvNode found = findNode(tagKey.getTag());
                    if (found == null) {
                        // A tag with no value anywhere contributes a new HexData of the requested
                        // length, which keeps later entries at their expected offsets.
                        Object[] args = {payload, HexData.allocate(length)};
                        int salt = Entropy.next();
                        HexData appended = (HexData) HexData.invoke(1129539346, -1129539343, Entropy.next(), salt, Entropy.next(), args, Entropy.next());
                        payload = appended;
                        continue;
                    }
                    // A found value is fitted to the requested length by DolFormatter according to
                    // the node's format before it joins the payload.
                    Object[] args = {payload, DolFormatter.format(found.getValue(), length, found.getFormat())};
                    int salt = Entropy.next();
                    HexData appended = (HexData) HexData.invoke(1129539346, -1129539343, Entropy.next(), salt, Entropy.next(), args, Entropy.next());
                    payload = appended;
                }
                (new Object[1])[0] = payload.toHex();
            } else {
                payload = HexData.wrap(new byte[0]);
            }
            Hub hub = this.hub;
            MessageBuilder builder = new MessageBuilder();
            builder.key = this.request.getKey();
            builder.sender = this.request.getSender();
            builder.receiver = this.request.getReceiver();
            builder.body = new BytesResult(payload);
            hub.send(builder.build());
        } catch (Exception e) {
            // The timer is cancelled here as well, because an exception may skip the cancel that
            // follows the exchange loop.
            this.timeoutWatcher.timer.cancel();
            this.timeoutWatcher.timer.purge();
            this.callback.onError(this.request, e);
        }
    }

    @Override
    public final void onTimeout() {
        this.timedOut = true;
        Hub hub = this.hub;
        Message message = this.request;
        MessageBuilder builder = new MessageBuilder();
        builder.key = message.getKey();
        builder.sender = message.getSender();
        builder.receiver = message.getReceiver();
        builder.body = new NoOpStep();
        hub.send(builder.build());
    }

    private TlvNode findNode(HexData tag) {
        if (tag != null) {
            tag.toHex();
        }
        Integer key = ByteUtils.toInteger(tag.getBytes());
        // Lookup order is config store, then data store, then primary reader. At each step a node
        // with an empty value counts as missing, and the data store also skips a null value.
        if (this.controller.getConfigStore().find(key) != null && !this.controller.getConfigStore().find(key).getValue().isEmpty()) {
            return this.controller.getConfigStore().find(key);
        }
        if (this.controller.getDataStore().find(key) == null || this.controller.getDataStore().find(key).getValue() == null || this.controller.getDataStore().find(key).getValue().isEmpty()) {
            return (this.controller.getPrimaryReader().find(key) == null || this.controller.getPrimaryReader().find(key).getValue().isEmpty()) ? null : this.controller.getPrimaryReader().find(key);
        }
        return this.controller.getDataStore().find(key);
    }
}
