package com.gardatia.response;

/** The parsed content of a generic card command's reply. */
public interface ResponseBody extends com.gardatia.base.ResponseContent {
}
