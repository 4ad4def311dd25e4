package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/** Which of the user's devices is the source of the phone-book contacts on the server. */
interface IMobileContactsSourceGateway {
    fun isCurrentDeviceRegistered(): Single<Boolean>

    fun isOtherDevicesRegistered(): Single<Boolean>

    fun registerDevice(): Completable

    fun unregisterDevice(): Completable
}
