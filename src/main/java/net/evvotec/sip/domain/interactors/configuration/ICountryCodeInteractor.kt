package net.evvotec.sip.domain.interactors.configuration

interface ICountryCodeInteractor {
    /** Whether calls go to the phone's own dialer before the app for the user's country. */
    fun isNativeDialerFirst(): Boolean

    /** Whether emergency calls go to the phone's own dialer first for the user's country. */
    fun isNativeDialerFirstForEmergency(): Boolean
}
