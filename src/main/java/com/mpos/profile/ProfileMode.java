package com.mpos.profile;

/** How a transaction profile is given: by its settings, or as custom data. */
public enum ProfileMode {
    STANDARD,
    CUSTOM
}
