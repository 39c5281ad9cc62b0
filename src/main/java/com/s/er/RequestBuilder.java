/*
 * Fluent builder interface: each with-method sets one part of a request and returns a builder for
 * chaining, and execute runs the request, returning a TerminalSource or throwing SdkException.
 */
package com.s.er;

import com.s.api.Callback;
import com.s.api.Headers;
import com.s.api.RequestFilter;
import com.s.api.TlvItem;
import com.s.hp.TaskExecutor;

import java.util.List;

public interface RequestBuilder {
    RequestBuilder withHeaders(Headers headers);
    RequestBuilder withFilter(RequestFilter filter);
    RequestBuilder withItems(List<TlvItem> items);
    RequestBuilder withExecutor(TaskExecutor executor);
    RequestBuilder withNotifier(Notifier notifier);
    RequestBuilder withCallback(Callback callback);
    RequestBuilder withCoder(Coder coder);
    RequestBuilder withEnvironment(Environment environment);
    TerminalSource execute() throws com.s.errors.SdkException;
}
