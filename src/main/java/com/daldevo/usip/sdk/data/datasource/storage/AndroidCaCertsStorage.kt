package com.daldevo.usip.sdk.data.datasource.storage

/**
 * The system CA certificates of Android.
 */
class AndroidCaCertsStorage : CaCertsStorage {
    override fun getCaCertsPath(): String = "/system/etc/security/cacerts"
}
