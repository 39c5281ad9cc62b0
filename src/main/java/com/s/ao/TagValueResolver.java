/*
 * Chain link that settles the kernel identifier for a request and writes it as hex into the
 * request's label. It prefers the card's kernel identifier and falls back to the configured kernel
 * id when the card gave none. It uses the registry's default kernel for the AID when the card's
 * value is empty, 2 bytes long, over 8 bytes, or starts with 0. A value with the top bit set must
 * be at least 3 bytes long. If nothing usable remains, the chain stops.
 */
package com.s.ao;

import com.gardatia.chain.Chain;
import com.gardatia.chain.ChainLink;
import com.gardatia.util.Hex;
import com.gardatia.util.HexUtils;
import com.gardatia.request.CandidateRequest;

import kotlin.collections.ArraysKt;

public final class TagValueResolver implements ChainLink {
    @Override
    public final void invoke(Chain chain, Object o) {
        final CandidateRequest parameters = (CandidateRequest) o;
        byte[] content = parameters.entry.getKernelIdentifier().getContent();
        if(content == null) {
            content = new byte[0];
        }

        Byte firstByte = ArraysKt.firstOrNull(content);
        byte firstByteValue = firstByte != null ? firstByte : (byte) 0;
        // The configured id is used only when the card gave no identifier at all. An empty
        // configured id falls to the next branch, where empty content picks the registry default.
        if(parameters.entry.getKernelIdentifier().getContent() == null && parameters.configuration.getKernelId().length() > 0) {
            // no kernel identifier from the card: use the configured one
            Object[] logArgs = new Object[2];
            String kernelId = parameters.configuration.getKernelId();
            String aid = parameters.configuration.getApplicationIdentifier();
            content = Hex.decode(kernelId);
            logArgs[0] = content;
            logArgs[1] = aid;
        } else if(content.length == 0 || content.length == this.invalidLength || content.length > this.maxLength
                || ArraysKt.first(content) == this.firstByteSentinel) {
            // unusable kernel identifier: fall back to the default kernel of the AID
            Object[] logArgs = new Object[3];
            String aid = parameters.configuration.getApplicationIdentifier();
            byte[] defaultKernel = KernelRegistry.Companion.forAid(aid).kernelId;
            logArgs[0] = defaultKernel;
            logArgs[1] = aid;
            logArgs[2] = content;
            content = defaultKernel;
        } else if(!this.hasTagMask(firstByteValue)) {
            String adfName = parameters.getAdfName();
            (new Object[1])[0] = content;
            if((byte)(ArraysKt.first(content) & this.tagMaskInverse) == this.firstByteSentinel) {
                content = KernelRegistry.Companion.forAid(adfName).kernelId;
            }
        } else if(this.hasTagMask(firstByteValue)) {
            byte[] resolved;
            if((byte)(ArraysKt.first(content) & this.tagMaskInverse) == this.firstByteSentinel) {
                resolved = new byte[0];
            } else {
                resolved = content;
            }
            (new Object[1])[0] = resolved;
            if(content.length >= this.minLengthThreshold) {
                content = resolved;
            } else {
                (new Object[1])[0] = content;
                content = new byte[0];
            }
        } else {
            content = new byte[0];
        }

        (new Object[1])[0] = content;
        // Empty content means no kernel could be settled, so this entry gets no candidate.
        if(content.length == 0) {
            chain.stop();
            return;
        }

        parameters.label = HexUtils.toHex(content);
        chain.next(parameters);
    }

    /**
     * Returns true when bit 0x80 of value is set, since tagMask is -128.
     */
    private boolean hasTagMask(byte value) {
        byte masked = (byte)(value & this.tagMask);
        return masked == this.tagMask;
    }

    private final int maxLength = 8;
    private final byte tagMask = -128;
    // never assigned, so it stays 0
    private byte firstByteSentinel;
    private final byte tagMaskInverse;
    private final int minLengthThreshold;
    private final int invalidLength;

    public TagValueResolver() {
        tagMaskInverse = (byte)~tagMask;
        minLengthThreshold = 3;
        invalidLength = 2;
    }
}
