package com.s.go;

import com.mpos.api.TransactionProfile;
import com.s.devices.TlvMap;

/**
 * The {@code ProfileTlv} class holds the TLV data of a transaction profile.
 */
public final class ProfileTlv extends TlvMap implements TransactionProfile {
}
