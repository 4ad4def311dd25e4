package net.evvotec.sip.data.model.configuration

/** The IPS access token ConfigurationFetcher loads (null when there is none). */
class IpsOAuthTokenHolder {
    @JvmField
    var mToken: String? = null
}
