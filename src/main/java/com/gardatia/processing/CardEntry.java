package com.gardatia.processing;

/** An entry of the card data gathered during processing. */
public interface CardEntry {
}
