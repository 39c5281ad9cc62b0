/*
 * Single-method callback that receives a UiRequestData object.
 */
package com.s.er;

import com.s.devices.UiRequestData;

public interface UiRequestCallback {
    void onUiRequest(UiRequestData request);
}
