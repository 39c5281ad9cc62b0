/*
 * Confirms that the issuer key data carries all five certificate and exponent fields and that a
 * terminal CA public key was found. If both hold, the chain moves on; otherwise the verification
 * results are marked failed and data-missing and the flow fails. The not-performed flag and the
 * status bit are updated first, so they are recorded on both paths.
 */
package com.s.keycheck;

import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;
import com.s.chain.ChainCallback;
import com.s.flow.FlowContext;
import com.s.flow.FlowStep;
import com.s.keydata.IssuerKeyData;
import com.s.dq.ByteInfo;
import com.s.status.StatusInfo;
import com.s.verification.VerificationResults;

public final class CaPublicKeyStep implements FlowStep {

    @Override
    public final void execute(ChainCallback chain, Object input) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext) input);
    }


    @Override
    public final void process(FlowContext context) {
        Object[] arrayOfObject = new Object[2];
        VerificationResults results = context.getProcessing().You();
        arrayOfObject[0] = results;
        StatusInfo status = context.getProcessing().Stripe();
        // These updates come before any check, so even a failing run records the check as
        // performed.
        results.setNotPerformed(false);
        status.flags.setBit(ByteInfo.Bit.EIGHTH, true);
        arrayOfObject[1] = status;
        IssuerKeyData keyData = (IssuerKeyData) context.getData();
        // A single null content is enough to take the failure path below.
        boolean hasIssuerKeyData = (keyData.caPkIndex.getContent() != null)
                && (keyData.issuerCertificate.getContent() != null)
                && (keyData.issuerExponent.getContent() != null)
                && (keyData.iccCertificate.getContent() != null)
                && (keyData.iccExponent.getContent() != null);
        (new Object[1])[0] = keyData.caPkIndex.getContent();
        (new Object[1])[0] = keyData.issuerCertificate.getContent();
        (new Object[1])[0] = keyData.issuerExponent.getContent();
        (new Object[1])[0] = keyData.iccCertificate.getContent();
        (new Object[1])[0] = keyData.iccExponent.getContent();
        if (hasIssuerKeyData) {
            TerminalCAPublicKey key = ((IssuerKeyData) context.getData()).caPublicKey;
            // The key is only consulted when all five fields are present. A null key falls through
            // to the same failure marks as missing fields.
            if (key != null) {
                (new Object[1])[0] = ((IssuerKeyData) context.getData()).rid;
                (new Object[1])[0] = ((IssuerKeyData) context.getData()).caPkIndex.getContent();
                (new Object[1])[0] = key.getPublicKeyModulus();
                (new Object[1])[0] = key.getExponent();
                context.next();
                return;
            }
            Object[] arrayOfAnother2 = new Object[2];

            arrayOfAnother2[0] = ((IssuerKeyData) context.getData()).rid;
            arrayOfAnother2[1] = ((IssuerKeyData) context.getData()).caPkIndex.getContent();
        }
        Object[] arrayOfAnother3 = new Object[1];
        VerificationResults failedResults = context.getProcessing().You();
        arrayOfAnother3[0] = failedResults;
        // The same two marks are set whether the fields or the key were missing, so the two causes
        // are not told apart in the results.
        failedResults.markFailed();
        failedResults.markDataMissing();
        context.fail();
    }

    /**
     * Both start at zero and are changed only by nextUid.
     */
    public static int counter, cachedUid;

    // Reads the process uid again once every 8066927 calls; otherwise returns the cached value.
    public static int nextUid() {
        int count = counter;
        // Trace: at counter 0 the first call reads the uid, calls 2 to 8066927 return the cached
        // value, and call 8066928 (counter 8066927) reads it again.
        int j = count % 8066927;
        counter++;
        if (j != 0) {
            return cachedUid;
        } else {
            return cachedUid = android.os.Process.myUid();
        }

    }

}
