package com.s.setup;

import com.s.ids.Identifier;

/** What a reader session is set up with: the ids of the parts it talks to. */
public final class ReaderSetup {

    private final Identifier firstId;
    private final Identifier secondId;
    private final Identifier thirdId;

    public ReaderSetup(Identifier firstId, Identifier secondId, Identifier thirdId) {
        this.firstId = firstId;
        this.secondId = secondId;
        this.thirdId = thirdId;
    }

    public Identifier getFirstId() {
        return firstId;
    }

    public Identifier getSecondId() {
        return secondId;
    }

    public Identifier getThirdId() {
        return thirdId;
    }
}
