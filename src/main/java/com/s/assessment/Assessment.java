package com.s.assessment;

/** One check of the kernel; what it gives back (a Boolean, an optional outcome) is its result. */
public interface Assessment {

    Object performAssessment();
}
