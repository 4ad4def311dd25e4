package net.evvotec.sip.domain.interactors.teleagent

import io.reactivex.rxjava3.core.Single

interface IContactCenterInteractor {
    /** Asks the backend whether the user has a contact center and keeps the answer. */
    fun getContactCenterStatus(): Single<Boolean>

    fun isTeleAgentEnabled(): Single<Boolean>
}
