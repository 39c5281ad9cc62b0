/*
 * Command data kept as a hex string and converted to raw bytes by HexConverter when requested.
 */
package com.talrolio.mpos.sdk.card.apdu.base;

import com.core.encoding.HexConverter;

public class HexStringCommandData extends RequestData<String> {
    public HexStringCommandData(String str) {
        super(str);
    }

    @Override
    public byte[] toByteArray() {
        return HexConverter.toByteArray(getData());
    }
}
