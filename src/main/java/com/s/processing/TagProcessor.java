/*
 * Parses a card response into TLV nodes and reconciles them with two shared stores: the data
 * manager and a reader handle. Raw responses from a parser other than DirectTlvParser get a
 * duplicate check against the data manager and then tag resolution against the reader handle.
 * Non-raw responses also lose known-origin tags missing from the Registry list. After resolution,
 * a data-manager entry under one fixed tag is reset and then rebuilt from the nodes' tags and
 * values. resolveTags can write into the reader handle, so each call may change state that later
 * calls read. Failures leave as a ParseException, or as the underlying throwable.
 */
package com.s.processing;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.s.bytes.ByteSequence;
import com.s.cipher.IntTriple;
import com.s.gg.ReaderHandle;
import com.s.devices.Registry;
import com.s.devices.StartTimeTagSet;
import com.s.devices.TagInfo;
import com.s.devices.TlvNode;
import com.s.gj.ParseException;
import com.s.logging.SdkLogger;
import com.s.parsing.DirectTlvParser;
import com.s.parsing.TlvParser;
import com.s.reflection.ReflectionCache;
import com.s.response.CardResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TagProcessor {
    /**
     * Passed with each character to the method that decodeString resolves through ReflectionCache.
     */
    private static int key = -879264910;
    private final ReaderHandle dataManager;
    private final ReaderHandle readerHandle;
    private final TlvParser reader;
    private final SdkLogger logger = SdkLogger.create("ContactlessReaderSdk::core", this.getClass().getSimpleName(), "3.0.6");

    public TagProcessor(ReaderHandle dataManager, ReaderHandle readerHandle, TlvParser connecter) {
        super();
        this.dataManager = dataManager;
        this.reader = connecter;
        this.readerHandle = readerHandle;
    }

    public final List<TlvNode> filterTags(CardResponse ad_info) throws ParseException {
        try {
            List<TlvNode> tlv_list = this.reader.parse(ad_info);
            try {
                // With a DirectTlvParser, a raw response is returned exactly as parsed, skipping
                // the duplicate check and resolution.
                if (ad_info.isRaw()) {
                    if (!(this.reader instanceof DirectTlvParser)) {
                        this.ensureNotInDataManager(tlv_list);
                        return this.resolveTags(tlv_list);
                    }
                    return tlv_list;
                }
                List<Integer> knownTags = Registry.getKnownTags();
                Iterator<TlvNode> iterator = tlv_list.iterator();

                // Drop tags that are neither of unknown origin nor in the known tag list
                while (iterator.hasNext()) {
                    TlvNode node = iterator.next();
                    if ((node.getOrigin() != TagInfo.Origin.UNKNOWN) && !knownTags.contains(node.getTag())) {
                        ByteSequence.fromTag(node.getTag()).flush();
                        // Removing through the iterator is what lets the list shrink during the
                        // loop without a ConcurrentModificationException.
                        iterator.remove();
                    }
                }

                // The duplicate check runs before resolveTags, so a tag that already has a
                // non-empty value in the data manager aborts with a ParseException before the
                // reader handle is touched.
                this.ensureNotInDataManager(tlv_list);
                List<TlvNode> resolved = this.resolveTags(tlv_list);
                List<TlvNode> toStore = new ArrayList<>();
                // This entry is reset to an empty sequence before the loop, and it is rewritten
                // below only when toStore is non-empty, so with nothing to store it stays empty.
                this.dataManager.update(Registry.createNode(-16777179, ByteSequence.allocate(0)));
                Iterator<TlvNode> resolvedIterator = resolved.iterator();
                while (resolvedIterator.hasNext()) {
                    TlvNode node = resolvedIterator.next();
                    // Nodes with this tag stay in the returned list but are not added to toStore.
                    if (node.getTag() == 40779) {
                    }
                    else {
                        toStore.add(node);
                    }

                    // An unknown-origin node stays in the returned list only when the reader
                    // handle holds a CARD-origin node for its tag; toStore is filled before this
                    // check, so a node removed here is still stored.
                    if (node.getOrigin() == TagInfo.Origin.UNKNOWN) {
                        int tag = node.getTag();
                        TlvNode handleNode = this.readerHandle.get(Integer.valueOf(tag));
                        boolean isCard = handleNode == null ? false : handleNode.getOrigin() == TagInfo.Origin.CARD;
                        if (!isCard) {
                            resolvedIterator.remove();
                        }
                    }
                }

                if (!toStore.isEmpty()) {
                    ByteSequence sequence = ByteSequence.allocate(0);
                    Iterator<TlvNode> storeIterator = toStore.iterator();
                    // Each node's tag, raw bytes and value are passed to the dispatcher together with the sequence
                    while (storeIterator.hasNext()) {
                        // Each dispatch call gets a new two-element array whose first slot is the
                        // shared sequence; the second slot holds, in turn, the tag bytes, a copy
                        // of the value bytes and the value itself.
                        Object[] valueArgs = new Object[2];
                        Object[] bytesArgs = new Object[2];
                        Object[] tagArgs = new Object[2];
                        tagArgs[0] = sequence;
                        TlvNode node = storeIterator.next();
                        tagArgs[1] = ByteSequence.fromTag(node.getTag());
                        bytesArgs[0] = sequence;
                        // Java evaluates arguments left to right, so per dispatch the seed is the
                        // first of four nextValue results drawn, although it is passed in the
                        // fourth position.
                        int tagSeed = StartTimeTagSet.nextValue();
                        ByteSequence withTag = (ByteSequence) ByteSequence.dispatch(1129539346, -1129539343,
                                StartTimeTagSet.nextValue(), tagSeed, StartTimeTagSet.nextValue(), tagArgs,
                                StartTimeTagSet.nextValue());
                        bytesArgs[1] = ByteSequence.fromBytes(node.getValue().toBytes());
                        valueArgs[0] = sequence;
                        int bytesSeed = StartTimeTagSet.nextValue();
                        ByteSequence withBytes = (ByteSequence) ByteSequence.dispatch(1129539346, -1129539343,
                                StartTimeTagSet.nextValue(), bytesSeed, StartTimeTagSet.nextValue(), bytesArgs,
                                StartTimeTagSet.nextValue());
                        valueArgs[1] = node.getValue();
                        int valueSeed = StartTimeTagSet.nextValue();
                        ByteSequence withValue = (ByteSequence) ByteSequence.dispatch(1129539346, -1129539343,
                                StartTimeTagSet.nextValue(), valueSeed, StartTimeTagSet.nextValue(), valueArgs,
                                StartTimeTagSet.nextValue());
                    }

                    // A copy of the sequence is flushed, then the sequence itself is stored under
                    // the same fixed tag that was cleared above.
                    ByteSequence.copyOf(sequence).flush();
                    this.dataManager.update(Registry.createNode(-16777179, sequence));
                }

                return resolved;
            }
            catch (Exception e) {
                String message;
                try {
                    int offset = 189 - (ViewConfiguration.getTapTimeout() >> 16);
                    int shift = 10 - (ViewConfiguration.getEdgeSlop() >> 16);
                    int length = 9 - TextUtils.lastIndexOf("", '0', 0, 0);
                    Object[] decoded = new Object[1];
                    decodeString(offset, shift, length, true, "", decoded);
                    // The decoded method name is looked up on Throwable and invoked on the caught exception
                    message = (String) Throwable.class.getMethod((String) decoded[0], (Class<?>[]) null)
                            .invoke(e, (Object[]) null);
                }
                catch (Throwable t) {
                    // Reflection wraps errors in InvocationTargetException, so the cause is
                    // rethrown when present so that callers see the underlying exception.
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }

                    throw t;
                }
                throw new ParseException(message);
            }
        }
        catch (Throwable thrown) {
            // Lets checked throwables other than ParseException leave without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Known-origin nodes pass through unchanged. An unknown-origin node with no reader-handle
     * entry is kept as is, and one whose value is null or empty is dropped. Otherwise it is
     * replaced by a node carrying the handle entry's tag, format and origin with the card's value,
     * keeping the input order.
     */
    private List<TlvNode> resolveTags(List<TlvNode> tag_list) {
        List<TlvNode> resolved = new ArrayList<>();
        for (TlvNode node : tag_list) {
            if (node.getOrigin() == TagInfo.Origin.UNKNOWN) {
                TlvNode aid_node = this.readerHandle.get(Integer.valueOf(node.getTag()));
                if (aid_node == null) {
                    resolved.add(node);
                    continue;
                }

                if (node.getValue() == null) {
                    continue;
                }

                if (node.getValue().isEmpty()) {
                    continue;
                }

                TlvNode merged = new TlvNode(new TagInfo(aid_node.getTag(), aid_node.getFormat(), aid_node.getOrigin()), node.getValue());
                resolved.add(merged);
                // The merged node is written back only when the handle's entry has CARD origin and
                // no value yet, so the first read fills it and later reads don't overwrite it.
                if ((aid_node.getOrigin() == TagInfo.Origin.CARD) && ((aid_node.getValue() == null) || aid_node.getValue().isEmpty())) {
                    this.readerHandle.store(merged);
                }
            }
            else {
                resolved.add(node);
            }
        }

        return resolved;
    }

    // Decodes an obfuscated string into out[0]: shifts and transforms each char, then rotates and optionally reverses
    private static void decodeString(int offset, int shift, int length, boolean reverse, String encoded, Object[] out) {
        try {
            char[] source = encoded != null ? encoded.toCharArray() : null;
            IntTriple state = new IntTriple();
            char[] result = new char[length];
            state.index = 0;
            Throwable failure;
            decode:
            while (true) {
                if (state.index >= length) {
                    if (shift > 0) {
                        state.shift = shift;
                        char[] copy = new char[length];
                        System.arraycopy(result, 0, copy, 0, length);
                        // Rotation example: length 5, shift 2, "abcde": the first two characters
                        // move to the end and the rest to the front, giving "cdeab".
                        System.arraycopy(copy, 0, result, length - state.shift, state.shift);
                        System.arraycopy(copy, state.shift, result, 0, length - state.shift);
                    }
                    if (reverse) {
                        char[] reversed = new char[length];
                        state.index = 0;
                        while (state.index < length) {
                            reversed[state.index] = result[length - state.index - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // The loop's own code never changes state.index; it is passed,
                                // inside state, to the resolved method on each pass.
                                Object method = ReflectionCache.get(-838795069);
                                if (method == null) {
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    // resolve is only called on a ReflectionCache miss; its
                                    // numeric arguments are computed at runtime from
                                    // ViewConfiguration and TextUtils calls.
                                    method = ReflectionCache.resolve((zoomControlsTimeout < 0L ? -1
                                            : zoomControlsTimeout == 0L ? 0 : 1) + 53294,
                                            (char) (TextUtils.indexOf("", "", 0, 0) + 2607),
                                            (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 38, 2098712724, false,
                                            "", new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            }
                            catch (Throwable t) {
                                // A failure here leaves the outer loop through the labelled break
                                // and reaches the rethrow after it.
                                failure = t;
                                break decode;
                            }
                        }
                        result = reversed;
                    }
                    out[0] = new String(result);
                    return;
                }
                state.current = source[state.index];
                result[state.index] = (char) (offset + state.current);
                int position = state.index;
                char c = result[position];
                int currentKey = key;
                char transformed;
                try {
                    Object[] args = new Object[2];
                    args[1] = currentKey;
                    args[0] = (int) c;
                    Object method = ReflectionCache.get(-1952240038);
                    if (method == null) {
                        method = ReflectionCache.resolve(TextUtils.getCapsMode("", 0, 0) + 46283,
                                (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 3370),
                                TextUtils.indexOf("", '0', 0) + 28, 951451149, false, "",
                                new Class[]{int.class, int.class});
                    }
                    // The invoked method's result is cast to Character and unboxed into the output
                    // slot.
                    transformed = (Character) ((Method) method).invoke(null, args);
                }
                catch (Throwable t) {
                    failure = t;
                    break;
                }
                result[position] = transformed;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.get(-838795069);
                    if (method == null) {
                        method = ReflectionCache.resolve(53294 - TextUtils.indexOf("", '0', 0),
                                (char) (2607 - View.combineMeasuredStates(0, 0)), 38 - TextUtils.getOffsetAfter("", 0),
                                2098712724, false, "", new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                    // The next pass reads state.index as it stands after the resolved method was
                    // invoked with state.
                    continue;
                }
                catch (Throwable t) {
                    failure = t;
                }
                break;
            }
            // As in filterTags, the reflective wrapper is unwrapped so that the underlying
            // throwable is rethrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A tag counts as present only when the data manager's entry has a non-null, non-empty value,
     * so an entry reset to an empty sequence doesn't trigger it; the first match throws, naming
     * that tag's ByteSequence form.
     */
    private void ensureNotInDataManager(List<TlvNode> tlv_list) throws ParseException {
        for (TlvNode node : tlv_list) {
            if (this.dataManager.get(Integer.valueOf(node.getTag())) != null && (this.dataManager.get(Integer.valueOf(node.getTag())).getValue() != null) && !this.dataManager.get(Integer.valueOf(node.getTag())).getValue().isEmpty()) {
                ByteSequence.fromTag(node.getTag());
                String tlv_node = String.valueOf(ByteSequence.fromTag(node.getTag()));
                throw new ParseException(new StringBuilder(54 + 0).append("Tag already present in Data Manager : ").append(tlv_node).toString());
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
