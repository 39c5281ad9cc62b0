package com.zaldanix.devices;

import com.s.codec.ByteData;
import com.s.devices.TagRegistry;
import com.s.devices.TlvNode;
import com.s.devices.TlvValue;

/** CVM Results, tag 9F34: the CVM performed, its condition code and its result. */
public final class Outcome extends TlvValue {

    public Outcome(ByteData value, TlvNode parent) {
        super(TagRegistry.lookup(40756), value != null ? value : ByteData.ofLength(3), parent);
    }

    /** CVM codes the kernel records without a rule of the list. */
    public enum Method {
        CDCVM(0x01),
        NO_CVM_REQUIRED(0x1F);

        private final byte code;

        Method(int code) {
            this.code = (byte) code;
        }
    }

    /** The result byte. */
    public enum Status {
        UNKNOWN(0x00),
        FAILED(0x01),
        SUCCESSFUL(0x02);

        private final byte code;

        Status(int code) {
            this.code = (byte) code;
        }

        public byte asByte() {
            return code;
        }
    }

    /** The method with condition code 00. */
    public void setResult(Method method, Status status) {
        setResultBytes(method.code, (byte) 0x00, status.asByte());
    }

    public void setResultBytes(byte cvmCode, byte conditionCode, byte result) {
        connect.put(0, new byte[]{cvmCode, conditionCode, result});
    }
}
