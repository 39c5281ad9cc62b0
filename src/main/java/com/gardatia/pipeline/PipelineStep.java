package com.gardatia.pipeline;

import com.gardatia.chain.Handler;

/** A step added to a {@link Pipeline}. */
public interface PipelineStep<T> extends Handler<T> {
}
