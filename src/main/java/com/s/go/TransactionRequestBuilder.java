package com.s.go;

import com.mpos.api.RequestBuilder;
import com.mpos.api.TransactionRequest;
import com.s.devices.TlvMap;
import com.mpos.mapping.ActionCodes;
import com.mpos.profile.Action;
import com.s.gn.RequiredTagValidator;
import com.s.gn.TagRequirement;
import com.s.gn.TransactionParamValidator;
import com.s.gn.Validator;
import com.s.gn.ValidatorChain;

/**
 * The {@code TransactionRequestBuilder} class is used to create a transaction request.
 */

public final class TransactionRequestBuilder implements RequestBuilder {

    public static int sampledFree = 0;
    public static int sampleCount = 0;
    private RequestTlv request = new RequestTlv();
    private TlvMap tlv;

    /**
     * Constructs a {@code TransactionRequestBuilder} instance with the specified {@code TlvMap} instance.
     *
     * @param tlv The {@code TlvMap} instance the missing request defaults are taken from.
     */
    public TransactionRequestBuilder(final TlvMap tlv) {
        this.tlv = tlv;
    }

    /**
     * Returns this {@code RequestBuilder} instance.
     *
     * @param type The POS input parameters used to initiate a transaction.
     * @return A {@code RequestBuilder} instance.
     */
    @Override
    public final RequestBuilder type(Action type) {
        if (type != null) {
            request.putTag(156, new byte[]{ActionCodes.code(type)});
        }
        return this;
    }

    /**
     * Returns this {@code RequestBuilder} instance.
     *
     * @param amount The POS input parameters used to initiate a transaction.
     * @return A {@code RequestBuilder} instance.
     */
    @Override
    public final RequestBuilder amount(final byte[] amount) {
        if (amount != null) {
            request.putTag(40706, amount);
        }
        return this;
    }

    /**
     * Returns this {@code RequestBuilder} instance.
     *
     * @param tag The POS input parameters used to initiate a transaction.
     * @return A {@code RequestBuilder} instance.
     */
    @Override
    public final RequestBuilder tag(final int tag, final byte[] data) {
        if (data != null) {
            request.putTag(tag, data);
        }
        return this;
    }

    /**
     * Returns a {@code TransactionRequest} instance.
     *
     * @return A {@code TransactionRequest} instance.
     */
    @Override
    public final TransactionRequest build() {

        ValidatorChain chain = new ValidatorChain();
        ValidatorChain requiredTxnParams = new ValidatorChain();

        final Validator transAmount = new RequiredTagValidator(40706, "Mobile POS failed to configure Amount Authorised");
        requiredTxnParams.validators.add(transAmount);

        final Validator transactionType = new RequiredTagValidator(156, "Mobile POS failed to configure Transaction Type");
        requiredTxnParams.validators.add(transactionType);

        chain.validators.add(requiredTxnParams);

        ValidatorChain victim = new ValidatorChain();

        final Validator currency = new TagRequirement(tlv.getNode(24362));
        victim.validators.add(currency);

        final Validator exp = new TagRequirement(tlv.getNode(24374));
        victim.validators.add(exp);

        final Validator timeEmd = new TagRequirement(tlv.getNode(40787));
        victim.validators.add(timeEmd);

        chain.validators.add(victim);

        final Validator transactionParamChecker = new TransactionParamValidator();
        chain.validators.add(transactionParamChecker);

        chain.validate(request);

        return request;
    }

    public static  int sampleFreeMemory() {
        if (sampleCount++ % 8400022 == 0)
            return sampledFree = (int) Math.min(Runtime.getRuntime().freeMemory(), Integer.MAX_VALUE);
        else
            return sampledFree;
    }
}
