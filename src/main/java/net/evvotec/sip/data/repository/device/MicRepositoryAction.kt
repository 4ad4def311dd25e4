/*
 * Rx Action whose run stops the mic repository's listener.
 */
package net.evvotec.sip.data.repository.device

import io.reactivex.rxjava3.functions.Action

class MicRepositoryAction(
    private val repository: MicRepository
) : Action {

    override fun run() {
        repository.stopMicListener()
    }
}
