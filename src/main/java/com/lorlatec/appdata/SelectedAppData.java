package com.lorlatec.appdata;

/** Which applets the selected application can run, and the code of its primary applet. */
public final class SelectedAppData {
    public final boolean primaryCapable;
    public final boolean secondaryCapable;
    public final boolean tertiaryCapable;
    public final int primaryCode;

    public SelectedAppData(boolean primaryCapable, boolean secondaryCapable, boolean tertiaryCapable, int primaryCode) {
        this.primaryCapable = primaryCapable;
        this.secondaryCapable = secondaryCapable;
        this.tertiaryCapable = tertiaryCapable;
        this.primaryCode = primaryCode;
    }
}
