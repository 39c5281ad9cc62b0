package com.s.status;

import com.s.dq.ByteInfo;

/** Transaction Status Information, byte 1: bit 8 offline data authentication was performed. */
public final class StatusInfo {

    public final ByteInfo flags = new ByteInfo();
}
