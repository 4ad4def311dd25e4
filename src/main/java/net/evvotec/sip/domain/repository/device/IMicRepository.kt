package net.evvotec.sip.domain.repository.device

import io.reactivex.rxjava3.internal.operators.flowable.FlowableDoOnLifecycle

interface IMicRepository {
    /**
     * The lifecycle hooks fire on subscribe and cancel, so each subscriber triggers them
     * separately.
     */
    fun observeMicrophone(): FlowableDoOnLifecycle<*>
}
