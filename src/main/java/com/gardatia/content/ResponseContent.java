package com.gardatia.content;

/** {@link com.gardatia.base.ResponseContent} under the name the selection content uses. */
public interface ResponseContent extends com.gardatia.base.ResponseContent {
}
