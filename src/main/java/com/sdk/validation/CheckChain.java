package com.sdk.validation;

import com.s.assessment.Assessment;

import java.util.ArrayList;
import java.util.List;

/** Runs checks in the order they were added until one of them answers false. */
public final class CheckChain {

    private final List<Assessment> checks = new ArrayList<>();

    public CheckChain add(Assessment check) {
        checks.add(check);
        return this;
    }

    /** Boolean.FALSE from the first check that answers it, else Boolean.TRUE. */
    public Boolean evaluate() {
        for (Assessment check : checks) {
            if (Boolean.FALSE.equals(check.performAssessment())) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }
}
