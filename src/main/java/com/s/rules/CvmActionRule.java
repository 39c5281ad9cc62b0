/*
 * Adds two CVM messages to a transaction's TLV map when they are missing, setting their flags from
 * the rule's CVM type and action. The constructor fills a table that maps each CvmType to the
 * setter it calls, and apply looks up entries there. Entries already in the map are left
 * untouched.
 */
package com.s.rules;

import com.s.devices.InstoreConfigAo;
import com.s.devices.CpuTimeConfig;
import com.s.devices.InstoreMessage;
import com.s.devices.Registry;
import com.s.devices.TlvMap;
import com.s.engine.Rule;
import com.s.types.Action;
import com.s.types.CvmType;

import java.util.EnumMap;

public final class CvmActionRule implements Rule {

    private final Action action;
    private final CvmType cvmType;

    /**
     * Has one entry for each of the five CVM types filled in below; for any other cvmType,
     * actions.get returns null and the execute call throws.
     */
    private EnumMap<CvmType, InstoreAction> actions = new EnumMap<>(CvmType.class);

    @FunctionalInterface
    interface InstoreAction {
        void execute(InstoreMessage msg);
    }

    public CvmActionRule(CvmType cvm, Action action) {
        this.action = action;
        cvmType = cvm;

        // ONLINE_PIN
        actions.put(CvmType.ONLINE_PIN, (InstoreMessage msg) -> {
            msg.setOnlinePin(true);
        });

        // SIGNATURE
        actions.put(CvmType.SIGNATURE, (InstoreMessage msg) -> {
            msg.setSignature(true);
        });

        // ONLINE_PIN_AND_SIGNATURE
        actions.put(CvmType.ONLINE_PIN_AND_SIGNATURE, (InstoreMessage msg) -> {
            msg.setOnlinePinAndSignature(true);
        });

        // CDCVM_ONLY: nothing to set
        actions.put(CvmType.CDCVM_ONLY, (InstoreMessage msg) -> {
        });

        // NO_CVM
        actions.put(CvmType.NO_CVM, (InstoreMessage msg) -> {
            msg.setNoCvm(true);
        });
    }

    @Override
    public final void apply(TlvMap transData) {
        if (!transData.has(14647576)) {
            CpuTimeConfig msgCvm = (CpuTimeConfig) Registry.create(14647576);
            // For NO_CVM this message gets no setter call, so its flags stay as Registry.create
            // left them.
            if (cvmType != CvmType.NO_CVM) {
                actions.get(cvmType).execute(msgCvm);
            }
            transData.add(msgCvm);
        }

        if (!transData.has(14647577)) {
            InstoreConfigAo msgInst = (InstoreConfigAo) Registry.create(14647577);

            // Only cashback purchases copy the rule's CVM onto this message. With any other action
            // and ONLINE_PIN, for example, the first message gets setOnlinePin(true) but this one
            // gets setNoCvm(true).
            if (action == Action.PURCHASE_WITH_CASHBACK) {
                actions.get(cvmType).execute(msgInst);
            } else {
                actions.get(CvmType.NO_CVM).execute(msgInst);
            }

            transData.add(msgInst);
        }
    }
}
