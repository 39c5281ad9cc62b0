/*
 * Creates a PinnedCertificates instance on demand.
 */
package com.sdk.pinning;

import com.app.io.PinnedCertificates;

public interface PinnedCertificatesFactory {

    /**
     * 作成する
     * @return 作成したインスタンス
     */
    PinnedCertificates create();

}
