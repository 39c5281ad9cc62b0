package com.zaldanix.assessment;

/** {@link com.s.assessment.Assessment} under the name the CVM checks use. */
public interface Assessment extends com.s.assessment.Assessment {
}
