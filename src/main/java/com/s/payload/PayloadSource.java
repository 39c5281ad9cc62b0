package com.s.payload;

import com.s.errors.DataException;

/** Gives the bytes a step sends. */
public interface PayloadSource {

    byte[] getBytes() throws DataException;
}
