package com.lorlatec.appdata;

/** Which of the card's three applets it supports, as the applet steps read it. */
public final class Applets {
    public final boolean primary;
    public final boolean secondary;
    public final boolean tertiary;

    public Applets(boolean primary, boolean secondary, boolean tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
