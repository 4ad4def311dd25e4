package net.evvotec.sip.domain.repository.administration

import rx.Single

/** The upgrade check the main screen runs at start. */
interface IAppAdministrationRepository {
    fun isUpgradeRequired(): Single<Boolean>
}
