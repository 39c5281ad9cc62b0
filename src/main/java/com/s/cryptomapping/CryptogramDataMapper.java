package com.s.cryptomapping;

import com.s.cryptodata.CryptogramData;
import com.s.flow.DataMapper;
import com.s.flow.FlowContext;

/** The data objects of the card's GENERATE AC reply, the last reply the processing data keeps. */
public final class CryptogramDataMapper implements DataMapper<CryptogramData> {

    @Override
    public CryptogramData map(FlowContext context) {
        return new CryptogramData(context.getProcessing().lastResponse.template().tlvs);
    }
}
