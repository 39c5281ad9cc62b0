package com.s.go;

import com.s.er.Environment;
import com.s.devices.TlvMap;

/**
 * The {@code SdkConfig} class contains the POS input parameters.
 */

public final class SdkConfig extends TlvMap implements Environment {
}
