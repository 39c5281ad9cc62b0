package com.sdk.dynamicdata;

/** ICC Dynamic Data with the five further fields after the hash code (relay resistance data). */
public interface ExtendedData extends DataBuilder {

    byte[] getRecordA();

    byte[] getRecordB();

    byte[] getRecordC();

    byte[] getRecordD();

    byte[] getRecordE();
}
