package net.evvotec.sip.data.repository.configuration

import net.evvotec.sip.data.model.configuration.UserAccountConfiguration
import rx.Observable

/** The user's account configuration from the backend, fetched once and shared while it is fetched. */
interface UserAccountConfigurationRepository {

    /** Fetches the configuration (saving it), or joins the fetch under way. */
    fun getConfig(): Observable<UserAccountConfiguration>

    /** Forgets the fetch, so the next getConfig asks the backend again. */
    fun clear()
}
