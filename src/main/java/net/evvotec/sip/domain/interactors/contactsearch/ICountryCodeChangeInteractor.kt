package net.evvotec.sip.domain.interactors.contactsearch

interface ICountryCodeChangeInteractor {
    /** Starts reprocessing the contacts whenever the user's country code changes. */
    fun initialize()
}
