package com.s.ds;

/** One entry a {@link Logger} keeps. */
public final class Item {
}
