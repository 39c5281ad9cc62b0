package com.s.er;

import java.util.List;

public interface RequestBuilder {
    RequestBuilder withHeaders(Headers headers);
    RequestBuilder withFilter(Filter filter);
    RequestBuilder withOptions(com.s.options.RequestOptions options);
    RequestBuilder withItems(List<Item> items);
    RequestBuilder withNotifier(Notifier notifier);
    RequestBuilder withCallback(UiRequestCallback callback);
    RequestBuilder withCoder(Coder coder);
    RequestBuilder withEnvironment(Environment environment);
    TerminalSource execute() throws com.s.errors.BuildException;
}
