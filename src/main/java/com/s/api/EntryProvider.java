/*
 * Declares twenty-four accessors that take no arguments and each return an Identifier. Callers
 * reach every entry through its own method rather than by an index, so adding an entry means
 * adding a method that every implementation must then supply.
 */
package com.s.api;

import com.s.ids.Identifier;

/** Gives the SDK's named entries, each created once. */
public interface EntryProvider {

    /**
     * No accessor takes an argument, so each implementation decides how its Identifier is made.
     */
    Identifier firstEntry();

    Identifier secondEntry();

    Identifier thirdEntry();

    Identifier fourthEntry();

    Identifier fifthEntry();

    Identifier sixthEntry();

    Identifier seventhEntry();

    Identifier eighthEntry();

    Identifier ninthEntry();

    Identifier tenthEntry();

    Identifier eleventhEntry();

    Identifier twelfthEntry();

    Identifier thirteenthEntry();

    Identifier fourteenthEntry();

    Identifier fifteenthEntry();

    Identifier sixteenthEntry();

    Identifier seventeenthEntry();

    Identifier eighteenthEntry();

    Identifier nineteenthEntry();

    Identifier twentiethEntry();

    Identifier twentyFirstEntry();

    Identifier twentySecondEntry();

    Identifier twentyThirdEntry();

    Identifier twentyFourthEntry();
}
