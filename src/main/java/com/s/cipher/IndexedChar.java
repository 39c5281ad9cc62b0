/*
 * Plain holder pairing a char value with an int index.
 */
package com.s.cipher;

public class IndexedChar {
    public int index;
    public char value;
}
