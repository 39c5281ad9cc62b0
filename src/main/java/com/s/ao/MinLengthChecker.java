/*
 * Chain link that drops directory entries whose ADF name is shorter than five characters. It stops
 * the chain so that no candidate is built, while names of five or more characters pass the request
 * on unchanged.
 */
package com.s.ao;

import com.gardatia.chain.Chain;
import com.gardatia.chain.ChainLink;
import com.gardatia.request.CandidateRequest;

public final class MinLengthChecker implements ChainLink {
    private final int minLength = 5;

    @Override
    public final void invoke(Chain chain, Object o) {
        Object[] logArgs = new Object[1];
        final CandidateRequest parameters = (CandidateRequest) o;
        String adfName = parameters.getAdfName();
        logArgs[0] = adfName;
        // A name of exactly 5 characters passes.
        if(adfName.length() < this.minLength) {
            logArgs = new Object[]{adfName, parameters.configuration.getApplicationIdentifier()};
            chain.stop();
        } else {
            chain.next(parameters);
        }
    }
}
