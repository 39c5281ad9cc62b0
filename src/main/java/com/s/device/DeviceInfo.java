package com.s.device;

/** The device the reader runs on. */
public interface DeviceInfo {

    byte[] getManufacturer();

    byte[] getModel();

    byte[] getOsVersion();

    byte[] getSdkVersion();

    byte[] getDeviceId();

    byte[] getAppVersion();
}
