package com.daldevo.usip.sdk.data.datasource.storage

/**
 * Where the CA certificates for TLS transports are.
 */
interface CaCertsStorage {
    fun getCaCertsPath(): String
}
