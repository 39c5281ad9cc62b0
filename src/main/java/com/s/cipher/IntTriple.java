/*
 * Plain mutable holder of six public int fields, without behaviour.
 */
package com.s.cipher;

public class IntTriple {
    public int high;
    public int middle;
    public int low;
    public int index;
    public int current;
    public int shift;
}
