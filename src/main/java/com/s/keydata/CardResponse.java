/*
 * Splits a card response into header, content and trailer byte arrays, which ByteMatcher checks in
 * that order.
 */
package com.s.keydata;

public interface CardResponse {
    byte[] header();
    byte[] trailer();
    byte[] content();
}
