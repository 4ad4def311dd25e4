/*
 * Action0 that, when called, hands the held caller id to the repository's saveCallerId.
 */
package net.evvotec.sip.data.repository.settings

import net.evvotec.sip.domain.model.settings.callerid.CallerId
import rx.functions.Action0

class CallerIdRemovalAction(
    private val repository: CallerIdRepository,
    private val callerId: CallerId
) : Action0 {

    override fun call() {
        repository.saveCallerId(callerId)
    }
}
