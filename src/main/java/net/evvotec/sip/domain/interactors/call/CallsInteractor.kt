/*
 * Supplies call screens with the current user, internet availability, live call states and
 * normalized dialled numbers. Call states come from callbacks registered on the connection state
 * service. Those callbacks are filtered and enriched against the call connection repository, which
 * is why that repository is exposed as internal.
 */
package net.evvotec.sip.domain.interactors.call

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.domain.model.device.NetworkStatus
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.domain.repository.call.ICallConnectionRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.service.CallState
import net.evvotec.sipdata.utils.phone.PhoneUtils

class CallsInteractor(
    private val globalStorage: IGlobalStorage,
    private val contactRepository: IContactRepository,
    private val networkRepository: INetworkRepository,
    internal val callConnectionRepository: ICallConnectionRepository,
    val connectionStateService: IConnectionStateService
) : ICallsInteractor {

    override fun loadContacts(): Single<*> {
        return contactRepository.requestCurrentUser()
    }

    /**
     * ofType drops any network event that is not a NetworkStatus instead of failing on a cast,
     * then reads isInternetAvailable.
     */
    override fun observeNetworkState(): Observable<Boolean> =
        networkRepository.observeNetworkChanges().ofType(NetworkStatus::class.java).map { it.isInternetAvailable }

    // Emits the current calls every time the softphone service reports a change
    override fun observeCallStates(): ObservableCreate<List<CallState>> =
        ObservableCreate<List<CallState>> { emitter ->
            val callback = CallsUpdatedCallback(this, CallStatesEmitterCallback(emitter))
            // Each subscription registers its own callback instance.
            connectionStateService.registerCallback(callback)
            // Disposing the subscription removes exactly that instance from the service.
            emitter.setCancellable { connectionStateService.unregisterCallback(callback) }
        }

    override fun normalizeNumber(number: String): String {
        // The separator-free form is both stored as the last number and returned, so both hold the
        // same string.
        val normalizedNumber = PhoneUtils.getNumberWithoutSeparators(number)
        globalStorage.setLastNumber(normalizedNumber)
        return normalizedNumber
    }
}
