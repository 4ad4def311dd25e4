/*
 * Removes this device's voice registration, using Rx1 Completable.
 */
package net.evvotec.sip.data.datasource.rest.gateways.voice

import rx.Completable

interface ICleanupGateway {

    fun cleanup(): Completable
}
