package com.s.co;

import com.talrolio.mpos.sdk.cardreader.entrypoint.model.Connect;
import com.gardatia.transaction.ContextMapper;
import com.gardatia.transaction.FlowContext;

public final class OptionalFeatureDataMapper implements ContextMapper {

    @Override
    public final Object map(FlowContext context) {
        final Connect features = context.getProcessing().entryPoint.optionalFeatures;
        Object build;
        if (features == null) {
            build = new OptionalFeatureData();
        }
        else {
            build = new OptionalFeatureData(features);
        }
        return build;
    }
}
