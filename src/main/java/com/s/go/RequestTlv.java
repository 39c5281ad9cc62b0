package com.s.go;

import com.mpos.api.TransactionRequest;
import com.s.devices.TlvMap;

/**
 * The {@code RequestTlv} class contains the POS input parameters.
 */

public final class RequestTlv extends TlvMap implements TransactionRequest {
}
