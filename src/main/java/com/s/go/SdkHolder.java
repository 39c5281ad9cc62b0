/*
 * Enum singleton exposing one public, mutable, process-wide TlvMap configuration slot.
 */
package com.s.go;

import com.s.devices.TlvMap;

public enum SdkHolder {

    INSTANCE;

    public TlvMap config;
}
