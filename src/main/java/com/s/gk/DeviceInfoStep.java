package com.s.gk;

import com.s.device.DeviceInfo;
import com.s.util.Bytes;

/**
 * A step that contains the info about the current device.
 *
 * @see Step
 * @see DeviceInfo
 */
public final class DeviceInfoStep extends Step {

    public DeviceInfo deviceInfo;

    /**
     * Parameterized constructor.
     *
     * @param deviceInfo The info about the current device.
     */
    public DeviceInfoStep(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void execute() {
        // deviceInfo must be non-null here. Unlike some sibling steps, this execute has no null
        // check.
        Bytes.fromBytes(deviceInfo.getManufacturer()).toHex();
        Bytes.fromBytes(deviceInfo.getModel()).toHex();
        Bytes.fromBytes(deviceInfo.getOsVersion()).toHex();

        Bytes.fromBytes(deviceInfo.getSdkVersion()).toHex();
        Bytes.fromBytes(deviceInfo.getDeviceId()).toHex();
        Bytes.fromBytes(deviceInfo.getAppVersion()).toHex();
    }
}
