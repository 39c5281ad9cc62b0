package com.mpos.mapping;

import com.mpos.profile.Action;

/** The Transaction Type (tag 9C) of each action (ISO 8583 processing code, first two digits). */
public final class ActionCodes {

    private ActionCodes() {
    }

    public static byte code(Action action) {
        switch (action) {
            case CASH:
                return 0x01;
            case PURCHASE_WITH_CASHBACK:
                return 0x09;
            case REFUND:
                return 0x20;
            default:
                return 0x00;
        }
    }
}
