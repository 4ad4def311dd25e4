/*
 * Reads, downloads and resets the SIP configuration, using Rx1 types.
 */
package net.evvotec.sip.data.datasource.rest.gateways.voice

import rx.Completable
import rx.Single

interface ISipConfigurationGateway {

    fun getSipConfiguration() : Single<*>

    fun fetchSipConfiguration(url: String) : Single<String?>

    fun resetConfiguration() : Completable
}
