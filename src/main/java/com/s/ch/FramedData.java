package com.s.ch;

/** A recovered data block framed by a header byte, a format byte and a trailer byte. */
public interface FramedData {

    byte[] header();

    byte[] flags();

    byte[] trailer();
}
