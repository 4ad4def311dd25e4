package net.evvotec.sip.data.datasource.storages

import io.reactivex.rxjava3.core.Observable

/**
 * Stream of country code changes; the element type is left open.
 */
interface ICountryCodeChangesProvider {
    fun observeCountryCodeChanges(): Observable<*>
}
