package com.s.er;

/** A part the POS hands the SDK at set-up. */
public interface Component {
}
