/*
 * Builds a TlvData from the selection data in the processing state by drilling down through the
 * FCI template and its proprietary template. A null selection data or a null FCI template yields
 * an empty TlvData instead of an error.
 */
package com.gardatia.fcidata;

import com.talrolio.mpos.sdk.cardreader.entrypoint.model.EntryPointModel;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.q.CardApplication;
import com.s.q.ProprietaryTemplateDataSelect;
import com.s.q.FciTemplate;
import com.gardatia.application.SelectApplicationResponseContent;
import com.gardatia.response2.TlvData;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepMapper;

/**
 * Maps the processing data to {@link TlvData}.
 */
public final class TlvDataMapper implements StepMapper {

    @Override
    public final Object map(StepContext context) {
        SelectApplicationResponseContent selectionData = context.getProcessing().scheduler;
        if (selectionData != null) {
            FciTemplate<ProprietaryTemplateDataSelect> fciTemplate = selectionData.template;
            if (fciTemplate != null) {
                ProprietaryTemplateDataSelect proprietary = fciTemplate.getFciProprietaryTemplate();
                CardApplication cardApplication;
                Tlv applicationTlv;
                // The application label is taken only when both the proprietary template and its
                // card application exist; otherwise it stays null.
                if (proprietary != null && (cardApplication = proprietary.getCardApplication()) != null) {
                    applicationTlv = cardApplication.getApplicationLabel();
                } else {
                    applicationTlv = null;
                }
                Tlv dataTlv = proprietary != null ? proprietary.getIssuerCodeTableIndex() : null;
                EntryPointModel model = context.getProcessing().handler.model;
                // A missing entry point model counts as online not required, so onlineRequired
                // becomes false.
                boolean onlineRequired = model != null ? model.isOnlineRequired() : false;
                // A non-null FCI template always produces a filled TlvData, even when the
                // proprietary template is null; that null is passed through as it is.
                return new TlvData(fciTemplate.getDfName(), proprietary, applicationTlv, dataTlv, onlineRequired);
            }
        }
        return new TlvData();
    }
}
