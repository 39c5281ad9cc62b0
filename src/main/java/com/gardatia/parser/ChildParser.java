package com.gardatia.parser;

/** Parses the value of a template nested in another one. */
public interface ChildParser {

    Object parseContent(byte[] content);
}
