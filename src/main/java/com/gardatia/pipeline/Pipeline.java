package com.gardatia.pipeline;

import com.gardatia.chain.HandlerChain;

/** {@link HandlerChain} as the flow listeners are handed it. */
public interface Pipeline extends HandlerChain {
}
