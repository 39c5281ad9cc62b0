package com.gardatia.recovery

/** The public key part of a recovered certificate: the key's bytes the certificate holds. */
class CertificateContent(val encodedBytes: ByteArray)
