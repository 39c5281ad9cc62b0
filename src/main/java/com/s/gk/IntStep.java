package com.s.gk;


/**
 * A step that holds an integer value.
 *
 * @see Step
 */
public final class IntStep extends Step {

    public int value;

    /**
     * The value is stored as given, and no range is enforced.
     */
    public IntStep(int i) {
        value = i;
    }

    @Override
    public void execute() {
    }
}
