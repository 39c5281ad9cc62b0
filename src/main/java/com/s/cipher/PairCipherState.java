package com.s.cipher;

/** Running position of a pair (grid) string decoder over its input; holds no table. */
public final class PairCipherState {
    public int position;
    public char first;
    public char second;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;
}
