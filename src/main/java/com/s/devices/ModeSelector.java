package com.s.devices;

/**
 * Each select method overwrites only byte 0 of flags, so any later bytes keep their content.
 * selectYou clears byte 0 to zero.
 */
public class ModeSelector extends DataObject {
    /**
     * Constructor.
     *
     * @param tag   a {@link TagInfo}
     * @param value a {@link com.s.bytes.Bytes}
     */
    public ModeSelector(TagInfo tag, com.s.bytes.Bytes value) {
        super(tag, value);
    }

    /**
     * Sets the first byte to 0x20.
     */
    public void selectConnect() {
        flags.setByte(0, (byte) 0x20);
    }

    /**
     * Sets the first byte to 0x10.
     */
    public void selectBuild() {
        flags.setByte(0, (byte) 0x10);
    }

    /**
     * Sets the first byte to 0x30.
     */
    public void selectBilling() {
        flags.setByte(0, (byte) 0x30);
    }

    /**
     * Sets the first byte to 0xF0.
     */
    public void selectDashboard() {
        flags.setByte(0, (byte) 0xF0);
    }

    /**
     * Sets the first byte to 0x00.
     */
    public void selectYou() {
        flags.setByte(0, (byte) 0x0);
    }
}
