/*
 * Seven final booleans set once by the constructor, which assigns them in parameter order. All
 * share one type, so arguments shifted by one still compile and leave each later field holding its
 * neighbour's value.
 */
package com.s.transaction2;

/** The flags the card product checks route on, in the order the mapper gives them. */
public final class CardProduct {

    public final boolean primaryFlag;
    public final boolean secondaryFlag;
    public final boolean tertiaryFlag;
    public final boolean fourthFlag;
    public final boolean fifthFlag;
    public final boolean sixthFlag;
    public final boolean seventhFlag;

    public CardProduct(boolean primaryFlag, boolean secondaryFlag, boolean tertiaryFlag, boolean fourthFlag,
            boolean fifthFlag, boolean sixthFlag, boolean seventhFlag) {
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
        this.tertiaryFlag = tertiaryFlag;
        this.fourthFlag = fourthFlag;
        this.fifthFlag = fifthFlag;
        this.sixthFlag = sixthFlag;
        this.seventhFlag = seventhFlag;
    }
}
