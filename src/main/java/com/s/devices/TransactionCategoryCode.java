/*
 * Holds a single tagged value with no parent; null input yields the one-character string "0" as
 * the default.
 */
package com.s.devices;

import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Transaction Category Code, tag 9F53.
 */
public class TransactionCategoryCode extends TlvValue {


  public TransactionCategoryCode(com.s.codec.ByteData value) {
    // The default byte is the character '0', so it is not zero.
    super(TagRegistry.lookup(40787), 
      value != null
        ? value
        : com.s.codec.ByteData.wrap(
          Stream.generate(() -> "0")
            .limit(1L)
            .collect(Collectors.joining())
            .getBytes()
        )
    );
  }

}
