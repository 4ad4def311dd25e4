/*
 * Rx Action whose run makes the network repository stop listening.
 */
package net.evvotec.sip.data.repository.device

import io.reactivex.rxjava3.functions.Action

class NetworkRepositoryAction(
    private val repository: NetworkRepository
) : Action {

    override fun run() {
        repository.stopListening()
    }
}
