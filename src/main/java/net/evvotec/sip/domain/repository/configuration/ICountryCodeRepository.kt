/*
 * Declares reading, setting and observing the country code, plus a default code.
 */
package net.evvotec.sip.domain.repository.configuration

import io.reactivex.rxjava3.core.Observable

interface ICountryCodeRepository {
    fun getDefaultCountryCode(): String
    fun setCountryCode(code: String)
    fun getCountryCode(): String
    fun observeCountryCode(): Observable<String>
}
